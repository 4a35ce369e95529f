/*
 * Base class for applications run by the host. The constructor binds the instance to the
 * MIDletContext attached to its creating thread group, allows one instance per context, and
 * registers two things: a LifecycleAccessor for lifecycle calls driven by the host, and a
 * message-queue endpoint for requests from the application. The public notify, resumeRequest and
 * platformRequest methods post to that endpoint, and its dispatcher calls back into the Impl
 * methods through CallInListenerImpl. Destruction interrupts and waits for the MIDlet's threads,
 * detaches the context from the thread group once they have ended, unregisters push entries and
 * may schedule the launch of the next app.
 */
package javax.microedition.midlet;

import cip.app.AppManager;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.logger.TraceRegistry;
import cip.midp.midlet.CallInListener;
import cip.midp.midlet.CallInDispatcher;
import cip.midp.midlet.ErrorLogger;
import cip.midp.midlet.LifecycleProxy;
import cip.midp.midlet.MIDletContext;
import cip.midp.midlet.MidletHost;
import cip.midp.push.ConnectionThread;
import cip.midp.push.PushRegistryManager;
import cip.midp.ui.MidpLcduiLog;
import cip.midp.midletsuite.MidletSuiteListener;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;
import cip.system.SystemThreadGroup;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

abstract public class MIDlet {
    /**
     * Context taken from the creating thread group; it supplies the suite, thread group, message
     * queue, display accessor and app proxy used below.
     */
    MIDletContext        midletInfo;
    /**
     * Holds one of the MidletHost STATE_ constants and is written both here and by
     * LifecycleAccessor.
     */
    int                  state;

    private SystemThreadGroup    systemGroup;
    
    /**
     * Disabled while the MIDlet is active and re-enabled on pause or destroy.
     */
    AppManager           patternManager;
    private CallInListener callInListener;
    private LifecycleProxy callInProxy;

    protected MIDlet () {

	MidpLcduiLog.debugInterface.trace (getClass ().getName (), "<init>", " this=" + this);

        // Must run on a thread whose group is a SystemThreadGroup carrying a MIDletContext
        // attachment, otherwise the cast or the field access below fails.
        systemGroup = (SystemThreadGroup) Thread.currentThread().getThreadGroup();
	midletInfo = (MIDletContext) systemGroup.getAttachment();

	//only one instance of every MIDlet is allowed
	if (midletInfo.midletInstantiated) {
	    throw new SecurityException("MIDlets are not allowed to instantiate other MIDlets");
	}

	// Set before any further setup, so a second constructor call in the same context is rejected
	// even if this one fails later.
	midletInfo.midletInstantiated = true;

	patternManager = (AppManager)
	    SystemManager.getModuleForClass (AppManager.class).getInterface (AppManager.class);
	

	// The order matters: createProxies wraps callInListener, and createAccessor registers the
	// accessor that resumeRequestImpl relies on.
	createListeners ();
	createProxies ();
	createAccessor ();

	state = MidletHost.STATE_NEW;
    }

    public final String getAppProperty (String key) {
	return midletInfo.getSuite ().getAttribute (key);
    }

    public final void notifyDestroyed () {
	// Only posts the request; notifyDestroyedImpl runs later when the dispatcher delivers it.
	callInProxy.destroyApp ();
    }

    final void notifyDestroyedImpl () {
	state = MidletHost.STATE_PAUSED;

	// request the model to destroy the MIDlet
	getModel ().destroySelf (true);

	// wait until all the MIDlet's threads are gone

	waitForMIDletDestroyed ();

	/* release display, proxies and context references */
	dispose ();

	patternManager.setEnabled (true);
    }

    public final void notifyPaused () {
	callInProxy.pauseApp ();
    }

    final void notifyPausedImpl () {
	// Returning to STATE_NEW lets a later resumeRequest start the application again.
	state = MidletHost.STATE_NEW;

	getModel ().hideApp ();
    }

    public final void resumeRequest () {
	callInProxy.startApp ();
    }

    final void resumeRequestImpl () {
	// If the MIDlet is already active, the accessor does nothing and the resume is still
	// requested; if startApp threw MIDletStateChangeException, the state is back to NEW and no
	// resume is requested.
	midletInfo.accessor.startApp ();
	if (state == MidletHost.STATE_ACTIVE) {
	    getModel ().requestResume ();
	}
    }

    // The request is passed on to the platform; the result is always false.
    public final boolean platformRequest (String url) {
	callInProxy.platformRequest (url);
	return false;
    }

    final void platformRequestImpl (String url) {
	getModel ().dispatchCommand (url);
    }

    public final int checkPermission(String permission) {
        // For example, a permission level of 8 gives 1, while any level other than 0 or 8 gives
        // -1.
        switch(midletInfo.checkPermissionLevel(permission)) {
            case 0: return 0;
            case 8: return 1;
            default: return -1;
        }
    }

    abstract protected void destroyApp (boolean unconditional);
    abstract protected void pauseApp ();
    abstract protected void startApp ();

    /**
     * Reached from notifyDestroyedImpl and, through LifecycleAccessor.dispose, from the host.
     */
    final void dispose () {
	// close the display and all displayables
	closeDisplay ();

	// clean up proxies
	disposeProxies ();

	// release the remaining references to the MIDlet context
	ErrorLogger.destroyMidlet (midletInfo);
    }
    
    private MidletHost getModel () {
	// The host model is reached through the context's hmvcComponent.
	return (MidletHost) midletInfo.hmvcComponent.getModel ();
    }

