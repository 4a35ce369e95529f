/*
 * Stops the currently playing tone when its Timer fires, by sending a STOP tone command through
 * the streaming interface captured at construction.
 */
package cip.midp.media;

import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneType;
import cip.system.WaitFailedException;

import java.util.TimerTask;

final class StopToneTask extends TimerTask {
    final IMediaManagerStreaming streaming;

    StopToneTask(IMediaManagerStreaming streaming) {
        super();
        this.streaming = streaming;
    }

    @Override
    public void run() {
        try {
            // keeps the catch clause for WaitFailedException valid
            if (false) {
                throw (WaitFailedException) null;
            }
            // Failures are only printed because run executes on the Timer thread with no caller to
            // report to, and catching them keeps the Timer usable.
            this.streaming.stopTone(ToneType.STOP, 0);
        } catch (WaitFailedException e) {
            e.printStackTrace();
        } catch (MediaManagerException e) {
            e.printStackTrace();
        }
        TonePlayer.toneStopped(this);

    }
}
