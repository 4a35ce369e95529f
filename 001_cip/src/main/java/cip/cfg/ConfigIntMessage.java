/*
 * Carries an int query and its answer between caller and service. The caller sinks the message and
 * blocks in getResult; the service side stores the answer with setResult.
 */
package cip.cfg;

import cip.system.BlockingResult;
import cip.system.MessageFamily;
import cip.system.ParameterizedMessage;
import cip.system.WaitFailedException;

/**
 * A synchronous message used for queries where the caller blocks for the answer. The queryValue() service API returns an
 * int. The service stores the Integer result in this message and the caller waits for it.
 */
public final class ConfigIntMessage extends ParameterizedMessage {
    /**
     * The result of the query operation.
     */
    public final BlockingResult result;

    /**
     * Creates a new ConfigIntMessage.
     *
     * @param family The MessageFamily instance
     * @param src    The message source
     * @param t      The message type identifier
     * @param p0     The first parameter (typically the query key)
     */
    public ConfigIntMessage(final MessageFamily family, final Object src, final short t, final Object p0) {
        super(family, src, t, p0);

        // Each message gets its own BlockingResult, so each query waits only for its own answer.
        result = new BlockingResult();
    }

    /**
     * Stores the result value for pick-up by the caller.
     *
     * @param value The result value
     */
    public void setResult(final int value) {
        // The value is boxed so it fits BlockingResult's Object slot; getResult casts it back to
        // Integer.
        result.setResult(new Integer(value));
    }

    /**
     * Waits for the result and returns it.
     *
     * @return The integer result, or -1 if the wait failed
     */
    public int getResult() {
        Integer i;

        try {
            if (result.await()) {
                // This is reached only after await succeeds. The cast requires setResult to have
                // stored an Integer.
                i = (Integer) result.getResult();
            } else {
                // wait did not complete
                return -1;
            }
        } catch (final WaitFailedException e) {
            return -1;
        }

        return i.intValue();
    }
}
