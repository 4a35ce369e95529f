/*
 * Turns each module lifecycle callback into a ParameterizedMessage and hands it to the sink given
 * at construction; it calls no listener directly. All five callbacks send message ID 0, with the
 * module as the first parameter and an Integer event code as the second: 1 load, 2 unload, 3
 * start, 4 stop, 5 error.
 */
package cip.system;

/**
 * A CommandProxy object is used for passing module event commands to the message sink.
 */
public final class CommandProxy extends SinkEndpoint implements ModuleEventListener {
    /**
     * Every message below goes to the sink that getSink returns.
     */
    public CommandProxy(MessageSink sink) {
        super(sink);
    }
    /** {@inheritDoc}
     * @link {@link cip.system.ModuleEventListener#onModuleLoad(SystemModule)}
     * @param module A module
     * @see cip.system.ModuleEventListener
     */
    @Override
    public void onModuleLoad(SystemModule module) {
         // The message ID is 0 for every callback here, so a receiver must tell load from the
         // other events by the Integer in the second parameter, here 1.
         getSink().sinkMessage(new ParameterizedMessage(FAMILY, this, (short)0, module, new Integer(1)));
    }
    /** {@inheritDoc}
     * @link {@link cip.system.ModuleEventListener#onModuleUnload(SystemModule)}
     * @param module  A module
     * @see cip.system.ModuleEventListener
     */
     @Override
     public void onModuleUnload(SystemModule module) {
         // Code 2 marks an unload; the module and the ID are the same as for a load.
         getSink().sinkMessage(new ParameterizedMessage(FAMILY, this, (short)0, module, new Integer(2)));
     }
     /** {@inheritDoc}
      * @link {@link cip.system.ModuleEventListener#onModuleStart(SystemModule)}
      * @param module  A module
      * @see cip.system.ModuleEventListener
      */
     @Override
     public void onModuleStart(SystemModule module) {
         // Code 3 marks a start.
         getSink().sinkMessage(new ParameterizedMessage(FAMILY, this, (short)0, module, new Integer(3)));
     }
     /** {@inheritDoc}
      * @link {@link cip.system.ModuleEventListener#onModuleStop(SystemModule)}
      * @param module  A module
      * @see cip.system.ModuleEventListener
      */
     @Override
     public void onModuleStop(SystemModule module) {
         // Code 4 marks a stop.
         getSink().sinkMessage(new ParameterizedMessage(FAMILY, this, (short)0, module, new Integer(4)));
     }
     /** {@inheritDoc}
      * @link {@link cip.system.ModuleEventListener#onModuleError(SystemModule)}
      * @param module  A module
      * @see cip.system.ModuleEventListener
      */
     @Override
     public void onModuleError(SystemModule module) {
         // Code 5 marks an error and is the highest of the five codes; each call boxes a new
         // Integer.
         getSink().sinkMessage(new ParameterizedMessage(FAMILY, this, (short)0, module, new Integer(5)));
     }
}
