/*
 * Endpoint that sends each run() call to its sink as ping message ID 0.
 */
package cip.system;

public final class PingHandler extends SinkEndpoint implements Pingable
{
  public PingHandler(final MessageSink sinkAt)
  {
    super(sinkAt);
  }

  public void run()
  {
    getSink().sinkMessage(new ParameterizedMessage(FAMILY, this, (short) 0));
  }
}
