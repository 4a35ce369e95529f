/*
 * Turns the call manager's media requests into calls on the media manager, whose interfaces are
 * looked up again on every request, so a missing media manager surfaces as a MediaManagerException
 * with code -2. Local RTP ports come from a shared table keyed by "conference/party" strings (or
 * "conference/call/port" for port reservations) and guarded by this object's lock. Opening a
 * receive channel reserves its port first and gives it back if the media manager refuses, while
 * closeChannels empties the whole table at once. Payload capabilities and RTP payload types are
 * converted through one codec table.
 */
package cip.sccp;

import cip.app.KeyEvent;
import cip.callagent.LineIdentity;
import cip.io.IpAddress;
import cip.io.StreamHandle;
import cip.logger.LogLevel;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.mmgr.OpenChannelAckIF;
import cip.mmgr.PortReqAckIF;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.pool.StringUtils;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;
import cip.system.WaitFailedException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Carries the call manager's media requests to the media manager: the RTP streams of calls
 * (receive channels with a local port the phone picks, transmit streams to the far end), call
 * progress and DTMF tones, the speaker, and the statistics of the streams. The call manager's
 * payload capabilities are turned into the RTP payload types the media manager streams.
 */
final class MediaHandler
{
    /** SCCP payload capability and RTP payload type of the codecs the media engine knows */
    private static final int[][] CODECS = { { 4, 0 }, { 2, 8 }, { 6, 9 }, { 11, 18 }, { 12, 18 }, { 15, 18 }, { 16, 18 } };

    /**
     * Both bounds are even, so stepping by 2 from 16384 keeps every port even, which gives 8192
     * ports before the counter wraps. The highest, 32766, plus 1 for RTCP is 32767, which still
     * fits in a short.
     */
    private static final int FIRST_PORT = 16384;
    private static final int LAST_PORT = 32766;
    /**
     * Shared by all keys and advanced only inside the synchronized allocatePort.
     */
    private int nextPort = FIRST_PORT;
    /** Ports reserved or in use, by "group/id" */
    private final Hashtable ports = new Hashtable();

    /** Conference id and encryption of the last receive channel opened */
    private int lastStream = -1;
    /**
     * Like lastStream, this changes only after a receive channel has been opened successfully.
     */
    private int lastEncryption = 0;

    /** @return the SCCP payload capability of an RTP payload type; 0 if it has none */
    static int toCapability(int rtpPayload)
    {
        // The first match wins: payload 18 belongs to capabilities 11, 12, 15 and 16, so
        // toCapability(18) returns 11.
        for (int i = 0; i < CODECS.length; i++)
        {
            if (CODECS[i][1] == rtpPayload)
            {
                return CODECS[i][0];
            }
        }
        return 0;
    }

    private static int toRtp(int capability)
    {
        for (int i = 0; i < CODECS.length; i++)
        {
            if (CODECS[i][0] == capability)
            {
                return CODECS[i][1];
            }
        }
        // An unknown capability is passed through as the payload type, so capability 99 becomes
        // payload 99, whereas toCapability gives 0 for an unknown payload.
        return capability;
    }

    private static Object media(Class c) throws MediaManagerException
    {
        // A null provider and a provider without the interface both lead to the same -2 exception.
        InterfaceProvider p = SystemManager.getModuleForClass(c);
        Object o = p == null ? null : p.getInterface(c);
        if (o == null)
        {
            throw new MediaManagerException(-2, "no media manager");
        }
        return o;
    }

    private static IMediaManagerStreaming streaming() throws MediaManagerException
    {
        return (IMediaManagerStreaming) media(IMediaManagerStreaming.class);
    }

    private static LineIdentity call(StreamHandle handle)
    {
        // A null handle stands for no call; otherwise the handle's id is used as the call
        // reference.
        return handle == null ? LineIdentity.NONE : new LineIdentity(handle.getId());
    }

    /** Takes the next free local RTP port (even; RTCP is the odd one above). */
    private synchronized short allocatePort(String key)
    {
        // A key that already holds a port gets the same port back and nextPort does not move, so
        // reserving a channel and then opening it under the same ids shares one port.
        Integer port = (Integer) ports.get(key);
        if (port == null)
        {
            // nextPort is taken and then advanced, skipping any port another key holds;
            // ports.contains searches the values, not the keys.
            do
            {
                port = new Integer(nextPort);
                nextPort = nextPort >= LAST_PORT ? FIRST_PORT : nextPort + 2;
            }
            while (ports.contains(port));
            ports.put(key, port);
        }
        // The range tops out at 32766, so the cast to short never turns negative.
        return (short) port.intValue();
    }

