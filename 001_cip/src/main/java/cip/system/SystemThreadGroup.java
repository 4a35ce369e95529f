/*
 * Thread group for system threads that holds untyped attachment, owner and security-domain
 * references. It reports fatal uncaught exceptions itself and sets the startup-error state; other
 * exceptions get the default ThreadGroup handling.
 */
package cip.system;

import cip.midp.midlet.MIDletContext;
import cip.pool.ErrorHandler;

/** An extension of ThreadGroup with extra features for use by system Threads.
 */
public class SystemThreadGroup extends ThreadGroup
{
  private Object attachment;
  private Object owner;
  private Object securityDomain;

  public void setAttachment(final Object anObject)
  {
    attachment = anObject;
  }

  public Object getAttachment()
  {
    return attachment;
  }

  public void setOwner(final Object anObject)
  {
    owner = anObject;
  }

  public Object getOwner()
  {
    return owner;
  }

  /** Sets the security domain (cip.midp.security.SecurityDomain) of the MIDlet running in the group. */
  public void setSecurityDomain(final Object domain)
  {
    securityDomain = domain;
  }

  public Object getSecurityDomain()
  {
    return securityDomain;
  }

  public SystemThreadGroup(String name)
  {
    // The prefix is added to the given name, so "Timer" yields "SystemThreadGroup:Timer".
    super("SystemThreadGroup:" + name);
  }

  public void uncaughtException(final Thread t, final Throwable e)
  {
    if (ErrorHandler.isFatal(e))
    {
      // The attachment is read from the current thread's group and, when set, cast to
      // MIDletContext to print its name, so only MIDletContext objects may be attached where fatal
      // errors can occur.
      ThreadGroup tGroup = Thread.currentThread().getThreadGroup();
      if (tGroup instanceof SystemThreadGroup)
      {
        Object attachment = ((SystemThreadGroup) tGroup).getAttachment();
        if (attachment != null)
        {
          System.err.println("Uncaught exception " + e.toString() + " occured in midlet :" + ((MIDletContext) attachment).name);
        }
      }
      System.err.println("Uncaught exception " + e.toString() + " occured in thread : " + t.getName());
      e.printStackTrace(System.err);
      SystemManager.setStateStartupError();
    }
    else
    {
      super.uncaughtException(t, e);
    }
  }
}