    private final void closeDisplay () {
	midletInfo.displayAccessor.closeAll ();
    }

    
    final void waitForMIDletDestroyed () {
        
        // With a one-second sleep after each pass that still finds threads, the wait lasts roughly
        // two minutes at most.
        final int NUM_RETRY = 120;
        
        midletInfo.appProxy.showMessage (Phrases.getPhrase(992), 0, 1);


	// Collects the threads found on the latest pass; its size after the loop decides between
	// success and timeout.
	Vector      threads = new Vector ();
	int         threadCount;
	Thread      threadList [];
	String      name;
        
        for (int j = 0 ; j < NUM_RETRY ; j++ ) {

          threads.removeAllElements ();

          // activeCount is only an estimate, so enumerate may leave empty slots, and those null
          // entries are skipped below.
          threadCount = midletInfo.threadGroup.activeCount (); // check for threads
          if (TraceRegistry.isLevelEnabled(LogLevel.DEBUG)) TraceRegistry.guiInterface.trace (getClass ().getName (), "waitForMIDletDestroyed", "  threadCount=" + threadCount);

          threadList = new Thread [threadCount];
          midletInfo.threadGroup.enumerate (threadList);

          for (int i = 0; i < threadList.length; i++) {
              // The message-queue thread and push ConnectionThreads are not waited on, so they
              // never hold up completion.
              if ((threadList [i] == null) || (threadList [i] == midletInfo.messageQueueThread)) {
                  continue;
              }
              name = threadList [i].getName ();
              if (threadList[i] instanceof ConnectionThread) {
                  if (TraceRegistry.isLevelEnabled(LogLevel.DEBUG)) TraceRegistry.guiInterface.info (getClass ().getName (), "waitForMIDletDestroyed", "pushregistry connection thread active - " + name);
                  continue;
              }
              threads.add (threadList [i]);
              if (TraceRegistry.isLevelEnabled(LogLevel.DEBUG)) TraceRegistry.guiInterface.info (getClass ().getName (), "waitForMIDletDestroyed", "Interrupting thread - " + name);
              // Threads that are still alive are interrupted again on every pass.
              threadList [i].interrupt();
              
              Thread.currentThread().yield();
          }
          
          // A pass that finds no other thread ends the wait early.
          if (threads.size() == 0) {
              break;
          }
          else {
              try {
                  Thread.sleep(1000);
              } catch (InterruptedException ie) {
              }
              
          }
          
        }

	midletInfo.appProxy.clearMessage ();

	// Only when every thread has ended is the context detached from the thread group.
	if (threads.size () > 0) {
	    /* the MIDlet's threads did not finish */
	    if (TraceRegistry.isLevelEnabled(LogLevel.ERROR)) TraceRegistry.guiInterface.trace (getClass ().getName (), "waitForMIDletDestroyed", "ERROR: MIDlet did not terminate - threads still active:");
	    midletInfo.threadGroup.list ();
	    for (int i = 0; i < threads.size (); i++) {

		Thread t = (Thread) threads.elementAt (i);
	    	if (TraceRegistry.isLevelEnabled(LogLevel.ERROR)) TraceRegistry.guiInterface.trace (getClass().getName (), "Thread [Name, isInterrupted, isAlive, isDaemon] : ", t.getName()+", "+t.isInterrupted()+", "+t.isAlive()+", "+t.isDaemon());
	    }
		midletInfo.appProxy.showMessage (Phrases.getPhrase(993), 30, 0);
	} else {
	    //all threads finished
	    MidpLcduiLog.debugInterface.info (getClass().getName (), "waitForMIDletDestroyed", "MIDlet closed - clearing MIDletInfo:" + systemGroup.getAttachment());
	    systemGroup.setAttachment (null);
	}
	// the suite's push connections and alarms are the registry's again either way
	PushRegistryManager.getInstance ().unregisterMidlet (midletInfo);

	// notify the suite listener that the MIDlet was destroyed
	InterfaceProvider l = SystemManager.getModuleForClass(MidletSuiteListener.class);
	// The suite listener module may be absent, in which case no notification is sent.
	if (l != null) ((MidletSuiteListener) l.getInterface(MidletSuiteListener.class)).setEnabled (midletInfo.getSuite (), true);
	// Only a context launched from a JAD URL ending in /getNextApp.jad schedules NextAppLauncher,
	// which fires once after 25 seconds.
	if (midletInfo.jadUrl!=null && midletInfo.jadUrl.endsWith ("/getNextApp.jad")) {
		final Timer timer = new Timer();
		final TimerTask launcher = new NextAppLauncher(this);
		timer.schedule (new TimerTask () {
			public void run () {
				try {
					launcher.run ();
				} finally {
					// Cancelling in finally stops the timer's thread even if the launch throws.
					timer.cancel ();
				}
			}
		}, 25000L /* 25sec */);
	}
    }

    private void createListeners () {
	this.callInListener = new CallInListenerImpl (this);
    }

    private void createProxies () {
	// Calls from the application are routed through the message queue; the CallInDispatcher
	// forwards them to callInListener.
	callInProxy = (LifecycleProxy) midletInfo.messageQueue.createEndpoint
	    (new CallInDispatcher (callInListener), CallInListener.family);
    }

    private void disposeProxies () {
	midletInfo.messageQueue.releaseEndpoint (callInProxy);
    }

    private void createAccessor () {
	// Stored in the context so the host can reach it; resumeRequestImpl uses the same accessor.
	midletInfo.accessor = new LifecycleAccessor (this);
    }
}
