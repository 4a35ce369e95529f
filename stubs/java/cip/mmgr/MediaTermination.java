/*
 * Stand-in for the device's media engine (the native MediaTermination library and its DSP). It
 * keeps what the engine would hold - audio path, mute, side tone, volumes per channel (0 handset,
 * 1 headset, 2 speaker, 3 ringer), ring path, configuration items, local addresses, the ring that
 * plays, the tone that plays and the open RTP streams - and plays nothing audible. A ring lasts as
 * long as its file would play (a WAV file by its header, other files as 8 kHz 8-bit audio); without
 * a file, or when the file is missing, the engine's built-in ring of that index plays (2 s). A single
 * ring, and each tone sequence, posts its completion event,
 * which waitForCompletedRing hands to the media manager's notification thread. post() lets other
 * host pieces (the video unit) deliver their events the same way.
 */
package cip.mmgr;

import cip.io.FilePaths;

import java.io.File;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public final class MediaTermination
{
    public static final int PATH_NONE = 0;
    public static final int PATH_HANDSET = 1;
    public static final int PATH_HEADSET = 2;
    public static final int PATH_SPEAKER = 3;

    private static boolean started;
    private static int lastError;
    private static final int[] volumes = new int[] { 4, 4, 8, 4 };
    private static final Hashtable configuration = new Hashtable();
    private static int audioPath = PATH_NONE;
    private static boolean muted;
    private static boolean sideTone;
    private static int sideToneLevel;
    private static boolean headsetMonitor;
    private static int ringPath;
    private static int localIPv4;
    private static String localIPv6 = "::";
    private static String ringFile;
    private static int ringer = -1;
    private static int tone;
    private static short[] sequence;
    private static int dtmfLevel;
    private static final Hashtable streams = new Hashtable();
    private static int nextStream = 1;
    private static final LinkedList events = new LinkedList();
    private static final Timer timer = new Timer("MediaTermination", true);
    private static TimerTask ringTask;

    private MediaTermination()
    {
    }

    /** Starts the engine; -1 (last error -30) when -Dcip.native.mediatermination=off. */
    public static synchronized int start()
    {
        if ("off".equals(System.getProperty("cip.native.mediatermination")))
        {
            lastError = -30;
            return -1;
        }
        started = true;
        lastError = 0;
        return 0;
    }

    public static synchronized boolean isStarted()
    {
        return started;
    }

    public static synchronized int getLastError()
    {
        return lastError;
    }

    private static int fail(int code)
    {
        lastError = code;
        return -1;
    }

    public static synchronized void setConfiguration(int item, boolean value)
    {
        configuration.put(new Integer(item), Boolean.valueOf(value));
    }

    public static synchronized boolean getConfiguration(int item)
    {
        return Boolean.TRUE.equals(configuration.get(new Integer(item)));
    }

    /** @param channel 0 handset, 1 headset, 2 speaker, 3 ringer */
    public static synchronized int setVolume(int channel, int level)
    {
        if (channel < 0 || channel >= volumes.length)
            return fail(-18);
        volumes[channel] = level;
        return 0;
    }

    public static synchronized int getVolume(int channel)
    {
        return volumes[channel];
    }

    public static synchronized void setAudioPath(int path)
    {
        audioPath = path;
    }

    public static synchronized int getAudioPath()
    {
        return audioPath;
    }

    public static synchronized void setMute(boolean mute)
    {
        muted = mute;
    }

    public static synchronized boolean isMuted()
    {
        return muted;
    }

    /** @return a mute change the engine has not carried out yet (none here) */
    public static synchronized int getPendingMute()
    {
        return 0;
    }

    public static synchronized void setSideTone(boolean on)
    {
        sideTone = on;
    }

    public static synchronized boolean isSideTone()
    {
        return sideTone;
    }

    public static synchronized void setSideToneLevel(int level)
    {
        sideToneLevel = level;
    }

    public static synchronized void setHandsetHeadsetMonitor(boolean on)
    {
        headsetMonitor = on;
    }

    public static synchronized void setRingPath(int path)
    {
        ringPath = path;
    }

    public static synchronized int getRingPath()
    {
        return ringPath;
    }

    public static synchronized void setLocalIPv4Addr(int address)
    {
        localIPv4 = address;
    }

    public static synchronized void setLocalIPv6Addr(String address)
    {
        localIPv6 = address;
    }

    public static synchronized int getLocalIPv4Addr()
    {
        return localIPv4;
    }

    /** The manufacturing bit of a wideband handset: -Dcip.native.widebandhandset=true. */
    public static boolean isMfgBitWidebandHandsetEnabled()
    {
        return Boolean.getBoolean("cip.native.widebandhandset");
    }

    /**
     * Starts a ring on a ringer; the file is a device or host path, or null for the built-in ring
     * of that index. A single ring posts event 1 (ringer, uData) when it has played out.
     */
    public static synchronized int startRing(int ringerNumber, String file, int index, boolean single, final int uData)
    {
        if (!started)
            return fail(-2);
        stopRing(ringer);
        long ms = 2000;
        File f = file != null && file.length() > 0 ? new File(FilePaths.resolve(file)) : null;
        if (f != null && f.isFile())
            ms = duration(f);
        else
            f = null;
        ringer = ringerNumber;
        ringFile = f != null ? file : "builtin:" + index;
        if (single)
        {
            final int r = ringerNumber;
            ringTask = new TimerTask()
            {
                public void run()
                {
                    synchronized (MediaTermination.class)
                    {
                        if (ringer != r || ringTask != this)
                            return;
                        ringer = -1;
                        ringFile = null;
                        ringTask = null;
                    }
                    post(new RingerDone(1, r, uData, 0, null));
                }
            };
            timer.schedule(ringTask, Math.max(ms, 1));
        }
        return 0;
    }

    private static long duration(File f)
    {
        try
        {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(f);
            if (format.getFrameLength() > 0 && format.getFormat().getFrameRate() > 0)
                return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
        }
        catch (Exception e)
        {
            // not a sound file the JDK knows: raw 8 kHz audio
        }
        return f.length() / 8;
    }

    /** Stops the ring of a ringer (-1: whatever rings). */
    public static synchronized int stopRing(int ringerNumber)
    {
        if (ringer >= 0 && (ringerNumber < 0 || ringerNumber == ringer))
        {
            ringer = -1;
            ringFile = null;
            if (ringTask != null)
                ringTask.cancel();
            ringTask = null;
        }
        return 0;
    }

    /** @return the file (or built-in ring) that rings, null if none */
    public static synchronized String getRing()
    {
        return ringFile;
    }

    /** Plays a call progress tone (its engine code) or a DTMF digit (its character); 0 stops. */
    public static synchronized int startTone(int code, int direction)
    {
        if (!started)
            return fail(-2);
        tone = code;
        return 0;
    }

    public static synchronized int stopTone()
    {
        tone = 0;
        sequence = null;
        return 0;
    }

    /** @return the waves of the tone sequence that plays, null if none */
    public static synchronized short[] getToneSequence()
    {
        return sequence;
    }

    public static synchronized int getTone()
    {
        return tone;
    }

    /** Plays a tone sequence; event 6 (uData) follows when its parts have played. */
    public static synchronized int playTones(short[] phases, short[] waves, short[] envelopes, int count, final int uData)
    {
        if (!started)
            return fail(-2);
        long ms = 0;
        for (int i = 0; i < count && i < phases.length; i++)
            ms += phases[i] & 0xffff;
        final short[] played = sequence = (short[]) waves.clone();
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                synchronized (MediaTermination.class)
                {
                    if (sequence == played)
                        sequence = null;
                }
                post(new RingerDone(6, 0, uData, 0, null));
            }
        }, Math.max(ms, 1));
        return 0;
    }

    public static synchronized void setDtmfLevel(int level)
    {
        dtmfLevel = level;
    }

    /**
     * Opens an RTP stream. @return its id (1..), or -1 (last error -25/-26) when four streams of
     * that direction are open.
     */
    public static synchronized int openStream(boolean transmit, int address, int port, int codec, boolean multicast)
    {
        if (!started)
            return fail(-2);
        int open = 0;
        for (java.util.Enumeration e = streams.elements(); e.hasMoreElements();)
            if (((int[]) e.nextElement())[0] == (transmit ? 1 : 0))
                open++;
        if (open >= 4)
            return fail(transmit ? -25 : -26);
        int id = nextStream++;
        streams.put(new Integer(id), new int[] { transmit ? 1 : 0, address, port, codec, multicast ? 1 : 0, (int) (System.currentTimeMillis() / 1000) });
        return id;
    }

    public static synchronized int closeStream(int id)
    {
        return streams.remove(new Integer(id)) != null ? 0 : fail(-19);
    }

    /** @return {transmit 0/1, address, port, codec, multicast 0/1, start time s}, or null */
    public static synchronized int[] getStream(int id)
    {
        return (int[]) streams.get(new Integer(id));
    }

    public static synchronized int getStreamCount()
    {
        return streams.size();
    }

    /** @return the ids of the open streams, oldest first */
    public static synchronized int[] getStreamIds()
    {
        int[] ids = new int[streams.size()];
        int n = 0;
        for (java.util.Enumeration e = streams.keys(); e.hasMoreElements();)
            ids[n++] = ((Integer) e.nextElement()).intValue();
        java.util.Arrays.sort(ids);
        return ids;
    }

    /** @return the 64 counters of a stream (42 start time, 48 end time; no packets flow here) */
    public static synchronized int[] getStreamStatistics(int id)
    {
        int[] s = getStream(id);
        int[] stats = new int[64];
        if (s != null)
        {
            stats[42] = s[5];
            stats[48] = (int) (System.currentTimeMillis() / 1000);
        }
        return stats;
    }

    /** @return the RTP payload types of the codecs (G.711 u-law, G.711 A-law, G.722, G.729) */
    public static int[] getCodecs()
    {
        return new int[] { 0, 8, 9, 18 };
    }

    /** Delivers an event to waitForCompletedRing. */
    public static void post(RingerDone event)
    {
        synchronized (events)
        {
            events.addLast(event);
            events.notifyAll();
        }
    }

    public static void initWaitForCompletedRing()
    {
        synchronized (events)
        {
            events.clear();
        }
    }

    /** Blocks until an event arrives; null when cancelWaitForCompletedRing was called. */
    public static Object waitForCompletedRing()
    {
        synchronized (events)
        {
            while (events.isEmpty())
            {
                try
                {
                    events.wait();
                }
                catch (InterruptedException e)
                {
                    return null;
                }
            }
            return events.removeFirst();
        }
    }

    public static void cancelWaitForCompletedRing()
    {
        post(null);
    }
}
