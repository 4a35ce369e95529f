/*
 * Callbacks for reporting decoded messages. Each carries an event or request id, plus an int or
 * string value where there is one; onRegisterEvent also carries a mode and a host name.
 */
package cip.sccp;

interface SccpCallbacks
{

    void onEvent(int eventId);
    void onEventValue(int eventId, int value);
    void onRegisterEvent(int requestId, int value, final int mode, final String hostName);
    void onStringEvent(int eventId, String value);
    void onIntValue(int requestId, int value);
    void onTextValue(int requestId, String value);
    void onPairValue(int requestId, int value);
    void onBareEvent(int eventId);
    void onAltIntValue(int requestId, int value);
    void onCodeEvent(int errorId);

}
