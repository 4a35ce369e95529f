/*
 * ParameterizedMessage with six parameters that also carries a BlockingResult, so a sender can
 * wait for the receiver's int answer. setResult boxes the value into that result, and getResult
 * waits for it and unboxes it.
 */
package cip.tftp;

import cip.system.BlockingResult;
import cip.system.MessageFamily;
import cip.system.ParameterizedMessage;
import cip.system.WaitFailedException;

public final class TftpRequestEvent extends ParameterizedMessage {
    /**
     * Created with each event, so every request waits on its own result.
     */
    public final BlockingResult result = new BlockingResult();

    public TftpRequestEvent(MessageFamily family, Object source,
                               short eventId, Object param1,
                               Object param2, Object param3,
                               Object param4, Object param5,
                               Object param6) {

        super(family, source, eventId, param1, param2, param3, param4, param5, param6);
    }

    public void setResult(int i) {
        // Boxed as an Integer, which the cast in getResult relies on.
        result.setResult(new Integer(i));
    }    
    /*
     * Waits for the result; -1 if none was delivered or the wait failed.
     */
    public int getResult() {
        int i = -1;
        try {
            // -1 is returned both when await reports false and when it throws WaitFailedException.
            if (result.await()) {
                i = ((Integer)result.getResult()).intValue();
            }
        } catch (WaitFailedException ex) {
            i = -1;
        }
        return i;
    }
}
