/*
 * A security service request that carries its reply: the caller sinks it and waits in getResult
 * until the service side has stored the answer with setResult (an int code or an object).
 */
package cip.sec;

import cip.system.BlockingResult;
import cip.system.MessageFamily;
import cip.system.ParameterizedMessage;
import cip.system.WaitFailedException;

public final class SecurityReply extends ParameterizedMessage {
    /** Created with each request, so every caller waits for its own answer. */
    public final BlockingResult result = new BlockingResult();

    public SecurityReply(MessageFamily family, Object source, short id, Object p1, Object p2, Object p3,
                         Object p4, Object p5) {
        super(family, source, id, p1, p2, p3, p4, p5);
    }

    public void setResult(int value) {
        result.setResult(new Integer(value));
    }

    public void setResult(Object value) {
        result.setResult(value);
    }

    /**
     * Waits for the answer.
     *
     * @return the answer, or null if none was delivered or the wait failed
     */
    public Object getResult() {
        try {
            return result.await() ? result.getResult() : null;
        } catch (WaitFailedException e) {
            return null;
        }
    }

    /**
     * @return the int answer, or -1 if none was delivered or the wait failed
     */
    public int getIntResult() {
        Object o = getResult();
        return o instanceof Integer ? ((Integer) o).intValue() : -1;
    }
}
