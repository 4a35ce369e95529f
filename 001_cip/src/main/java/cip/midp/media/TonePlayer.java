/*
 * Plays one tone through the streaming media manager and arranges for it to stop. playTone looks
 * up the streaming interface and builds three four-slot arrays, filling only slot 0 from the
 * duration and the two note-indexed tables. It then starts playback and hands a fresh StopToneTask
 * to a shared Timer, which fires after duration milliseconds. Every call goes through the one
 * class-wide lock, so tones are started one at a time.
 */
package cip.midp.media;

import cip.logger.TraceRegistry;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.ToneDirection;
import cip.system.SystemManager;

import java.util.Timer;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class TonePlayer implements Player {
    /**
     * Indexed directly by the note argument, so note must lie within 0 to length-1. Otherwise
     * playTone throws ArrayIndexOutOfBoundsException before anything is sent to the media manager.
     */
    private static final short[] waveTable = new short[]{(short) 32766, (short) 32766, (short) 32766,
            (short) 32766, (short) 32766, (short) 32766, (short) 32766, (short) 32765, (short) 32765, (short) 32765, (short) 32765,
            (short) 32765, (short) 32764, (short) 32764, (short) 32764, (short) 32763, (short) 32763, (short) 32762, (short) 32762,
            (short) 32761, (short) 32760, (short) 32759, (short) 32758, (short) 32757, (short) 32756, (short) 32755, (short) 32753,
            (short) 32752, (short) 32750, (short) 32748, (short) 32745, (short) 32743, (short) 32740, (short) 32736, (short) 32733,
            (short) 32728, (short) 32724, (short) 32718, (short) 32713, (short) 32706, (short) 32698, (short) 32690, (short) 32681,
            (short) 32670, (short) 32658, (short) 32645, (short) 32630, (short) 32613, (short) 32594, (short) 32573, (short) 32549,
            (short) 32523, (short) 32493, (short) 32459, (short) 32422, (short) 32380, (short) 32332, (short) 32279, (short) 32219,
            (short) 32153, (short) 32078, (short) 31994, (short) 31899, (short) 31794, (short) 31675, (short) 31542, (short) 31393,
            (short) 31226, (short) 31039, (short) 30830, (short) 30595, (short) 30333, (short) 30039, (short) 29710, (short) 29342,
            (short) 28931, (short) 28472, (short) 27959, (short) 27387, (short) 26749, (short) 26038, (short) 25247, (short) 24368,
            (short) 23391, (short) 22308, (short) 21109, (short) 19784, (short) 18322, (short) 16713, (short) 14947, (short) 13014,
            (short) 10906, (short) 8616, (short) 6140, (short) 3477, (short) 630, (short) -2391, (short) -5569, (short) -8877,
            (short) -12278, (short) -15718, (short) -19131, (short) -22430, (short) -25507, (short) -28236, (short) -30466,
            (short) -32029, (short) -32743, (short) -32418, (short) -30874, (short) -27957, (short) -23566, (short) -17687,
            (short) -10427, (short) -2060, (short) 6945, (short) 15895, (short) 23886, (short) 29849, (short) 32670, (short) 31378,
            (short) 25413, (short) 14938, (short) 1130, (short) -13673, (short) -26131, (short) -32508, (short) -29823};
    /**
     * Read with the same note index as waveTable in the same call, so the note must also be a
     * valid index here.
     */
    private static final short[] envelopeTable = new short[]{(short) -19, (short) -20, (short) -22, (short) -23, (short) -24, (short) -26, (short) -27, (short) -29, (short) -31,
            (short) -32, (short) -34, (short) -36, (short) -39, (short) -41, (short) -43, (short) -46, (short) -49, (short) -51, (short) -54, (short) -58,
            (short) -61, (short) -65, (short) -69, (short) -73, (short) -77, (short) -82, (short) -86, (short) -92, (short) -97, (short) -103, (short) -109,
            (short) -115, (short) -122, (short) -130, (short) -137, (short) -145, (short) -154, (short) -163, (short) -173, (short) -183, (short) -194, (short) -206,
            (short) -218, (short) -231, (short) -244, (short) -259, (short) -274, (short) -290, (short) -308, (short) -326, (short) -345, (short) -366, (short) -387,
            (short) -410, (short) -434, (short) -460, (short) -487, (short) -516, (short) -546, (short) -578, (short) -612, (short) -648, (short) -686, (short) -726,
            (short) -768, (short) -813, (short) -860, (short) -909, (short) -961, (short) -1016, (short) -1074, (short) -1135, (short) -1198, (short) -1265, (short) -1335,
            (short) -1408, (short) -1485, (short) -1564, (short) -1647, (short) -1733, (short) -1821, (short) -1912, (short) -2006, (short) -2101, (short) -2197, (short) -2295,
            (short) -2391, (short) -2487, (short) -2580, (short) -2670, (short) -2753, (short) -2829, (short) -2894, (short) -2947, (short) -2983, (short) -2999, (short) -2992,
            (short) -2956, (short) -2888, (short) -2781, (short) -2632, (short) -2436, (short) -2187, (short) -1883, (short) -1522, (short) -1104, (short) -633, (short) -115,
            (short) 437, (short) 1005, (short) 1565, (short) 2084, (short) 2525, (short) 2844, (short) 2994, (short) 2932, (short) 2623, (short) 2054, (short) 1238, (short) 230,
            (short) -864, (short) -1894, (short) -2670, (short) -2998, (short) -2726, (short) -1810, (short) -376, (short) 1243};
    /**
     * Created lazily by playTone and shared by the calls until the tone that plays is over. Its
     * only accesses are inside the static synchronized methods, so it is never created twice.
     */
    private static Timer timer;
    /** The stop of the tone that plays, until it has run or the tone ended by itself. */
    private static StopToneTask pendingStop;

    /**
     * duration is used twice: cast to short as the first phase value, and as the Timer delay in
     * milliseconds. The short cast keeps only the low 16 bits, so 40000 becomes -25536 in the
     * phase array while the timer still waits 40000 ms.
     */
    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        IMediaManagerStreaming mediaManagerStreaming = (IMediaManagerStreaming) SystemManager.getModuleForClass(IMediaManagerStreaming.class);
        StopToneTask stopToneTask;
        // A missing streaming module is reported as MediaException before any array is built or
        // the timer is touched.
        if (mediaManagerStreaming == null) {
            throw new MediaException("Unable to acquire media manager interface");
        } else {
            // Only slot 0 of each four-slot array is filled, and slots 1 to 3 stay zero, the same
            // across all three arrays.
            short[] pPhases = new short[4];
            pPhases[0] = (short) duration;
            short[] pWaves = new short[4];
            pWaves[0] = waveTable[note];
            short[] pEnvelopes = new short[4];
            pEnvelopes[0] = envelopeTable[note];
            // The compound assignment multiplies in int and narrows back to short implicitly; for
            // example, a table entry of -19 becomes -152.
            pEnvelopes[0] *= 8;

            try {
                // Any failure here is logged and rethrown as MediaException with the same message,
                // so no stop task is scheduled for a tone that did not start.
                mediaManagerStreaming.playTones((short) 2, pPhases, 0, pEnvelopes, pWaves, ToneDirection.PCM, true);
            } catch (Exception e) {
                TraceRegistry.guiInterface.logException(e);
                throw new MediaException(e.getMessage());
            }

            // A new task is built on every call because a TimerTask cannot be scheduled twice.
            if (pendingStop != null) {
                pendingStop.cancel();
            }
            stopToneTask = new StopToneTask(mediaManagerStreaming);
            if (timer == null) {
                timer = new Timer();
            }

            // The stop fires duration milliseconds from now on the Timer's thread. A negative
            // duration makes schedule throw IllegalArgumentException after the tone has already
            // been started.
            timer.schedule(stopToneTask, (long) duration);
            pendingStop = stopToneTask;
        }
    }

    /**
     * The media engine reports that the tone played out: its stop is no longer needed, and the
     * timer ends with its thread (a thread of the group of the MIDlet that played the tone, which
     * the MIDlet's end waits for).
     */
    static synchronized void toneEnded() {
        if (pendingStop != null) {
            pendingStop.cancel();
            pendingStop = null;
            timer.cancel();
            timer = null;
        }
    }

    /** The stop of a tone has run: when it is the stop of the tone that plays, the tone is over. */
    static synchronized void toneStopped(StopToneTask stop) {
        if (pendingStop == stop) {
            toneEnded();
        }
    }

    @Override
    public void realize() {
    }

    @Override
    public void prefetch() {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void close() {
    }

    @Override
    public long setMediaTime(long now) {
        return 0L;
    }

    @Override
    public long getMediaTime() {
        return 0L;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public void setLoopCount(int count) {
    }

    @Override
    public void addPlayerListener(PlayerListener playerListener) {
    }

    @Override
    public void removePlayerListener(PlayerListener playerListener) {
    }

    @Override
    public Control getControl(String controlType) {
        return null;
    }

    @Override
    public Control[] getControls() {
        return new Control[0];
    }
}
