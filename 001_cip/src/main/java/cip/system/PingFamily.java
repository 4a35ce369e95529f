/*
 * Ping message family with ID 1537, giving each sink its own PingHandler endpoint.
 */
package cip.system;

final class PingFamily extends MessageFamily
{
  public short getId()
  {
    return 1537;
  }

  public SinkEndpoint createEndpoint(final MessageSink sink)
  {
    return new PingHandler(sink);
  }
}
