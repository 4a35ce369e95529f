/*
 * Turns ping messages arriving at a sink back into run() calls on the wrapped Pingable; the
 * instance method and the static form share dispatch.
 */
package cip.system;

public final class MessageSinkAdapter implements MessageSink
{
  private final Pingable target;

  public MessageSinkAdapter(Pingable anObj)
  {
    target = anObj;
  }

  public void sinkMessage(final Message msg)
  {
    MessageSinkAdapter.dispatch(target, msg);
  }

  public static void dispatch(final Pingable target, final Message msg)
  {
    // Only messages whose family ID matches Pingable.FAMILY are handled; of those, only ID 0 (the
    // ID PingHandler.run sends) calls run(), and all other IDs are ignored.
    if (msg.getFamily().getId() == Pingable.FAMILY.getId())
    {
      switch (msg.getID())
      {
        case 0:
          target.run();
        default:
          ;
      }
    }
  }
}
