/*
 * The media manager's main interface (registered under this class): ringer requests, the audio
 * devices in use, the hook switch, the streams of calls and their statistics, and listeners for
 * media notices.
 */
package cip.mmgr;

import cip.system.SystemListener;
import cip.system.WaitFailedException;

public interface IMediaManager extends SystemListener {

    /** Adds a listener (usually a proxy of IMediaManagerListener.FAMILY); a listener is held once. */
    void addListener(IMediaManagerListener listener);

    void removeListener(IMediaManagerListener listener);

    /** Starts (or queues behind a higher priority one) a ringer request; 0 on success. */
    int startRinger(MediaRingerRequest request) throws MediaManagerException, WaitFailedException;

    /** Stops a ringer request; 0 on success. */
    int stopRinger(MediaRingerRequest request) throws MediaManagerException, WaitFailedException;

    /** @return the ringer request that plays now, or null */
    MediaRingerRequest getCurrentRequest();

    boolean isHeadsetOn() throws MediaManagerException;

    boolean isSpeakerOn() throws MediaManagerException;

    /** Acts as if the handset were lifted when it is down, or replaced when it is up. */
    void toggleHookSwitch();

    /** @return true while a call or a stream uses the audio device */
    boolean isAudioDeviceInUse() throws MediaManagerException;

    /** @return the feature of the mute key, whose state follows the microphone */
    InputFeature getInputFeature();

    /** @return the id of the stream that plays now, -1 if none */
    int getActiveStream() throws MediaManagerException;

    /** @return the id of the stream that played last, -1 if none */
    int getLastActiveStream() throws MediaManagerException;

    /** @return the statistics counters of a stream */
    int[] getStreamStatistics(int streamId) throws MediaManagerException;

    /** @return a voice quality metric of the active stream as text (3 = MOS variance) */
    String getVoiceMetric(int metric) throws MediaManagerException;

    /** @return the number of codecs the engine supports (the list goes to the capabilities property) */
    int getCodecList(int listId) throws MediaManagerException;
}
