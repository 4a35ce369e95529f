/*
 * Receives a digit as an Integer. The ONE to NINE constants are shared boxed values. family2 tags
 * the messages DigitListenerDispatcher accepts, and its name differs from the family field the
 * other listeners use.
 */
package cip.app;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface DigitListener
    extends SystemListener {

    static final Integer ONE   = new Integer(1);
    static final Integer TWO   = new Integer(2);
    static final Integer THREE = new Integer(3);
    static final Integer FOUR  = new Integer(4);
    static final Integer FIVE  = new Integer(5);
    static final Integer SIX   = new Integer(6);
    static final Integer SEVEN = new Integer(7);
    static final Integer EIGHT = new Integer(8);
    static final Integer NINE  = new Integer(9);

    static final MessageFamily family2 = new DigitListenerFamily();

    public void setDigit(Integer digit);
}
