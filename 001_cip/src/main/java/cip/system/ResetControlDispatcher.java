/*
 * Receives reset-control messages and calls the matching NetworkRefresher method, either on the
 * refresher given at construction through sinkMessage or on any refresher through the static
 * dispatch. It mirrors ResetControlProxy: each message ID selects one call, and IDs 3, 10, 11 and
 * 17 take their argument from the first parameter. Messages of another family, ID 9 and any other
 * unknown ID do nothing.
 */
package cip.system;

import cip.logger.LogLevel;

public final class ResetControlDispatcher implements cip.system.MessageSink {
    private final NetworkRefresher control;

    public ResetControlDispatcher(NetworkRefresher control) {
        this.control = control;
    }
    /*
     * Use this method when the sink is the endpoint.
     */
    @Override
    public void sinkMessage(Message message) {
        dispatch(control, message);
    }
    /*
     * Dispatches messages to the NetworkRefresher.
     */
    public static void dispatch(NetworkRefresher  refresher, Message message) {
        // The match is on the family id value, so a message of another family is dropped without
        // error.
        if (message.getFamily().getId() == NetworkRefresher.family.getId()) {
            // Any message of this family must be a ParameterizedMessage, or this cast throws
            // ClassCastException.
            ParameterizedMessage pm = (ParameterizedMessage) message;
            switch (pm.getID()) {
               case 1:
                     refresher.softResetRequest2();
                     break;
                case 2:
                     refresher.requestDeferredReset();
                     break;
               case 3:
                     // The first parameter must hold a DhcpOption for ID 3.
                     refresher.dhcpRequest2((DhcpOption)pm.getParam1());
                     break;   
               case 4:
                     refresher.onResetReady();
                     break;
               case 5:
                     refresher.finishReset();
                     break;
               case 6:
                     refresher.pauseRegistration2();
                     break;
               case 7:
                     refresher.startRegistration2();
                     break;
               case 8:
                     refresher.stopRegistration2();
                     break;
               case 10:
                     // IDs 10, 11 and 17 all expect a QueueKey in the first parameter.
                     refresher.subscribe((QueueKey)pm.getParam1());
                     break;
               case 11:
                     refresher.unsubscribe((QueueKey)pm.getParam1());
                     break;  
               case 12:
                     refresher.loadUpdateReset();
                     break;  
               case 13:
                     refresher.onResetComplete();
                     break;                     
               case 14:
                     refresher.hardResetRequest2();
                     break;
               case 15:
                     // IDs 15 and 16 carry no mode value, so the mode is rebuilt as 0 or 1;
                     // setMode(5) on the proxy arrives here as setMode(1).
                     refresher.dualStackPhoneResetRequest2(0);
                     break;
               case 16:
                     refresher.dualStackPhoneResetRequest2(1);
                     break;
               case 17:
                    // The trace runs only when INFO is loggable and comes before the status
                    // request is forwarded.
                    if (SystemLog.isLoggable(LogLevel.INFO)) {
                        SystemLog.tracer.trace("Dispatcher", " ", "IReset::Dispatcher");
                    }
                    refresher.subscribeFront((QueueKey)pm.getParam1());
                     break;
               default:
                     break;
            }
        }
    }
}
