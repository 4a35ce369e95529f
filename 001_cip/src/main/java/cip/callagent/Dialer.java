/*
 * Dialing for applications (directories, call history, dial screens). A requester attaches its
 * CallStatusListener endpoint first; the progress of what it asks for is reported to the handles
 * attached at that time with onCallStatus.
 */
package cip.callagent;

import cip.system.SystemListener;

public interface Dialer extends SystemListener
{
    void attach(CallStatusListener handle);

    void detach(CallStatusListener handle);

    /** Dial dialString; target names the line ("" for the default line). */
    void dial(String target, String dialString, DialMode mode);

    /** Dial for an external application, with its UI flag and audible feedback mode. */
    void dialUri(String dialString, String externalAppId, int useExternalAppUi, int feedback);

    /** Dial digits on the line numbered target. */
    void sendDialString(String digits, String target);

    /** Send digits on the active call, or dial them if there is none. */
    void sendDigits(String digits);

    void sendDigitsUri(String digits, String externalAppId, int feedback, String token, cip.push.PushRequest request);

    /** Invoke a line key feature, with digits for a feature that dials. */
    void sendFeature(int featureId, String digits);
}
