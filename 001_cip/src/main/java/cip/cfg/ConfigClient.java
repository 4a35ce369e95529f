/*
 * Acts as the client-side proxy of ConfigService. Each method builds a message of the shared
 * config family with a fixed id and hands it to the sink given at construction. Ids 1 to 6 are
 * sent without waiting. queryValue sends id 7 in a ConfigIntMessage and blocks for the answer.
 * These ids must stay in step with the switch in ConfigMessageSink.dispatch.
 */
package cip.cfg;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * Client-side endpoint of the config service. Each call is wrapped in a message and handed to the sink.
 */
public final class ConfigClient extends SinkEndpoint implements ConfigService {

    /**
     * The constructor for the client. All it needs is the sink to which it hands messages.
     *
     * @param sink The sink to receive messages
     */
    public ConfigClient(final MessageSink sink) {
        super(sink);
    }

    /**
     * Sends the start message.
     */
    @Override
    public void startService() {
        getSink().sinkMessage(new ParameterizedMessage(family4, this, (short) 1));
    }

    /**
     * Sends the stop message.
     */
    @Override
    public void stopService() {
        getSink().sinkMessage(new ParameterizedMessage(family4, this, (short) 2));
    }

    /**
     * Sends the pause message.
     */
    @Override
    public void pauseService() {
        getSink().sinkMessage(new ParameterizedMessage(family4, this, (short) 3));
    }

    /**
     * Sends the resume message.
     */
    @Override
    public void resumeService() {
        getSink().sinkMessage(new ParameterizedMessage(family4, this, (short) 4));
    }

    /**
     * Sends the save message.
     */
    @Override
    public void saveConfig() {
        getSink().sinkMessage(new ParameterizedMessage(family4, this, (short) 5));
    }

    /**
     * Sends the load message.
     */
    @Override
    public void loadConfig() {
        getSink().sinkMessage(new ParameterizedMessage(family4, this, (short) 6));
    }

    /**
     * Queries the service for an int result. A ConfigIntMessage is sunk and the caller waits for its result.
     *
     * @param n The query key
     * @return The answer of the service, or -1 if the wait failed
     */
    @Override
    public int queryValue(final int n) {
        // The key is boxed into the first parameter, and dispatch unboxes it again before calling
        // queryValue on the service.
        final ConfigIntMessage message = new ConfigIntMessage(family4, this, (short) 7, new Integer(n));

            getSink().sinkMessage(message);

        // Blocks until dispatch has called setResult on this same message. A wait that does not
        // complete or that fails yields -1.
        return message.getResult();
    }

}
