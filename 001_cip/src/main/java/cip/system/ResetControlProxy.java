/*
 * Implements NetworkRefresher by sending each call as a ParameterizedMessage to its sink, with the
 * IDs that ResetControlDispatcher switches on; nothing is acted on locally. Calls that take an
 * argument put it in the first parameter, all others send the ID alone, and every method returns
 * as soon as the message is sunk.
 */
package cip.system;

import cip.logger.LogLevel;

public final class ResetControlProxy extends SinkEndpoint implements NetworkRefresher {
    public ResetControlProxy(MessageSink sink) {
        super(sink);
    }
    @Override
    public void hardResetRequest2() {
        // reboot is ID 14 and restoreDefaults is 13, although they are declared first; the ID, not
        // the order of the methods, must match the dispatcher.
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)14));
    }
    @Override
    public void onResetComplete() {
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)13));
    }
    @Override
    public void softResetRequest2() {
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)1));
    }
    @Override
    public void requestDeferredReset() {
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)2));
    }
    @Override
    public void finishReset() {
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)5));
    }
    @Override
    public void startRegistration2() {
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)7));
    }
    @Override
    public void pauseRegistration2() {
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)6));
    }
    /*
     * Mode 0 sends the "off" command, any other mode the "on" command.
     */
    @Override
    public void dualStackPhoneResetRequest2(int mode) {
        // Only the zero test matters: setMode(-1) and setMode(2) both send ID 16, which the
        // dispatcher turns into setMode(1).
        if (mode == 0) {
            getSink().sinkMessage(new ParameterizedMessage(family,
                this, (short)15));
            
        } else {
            getSink().sinkMessage(new ParameterizedMessage(family,
                this, (short)16));
        }
    }
    
    @Override
    public void dhcpRequest2(DhcpOption option) {
        // The option travels as parameter one and is cast back to DhcpOption by the dispatcher's
        // case 3.
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)3, option));
    }
    @Override
    public void stopRegistration2() {
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)8));
    }
    @Override
    public void onResetReady() {
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)4));
    }
    @Override
    public void subscribe(QueueKey listener) {
        // ID 10; removeListener uses 11 and requestStatus 17, all with the QueueKey in parameter
        // one.
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)10, listener));
    }
    @Override
    public void subscribeFront(QueueKey listener) {
        // Traced at INFO on the sending side; the dispatcher traces the same request again when it
        // arrives.
        if (SystemLog.isLoggable(LogLevel.INFO)) {
            SystemLog.tracer.trace(getClass().getName(), " ", "IReset::proxy");
        }
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)17, listener));
    }
    @Override
    public void unsubscribe(QueueKey listener) {
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)11, listener));
    }
    @Override
    public void loadUpdateReset() {
        getSink().sinkMessage(new ParameterizedMessage(family,
            this, (short)12));
    }
}
