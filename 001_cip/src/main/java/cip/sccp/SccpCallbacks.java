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

    /** A chunk of the softkey template, from position offset on; total softkeys in all. */
    void onEvents(int offset, int total, cip.app.AppEvent[] softkeys);

    /** A chunk of the softkey sets, from set offset on. */
    void onKeyEntries(int offset, int total, KeyEntry[] sets);

    /** The state of a feature button: instance, application id and button type, label, state. */
    void onExtendedEvent(int instance, int applicationId, int type, String label, int state);

    /** A speed dial: its number, directory number and label. */
    void onNamedEntry(int index, String dirNumber, String label);

    /** The status of a subscription the phone asked for. */
    void onParams(int transactionId, int featureId, int timer, int cause);

    /** The parties of a call. */
    void onStatusReport(String callingNumber, int callReference, int callType, int lineInstance, String calledNumber,
        String callingName);

    /** The call manager's date and time; millis is the system time. */
    void onTimedParams(int year, int month, int day, int hour, int minute, int second, int millisecond, long millis);

}
