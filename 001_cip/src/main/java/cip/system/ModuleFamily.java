package cip.system;

final class ModuleFamily extends MessageFamily
{
  public short getId()
  {
    // Marks module event messages.
    return 1538;
  }

  public SinkEndpoint createEndpoint(final MessageSink sink)
  {
    // Each sink gets its own CommandProxy endpoint.
    return new CommandProxy(sink);
  }
}