    private synchronized int freePort(String key)
    {
        Integer port = (Integer) ports.remove(key);
        // No allocated port is 0, so 0 means the key held nothing; releaseChannel depends on this.
        return port == null ? 0 : port.intValue();
    }

    // ---- transmit streams (start media transmission, unicast and multicast) ----

    int[] openIngress(int callId, int streamId, StreamHandle handle, StreamHandle address, short port, int streamType,
        int packetPeriod, boolean vad, int qos, int encryption, short keyLength, short saltLength, byte[] key, byte[] salt,
        int rfc2833, MixingMode mixingMode, MixingParty mixingParty) throws MediaManagerException, WaitFailedException
    {
        // The address handle's id is taken as the far end's IPv4 address, and the SCCP capability
        // is converted to its RTP payload type.
        streaming().startTransmit(callId, streamId, call(handle), new IpAddress(address.getId()), port, toRtp(streamType),
            packetPeriod, vad, qos, encryption, keyLength, saltLength, key, salt, rfc2833, mixingMode, mixingParty);
        // Reports the far-end address and port exactly as they were given.
        return new int[] { address.getId(), port };
    }

    void closeIngress(int callId, int streamId, StreamHandle handle, int count) throws MediaManagerException, WaitFailedException
    {
        streaming().closeTransmit(callId, streamId, call(handle), count);
    }

    // ---- receive streams ----

    /** Multicast reception on the group's port. */
    void openEgress(int callId, int streamId, StreamHandle handle, int streamType, int packetPeriod, short port,
        StreamHandle address, int[] remotes, int remoteCount, int intensity, short excessBandwidth, short keyLength,
        byte[] key, byte[] salt, int rfc2833, MixingMode mixingMode, MixingParty mixingParty)
        throws MediaManagerException, WaitFailedException
    {
        streaming().startReceive(callId, streamId, call(handle), toRtp(streamType), packetPeriod, port,
            new IpAddress(address.getId()), remotes, remoteCount, intensity, excessBandwidth, keyLength, key, salt, rfc2833,
            mixingMode, mixingParty);
    }

    void closeEgress(int callId, int streamId, StreamHandle handle, int count) throws MediaManagerException, WaitFailedException
    {
        streaming().closeReceive(callId, streamId, call(handle), count);
    }

    /**
     * Opens a receive channel on a local port the phone picks. @return the port, which the
     * channel's ack reports
     */
    short openChannel(int conferenceId, int partyId, LineIdentity call, int streamType, int packetPeriod, short unused,
        StreamHandle source, int[] remotes, int remoteCount, int encryption, short keyLength, short saltLength, byte[] key,
        byte[] salt, int rfc2833, MixingMode mixingMode, MixingParty mixingParty) throws MediaManagerException, WaitFailedException
    {
        // For conference 5 and party 7 the key is "5/7". The port argument is not read; the
        // receive uses this allocated port instead.
        short port = allocatePort(conferenceId + "/" + partyId);
        try
        {
            streaming().startReceive(conferenceId, partyId, call, toRtp(streamType), packetPeriod, port,
                new IpAddress(source.getId()), remotes, remoteCount, encryption, (short) 0, keyLength, key, salt, rfc2833,
                mixingMode, mixingParty);
        }
        catch (MediaManagerException e)
        {
            // Gives the port back so that a failed open leaves no reservation behind, then
            // rethrows to the caller.
            freePort(conferenceId + "/" + partyId);
            throw e;
        }
        // Recorded only after startReceive has succeeded.
        lastStream = conferenceId;
        lastEncryption = encryption;
        return port;
    }

    void closeEgressChannel(int conferenceId, int partyId, int callReference, int count)
        throws MediaManagerException, WaitFailedException
    {
        // The port is freed before the media call, so it is released even when closeReceive
        // throws.
        freePort(conferenceId + "/" + partyId);
        streaming().closeReceive(conferenceId, partyId, new LineIdentity(callReference), count);
    }

