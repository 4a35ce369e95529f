/*
 * Receives the media manager's notices: the electronic hook switch (headset) ringing state, the end
 * of that ringing, the media streams of a call starting and ending. Register a proxy of FAMILY
 * with IMediaManager.addListener.
 */
package cip.mmgr;

import cip.callagent.LineIdentity;
import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface IMediaManagerListener extends SystemListener {

    /** The electronic hook switch state changed; state 2 = it rings, other values = it does not. */
    void onEhookStateChanged(int ehookState, int ringer, int mode);

    /** The ringing of the electronic hook switch ended. */
    void stopEhookRing();

    /** A media event of the phone with no line (event, source, value). */
    void onEmptyPhoneEvent(int event, int source, int value);

    /** A media error with no line (event, code). */
    void onEmptyLineEvent(int event, int code);

    /** A stream of a call started. */
    void onCallStarted(LineIdentity line, int callId, int streamId, String localHost, String remoteHost,
            short localPort, short remotePort, int codec, int frameSize, int payload, int direction, int options);

    /** The streams of a call ended. */
    void onCallEnded(LineIdentity line, int callId);

    public static final MessageFamily FAMILY = new MediaListenerFamily();
}
