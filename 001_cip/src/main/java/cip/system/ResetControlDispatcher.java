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
                     refresher.softReset();
                     break;
                case 2:
                     refresher.factoryReset();
                     break;
               case 3:
                     // The first parameter must hold a DhcpOption for ID 3.
                     refresher.setDhcpOption((DhcpOption)pm.getParam1());
                     break;   
               case 4:
                     refresher.reDhcp();
                     break;
               case 5:
                     refresher.dualStackReset();
                     break;
               case 6:
                     refresher.pause();
                     break;
               case 7:
                     refresher.resume();
                     break;
               case 8:
                     refresher.stop();
                     break;
               case 10:
                     // IDs 10, 11 and 17 all expect a QueueKey in the first parameter.
                     refresher.addListener((QueueKey)pm.getParam1());
                     break;
               case 11:
                     refresher.removeListener((QueueKey)pm.getParam1());
                     break;  
               case 12:
                     refresher.restart();
                     break;  
               case 13:
                     refresher.restoreDefaults();
                     break;                     
               case 14:
                     refresher.reboot();
                     break;
               case 15:
                     // IDs 15 and 16 carry no mode value, so the mode is rebuilt as 0 or 1;
                     // setMode(5) on the proxy arrives here as setMode(1).
                     refresher.setMode(0);
                     break;
               case 16:
                     refresher.setMode(1);
                     break;
               case 17:
                    // The trace runs only when INFO is loggable and comes before the status
                    // request is forwarded.
                    if (SystemLog.isLoggable(LogLevel.INFO)) {
                        SystemLog.tracer.log("Dispatcher", " ", "IReset::Dispatcher");
                    }
                    refresher.requestStatus((QueueKey)pm.getParam1());
                     break;
               default:
                     break;
            }
        }
    }
}