    /** Closes the receive and transmit streams of every receive channel open, and frees the ports. */
    void closeChannels()
    {
        Enumeration keys;
        // The table is copied and cleared under the lock, and the slow media calls run outside it,
        // so allocatePort is never blocked behind them.
        synchronized (this)
        {
            keys = ((Hashtable) ports.clone()).keys();
            ports.clear();
        }
        while (keys.hasMoreElements())
        {
            String[] ids = StringUtils.split((String) keys.nextElement(), '/');
            try
            {
                // Only "conference/party" keys are closed; three-part port reservations are
                // dropped from the table without any media call.
                if (ids.length == 2)
                {
                    streaming().closeReceive(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]), LineIdentity.NONE, 1);
                    streaming().closeTransmit(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]), LineIdentity.NONE, 1);
                }
            }
            catch (MediaManagerException e)
            {
                // A failure is traced and the loop moves on to the next key; if closeReceive
                // throws, closeTransmit for that key is skipped.
                trace("channel " + ids[0] + "/" + ids[1] + ": " + e.getMessage());
            }
        }
    }

    int getStreamId()
    {
        return lastStream;
    }

    int getEncryption()
    {
        return lastEncryption;
    }

    // ---- reserved ports ----

    int reserveChannel(int conferenceId, int id, int count, short unused) throws MediaManagerException, WaitFailedException
    {
        // Uses the same key as openChannel, so a later openChannel with the same ids receives on
        // this port.
        return allocatePort(conferenceId + "/" + id);
    }

    void releaseChannel(int conferenceId, int id, int count) throws MediaManagerException, WaitFailedException
    {
        // A 0 from freePort means nothing was reserved under this key, which is reported as error
        // -19.
        if (freePort(conferenceId + "/" + id) == 0)
        {
            throw new MediaManagerException(-19, "no channel " + conferenceId + "/" + id);
        }
    }

    /** @return the number of local ports reserved or in use */
    synchronized int getPortCount()
    {
        return ports.size();
    }

    /** Reserves an RTP/RTCP port pair; the listener hears which. */
    void reservePort(int conferenceId, LineIdentity call, int portNumber, int portCount, int direction, int mode,
        PortReqAckIF listener) throws MediaManagerException, WaitFailedException
    {
        // The three-part key cannot collide with the two-part channel keys. The listener hears the
        // even RTP port, and port + 1 for RTCP, before this method returns.
        short port = allocatePort(conferenceId + "/" + call.getId() + "/" + portNumber);
        listener.portReqAck(conferenceId, mode, portNumber, Logger.network.getDefaultAddress(), port, (short) (port + 1), 0);
    }

    void closePort(int conferenceId, LineIdentity call, int portNumber, int mode) throws MediaManagerException, WaitFailedException
    {
        freePort(conferenceId + "/" + call.getId() + "/" + portNumber);
    }

    // ---- multimedia (video) channels: the RTP streams go the same way as audio ones ----

    void openMultiMediaEgress(int conferenceId, int partyId, int payloadType, int line, int[] ports, int period,
        int[] codecOptions, LineIdentity call, PortReqAckIF portListener, OpenChannelAckIF ackListener)
        throws MediaManagerException, WaitFailedException
    {
        // Uses the same key scheme as openChannel, receives from any source address (0), and turns
        // off encryption and mixing.
        short port = allocatePort(conferenceId + "/" + partyId);
        try
        {
            streaming().startReceive(conferenceId, partyId, call, payloadType, period, port, new IpAddress(0), ports, ports.length,
                0, (short) 0, (short) 0, new byte[0], new byte[0], 0, MixingMode.MIXING_NONE, MixingParty.MIXING_PARTY_NONE);
        }
        catch (MediaManagerException e)
        {
            freePort(conferenceId + "/" + partyId);
            throw e;
        }
        StreamHandle local = Logger.network.getDefaultAddress();
        // The port ack goes out before the channel ack, and both identify the channel by partyId;
        // the port ack carries mode 1 and the line as its port number.
        portListener.portReqAck(partyId, 1, line, local, port, (short) (port + 1), 0);
        ackListener.openChannelAck(partyId, local, port, 0);
    }

    void closeMultiMediaEgress(int conferenceId, int partyId, int callReference) throws MediaManagerException, WaitFailedException
    {
        // Closes with a count of 1 and frees the port through closeEgressChannel.
        closeEgressChannel(conferenceId, partyId, callReference, 1);
    }

    void openIngress(int conferenceId, int partyId, int sessionId, StreamHandle address, int payloadType, StreamHandle handle,
        int[] ports, int flags, int[] params, OpenChannelAckIF ack) throws MediaManagerException, WaitFailedException
    {
        // Only the first port and params[0], taken as the packet period, are used, and the payload
        // type is passed on without conversion through toRtp.
        streaming().startTransmit(conferenceId, partyId, call(handle), new IpAddress(address.getId()), (short) ports[0],
            payloadType, params[0], false, 0, 0, (short) 0, (short) 0, new byte[0], new byte[0], 0, MixingMode.MIXING_NONE,
            MixingParty.MIXING_PARTY_NONE);
        // The ack echoes the far-end address and port rather than anything local.
        ack.openChannelAck(partyId, address, (short) ports[0], 0);
    }

    void closeIngress(int conferenceId, int partyId, StreamHandle handle) throws MediaManagerException, WaitFailedException
    {
        // Passes a count of 1 to the transmit close.
        closeIngress(conferenceId, partyId, handle, 1);
    }

    /** The media engine streams audio only: video rate and flow commands are traced. */
    void flowControlCommand(int conferenceId, int partyId, int maxBitRate, int headerSize)
        throws MediaManagerException, WaitFailedException
    {
        trace("flow control command " + conferenceId + "/" + partyId + " max " + maxBitRate + " kbps, header " + headerSize
            + " (audio only: not applied)");
    }

    void flowControl(int conferenceId, int partyId, int callReference, int interval) throws MediaManagerException, WaitFailedException
    {
        trace("flow control " + conferenceId + "/" + partyId + " call " + callReference + " every " + interval
            + " ms (audio only: not applied)");
    }

    void miscCommand(int conferenceId, int partyId, int callReference, int command, int[] params)
        throws MediaManagerException, WaitFailedException
    {
        trace("misc command " + command + " on " + conferenceId + "/" + partyId + " call " + callReference
            + " (audio only: not applied)");
    }

    private static void trace(String text)
    {
        // The message is written only when a trace output is loaded and INFO is enabled for the
        // SCCP trace entry.
        if (DebugLog.isEnabled(LogLevel.INFO))
        {
            DebugLog.logger.info(MediaHandler.class.getName(), "?", text);
        }
    }

    // ---- tones and speaker ----

    void startTone(ToneType tone, ToneDirection direction, int stream, boolean superimposed)
        throws MediaManagerException, WaitFailedException
    {
        streaming().startTone(tone, direction, stream, superimposed);
    }

    /** Switches the dial tone on or off. */
    void startTone(boolean on, boolean local) throws MediaManagerException, WaitFailedException
    {
        if (on)
        {
            // The local flag is passed on as the superimposed argument, and the dial tone is
            // played on stream 0.
            streaming().startTone(ToneType.INSIDE_DIALTONE_TONE, ToneDirection.PCM, 0, local);
        }
        else
        {
            // Stream 0 is the same stream on which the dial tone starts.
            streaming().stopTone(ToneType.STOP, 0);
        }
    }

    /** Stops the tone (STOP stops any), or plays another one. */
    void applyTone(ToneType tone, int stream) throws MediaManagerException, WaitFailedException
    {
        if (tone == ToneType.STOP)
        {
            // The stop request passes STOP on to the media manager together with the stream.
            streaming().stopTone(tone, stream);
        }
        else
        {
            streaming().startTone(tone, ToneDirection.PCM, stream, false);
        }
    }

    /** Plays the DTMF tone of the key for duration ms. */
    void playTone(KeyEvent key, ToneDirection direction, int duration) throws MediaManagerException, WaitFailedException
    {
        ((IMediaManagerUserInput) media(IMediaManagerUserInput.class)).dtmfBurst(key, direction, duration);
    }

    /** Turns the speaker on or off for a call. */
    void setFlag(boolean speakerOn) throws MediaManagerException, WaitFailedException
    {
        streaming().setSpeakerMode(speakerOn);
    }

    /** Sets the level of in-band DTMF. */
    void setLevel(int level)
    {
        try
        {
            // Unlike most methods here, a failure is traced and swallowed, so the caller never
            // learns whether the level was set.
            streaming().setDtmfLevel(level);
        }
        catch (MediaManagerException e)
        {
            trace("DTMF level " + level + ": " + e.getMessage());
        }
    }

    /** Plays (false) or ignores (true) the early media of the call group. */
    void ignoreEarlyMedia(boolean ignore, int group)
    {
        try
        {
            // A failure is traced and swallowed, the same way as in setLevel.
            streaming().ignoreEarlyMedia(ignore, group);
        }
        catch (MediaManagerException e)
        {
            trace("early media of " + group + ": " + e.getMessage());
        }
    }

    // ---- statistics ----

    int getActiveStatIndex() throws MediaManagerException, WaitFailedException
    {
        // The media manager is looked up again on every call, so each statistics request can fail
        // with -2 on its own.
        return ((IMediaManager) media(IMediaManager.class)).getActiveStream();
    }

    int getDefaultStatIndex() throws MediaManagerException, WaitFailedException
    {
        return ((IMediaManager) media(IMediaManager.class)).getLastActiveStream();
    }

    /** @return the counters of the stream, or null for no stream (-1) */
    int[] getStatValues(int stream) throws MediaManagerException, WaitFailedException
    {
        // A negative stream returns null without any lookup, so it never throws, even when no
        // media manager is loaded.
        return stream < 0 ? null : ((IMediaManager) media(IMediaManager.class)).getStreamStatistics(stream);
    }

    String getStatString(int metric) throws MediaManagerException, WaitFailedException
    {
        return ((IMediaManager) media(IMediaManager.class)).getVoiceMetric(metric);
    }
}
