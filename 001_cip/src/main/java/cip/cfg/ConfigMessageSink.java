/*
 * Receives config messages on the service side and turns each into one call on the wrapped
 * service, chosen by the message id. Ids 1 to 7 match those ConfigClient puts on its messages. For
 * id 7 the answer is written back into the message itself, so the blocked caller can pick it up.
 */
package cip.cfg;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * The side of the messaging system that handles the 'Config' MessageFamily and dispatches messages to the service.
 */
public final class ConfigMessageSink implements MessageSink {
    /**
     * My service peer object.
     */
    private final ConfigService service;

    /**
     * Creates a new ConfigMessageSink.
     *
     * @param svc The ConfigService instance
     */
    public ConfigMessageSink(final ConfigService svc) {
        service = svc;
    }

    /**
     * Dispatches the message to the service.
     *
     * @param msg The message to dispatch
     */
    @Override
    public void sinkMessage(final Message msg) {
        dispatch(service, msg);
    }

    /**
     * Dispatches a 'Config' message to the matching service method based on the message id.
     * Messages of other families and unknown ids are ignored.
     *
     * @param service The ConfigService to dispatch to
     * @param msg     The message to dispatch
     */
    public static void dispatch(final ConfigService service, final Message msg) {
        // Messages of other families are dropped without error. Only the family ids are compared,
        // not the family instances.
        if (msg.getFamily().getId() == ConfigService.family4.getId()) {
            // Every config-family message must be a ParameterizedMessage, or this cast throws
            // ClassCastException.
            final ParameterizedMessage params = (ParameterizedMessage) msg;

            switch (params.getID()) {
                case 1:
                    service.startService();
                    break;

                case 2:
                    service.stopService();
                    break;

                case 3:
                    service.pauseService();
                    break;

                case 4:
                    service.resumeService();
                    break;

                case 5:
                    service.saveConfig();
                    break;

                case 6:
                    service.loadConfig();
                    break;

                case 7: {
                    // Id 7 requires an Integer first parameter and a ConfigIntMessage, as built by
                    // ConfigClient.queryValue. Any other shape throws here or at the cast below.
                    final int v = ((Integer) params.getParam1()).intValue();

                    ((ConfigIntMessage) params).setResult(service.queryValue(v));
                }
                break;

                default:
                    break;
            }
        }
    }
}
