/*
 * Wraps the sipStack section of a SIP profile, reached through XmlSipProfileObject.getSipStack.
 * getXmlNodeMap adds eleven integer entries to the inherited map: sipInviteRetx, sipRetx, expiry
 * and delta timers, timerT1, timerT2 and maxRedirects. It also adds a remotePartyID flag and a
 * userInfo text entry. Each getter reads one element and returns a fixed value on
 * IllegalArgumentException. For every integer entry and for userInfo, that value equals the last
 * argument of the map entry. Values are returned as stored, with no conversion or cross-checks
 * between timers.
 */
package cip.cfg;

import cip.xml.XmlElementObject;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;
import cip.xml.XmlBooleanField;
import cip.xml.XmlByteField;
import cip.xml.XmlTextField;

public final class XmlSipStackObject extends XmlElementObject {

    //
    // The following are XML element constants.
    //
    private static final String SIPINVITE_RETX = "sipInviteRetx";
    /**
     * Each string is the element name used both in getXmlNodeMap and in one getter.
     */
    private static final String SIP_RETX = "sipRetx";
    private static final String TIMER_INVITE_EXPIRES = "timerInviteExpires";
    private static final String TIMER_REGISTER_EXPIRES = "timerRegisterExpires";
    private static final String TIMER_REGISTER_DELTA = "timerRegisterDelta";
    private static final String TIMER_KEEPALIVE_EXPIRES = "timerKeepAliveExpires";
    private static final String TIMER_SUBSCRIBE_EXPIRE = "timerSubscribeExpires";
    private static final String TIMER_SUBSCRIBE_DELTA = "timerSubscribeDelta";
    private static final String TIMERT1 = "timerT1";
    private static final String TIMERT2 = "timerT2";
    private static final String MAX_REDIRECTS = "maxRedirects";
    private static final String REMOTE_PARTYID = "remotePartyID";
    private static final String USER_INFO = "userInfo";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap() {
        // REMOTE_PARTYID is the only entry given without a trailing value, and the blank line
        // before the closing brace adds nothing to the array.
        return XmlNodeMap.merge(super.getXmlNodeMap(), new XmlNodeMap[]{
            new XmlByteField(SIPINVITE_RETX, false, 0, Integer.MAX_VALUE, 6),
            new XmlByteField(SIP_RETX, false, 0, Integer.MAX_VALUE, 10),
            new XmlByteField(TIMER_INVITE_EXPIRES, false, 0, Integer.MAX_VALUE, 180),
            new XmlByteField(TIMER_REGISTER_EXPIRES, false, 0, Integer.MAX_VALUE, 3600),
            new XmlByteField(TIMER_REGISTER_DELTA, false, 0, Integer.MAX_VALUE, 5),
            new XmlByteField(TIMER_KEEPALIVE_EXPIRES, false, 0, Integer.MAX_VALUE, 120),
            new XmlByteField(TIMER_SUBSCRIBE_EXPIRE, false, 0, Integer.MAX_VALUE, 120),
            new XmlByteField(TIMER_SUBSCRIBE_DELTA, false, 0, Integer.MAX_VALUE, 5),
            new XmlByteField(TIMERT1, false, 0, Integer.MAX_VALUE, 500),
            new XmlByteField(TIMERT2, false, 0, Integer.MAX_VALUE, 4000),
            new XmlByteField(MAX_REDIRECTS, false, 0, 255, 70),
            new XmlBooleanField(REMOTE_PARTYID, false),
            new XmlTextField(USER_INFO, false, 0, 7, "none")

        });
    }

    /**
     * Returns sipInviteRetx, or 6 on IllegalArgumentException.
     */
    public final int getSipinviteRetx() {
        try {
            return getIntegerElement(SIPINVITE_RETX);
        } catch (IllegalArgumentException e) {
            return 6;
        }
    }

    /**
     * Returns sipRetx, or 10 on failure.
     */
    public final int getSipRetx() {
        try {
            return getIntegerElement(SIP_RETX);
        } catch (IllegalArgumentException e) {
            return 10;
        }
    }

    /**
     * Invite expiry timer, with 180 on failure.
     */
    public final int getTimerInviteExpires() {
        try {
            return getIntegerElement(TIMER_INVITE_EXPIRES);
        } catch (IllegalArgumentException e) {
            return 180;
        }
    }

    /**
     * Register expiry falls back to 3600. getTimerRegisterDelta is read separately and is not
     * subtracted here.
     */
    public final int getTimerRegisterExpires() {
        try {
            return getIntegerElement(TIMER_REGISTER_EXPIRES);
        } catch (IllegalArgumentException e) {
            return 3600;
        }
    }

    /**
     * Register delta, 5 on failure; this is the same fallback as getTimerSubscribeDelta.
     */
    public final int getTimerRegisterDelta() {
        try {
            return getIntegerElement(TIMER_REGISTER_DELTA);
        } catch (IllegalArgumentException e) {
            return 5;
        }
    }

    /**
     * Keep-alive expiry and subscribe expiry both fall back to 120.
     */
    public final int getTimerKeepaliveExpires() {
        try {
            return getIntegerElement(TIMER_KEEPALIVE_EXPIRES);
        } catch (IllegalArgumentException e) {
            return 120;
        }
    }

    /**
     * Returns timerSubscribeExpires, or 120 when the integer read fails.
     */
    public final int getTimerSubscribeExpire() {
        try {
            return getIntegerElement(TIMER_SUBSCRIBE_EXPIRE);
        } catch (IllegalArgumentException e) {
            return 120;
        }
    }

    public final int getTimerSubscribeDelta() {
        try {
            return getIntegerElement(TIMER_SUBSCRIBE_DELTA);
        } catch (IllegalArgumentException e) {
            return 5;
        }
    }

    /**
     * timerT1 falls back to 500 and timerT2 to 4000, and each is read on its own.
     */
    public final int getTimert1() {
        try {
            return getIntegerElement(TIMERT1);
        } catch (IllegalArgumentException e) {
            return 500;
        }
    }

    public final int getTimert2() {
        try {
            return getIntegerElement(TIMERT2);
        } catch (IllegalArgumentException e) {
            return 4000;
        }
    }

    /**
     * Redirect limit, with 70 on failure.
     */
    public final int getMaxRedirects() {
        try {
            return getIntegerElement(MAX_REDIRECTS);
        } catch (IllegalArgumentException e) {
            return 70;
        }
    }

    /**
     * userInfo text, none on failure, matching its map entry.
     */
    public final String getUserInfo() {
        try {
            return getStringElement(USER_INFO);
        } catch (IllegalArgumentException e) {
            return "none";
        }
    }

    /**
     * The false fallback is set only in this getter, since the REMOTE_PARTYID map entry has no
     * trailing value.
     */
    public final boolean getRemotePartyid() {
        try {
            return getBooleanElement(REMOTE_PARTYID);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    
    /**
     * Passes the node to XmlElementObject; no fields are kept, and values are read through the
     * getters.
     */
    public XmlSipStackObject(XmlNode node) {
        super(node);
    }
}
