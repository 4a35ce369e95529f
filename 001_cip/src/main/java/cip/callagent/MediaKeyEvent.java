/*
 * Four fixed media channel events, opened and closed for each direction, each a StringValue2 whose
 * text is its own name.
 */
package cip.callagent;

import cip.pool.StringValue2;

/**
 * Media channel events reported through the key event handler.
 */
public final class MediaKeyEvent extends StringValue2
{
    public static final MediaKeyEvent INGRESS_OPENED = new MediaKeyEvent("INGRESS_OPENED");
    public static final MediaKeyEvent INGRESS_CLOSED = new MediaKeyEvent("INGRESS_CLOSED");
    public static final MediaKeyEvent EGRESS_OPENED = new MediaKeyEvent("EGRESS_OPENED");
    public static final MediaKeyEvent EGRESS_CLOSED = new MediaKeyEvent("EGRESS_CLOSED");

    /**
     * Private, so these four are the only instances.
     */
    private MediaKeyEvent(String value)
    {
        super(value);
    }
}
