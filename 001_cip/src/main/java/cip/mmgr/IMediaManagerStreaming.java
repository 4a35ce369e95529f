/*
 * Streams and tones of the media manager (registered under this class): RTP receive and transmit
 * streams of calls, call progress tones and tone sequences, and settings of the streaming.
 */
package cip.mmgr;

import cip.callagent.LineIdentity;
import cip.io.IpAddress;
import cip.system.SystemListener;

public interface IMediaManagerStreaming extends SystemListener {

    /** Opens a receive stream on a local port; the source is 0 for unicast. @return the stream id */
    short startReceive(int groupId, int callId, LineIdentity call, int payloadType, int interval, short port,
            IpAddress source, int[] remoteAddresses, int remoteCount, int intensity, short excessBandwidth,
            short keyLength, byte[] key, byte[] salt, int rfc2833PayloadType, MixingMode mixingMode,
            MixingParty mixingParty) throws MediaManagerException;

    /** Opens a transmit stream to a remote address and port. */
    void startTransmit(int groupId, int callId, LineIdentity call, IpAddress destination, short port,
            int payloadType, int packetPeriod, boolean vad, int qos, int intensity, short excessBandwidth,
            short keyLength, byte[] key, byte[] salt, int rfc2833PayloadType, MixingMode mixingMode,
            MixingParty mixingParty) throws MediaManagerException;

    void closeReceive(int groupId, int callId, LineIdentity call, int count) throws MediaManagerException;

    void closeTransmit(int groupId, int callId, LineIdentity call, int count) throws MediaManagerException;

    /** Plays a call progress tone on a stream (0 = local only). */
    void startTone(ToneType tone, ToneDirection direction, int streamId, boolean superimposed)
            throws MediaManagerException;

    /** Stops the tone if it is the one playing; STOP stops any tone. */
    void stopTone(ToneType tone, int streamId) throws MediaManagerException;

    /**
     * Plays a tone of up to four parts: part i lasts phases[i] ms with wave waves[i] and envelope
     * envelopes[i].
     */
    void playTones(short count, short[] phases, int repeat, short[] envelopes, short[] waves,
            ToneDirection direction, boolean local) throws MediaManagerException;

    void ignoreEarlyMedia(boolean ignore, int groupId) throws MediaManagerException;

    /** Turns the speaker on for a call (true) or off. */
    void setSpeakerMode(boolean on) throws MediaManagerException;

    /** Sets the level of DTMF tones sent in band, in dB below the maximum. */
    void setDtmfLevel(int level) throws MediaManagerException;
}
