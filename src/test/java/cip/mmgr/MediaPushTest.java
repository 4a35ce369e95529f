/*
 * Drives media pushes through UiDriver and Execute posts through Loopback, then checks the result
 * with MediaTermination's getters for ring, streams and per-device volumes. Each test starts the
 * program first. The Play test polls the ring from a second thread while the push blocks. The
 * startMedia tests read volumes while a receive stream runs and again after stopMedia.
 */
package cip.mmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cip.http.Loopback;
import cip.system.StartedProgram;
import cip.system.UiDriver;

import org.junit.Before;
import org.junit.Test;

/** Play: rings a file fetched through the TFTP stand-in; RTPRx and startMedia: start and stop a receive stream. */
public class MediaPushTest {
    @Before
    public void start() throws Exception {
        StartedProgram.start();
    }

    /** The push is answered once the ring (0.5 s of raw audio) has played; a watcher sees it ring. */
    @Test
    public void playPushRingsTheFileFetchedOverTftp() throws Exception {
        // One-element arrays let the anonymous watcher write results that the test thread reads
        // after join.
        final String[] rang = new String[1];
        final boolean[] done = new boolean[1];
        Thread watcher = new Thread() {
            public void run() {
                // The watcher polls every 10 ms until the push has returned or the ring was seen,
                // so a 0.5 s ring is sampled many times.
                while (!done[0] && rang[0] == null) {
                    String r = MediaTermination.getRing();
                    if (r != null && r.endsWith("TestRing.raw")) {
                        rang[0] = r;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        watcher.start();
        assertEquals(0, UiDriver.status(UiDriver.push("Play:TestRing.raw")));
        // The push returns only after the ring has played, so stopping and joining the watcher
        // here makes rang final before it is checked.
        done[0] = true;
        watcher.join();
        assertNotNull("TestRing.raw never rang", rang[0]);
        assertEquals("the ring ended", null, MediaTermination.getRing());
        // A file that cannot be fetched is answered with status 3.
        assertEquals("missing file", 3, UiDriver.status(UiDriver.push("Play:NoSuchRing.raw")));
    }

    @Test
    public void rtpRxPushStartsAndStopsAStream() throws Exception {
        int before = MediaTermination.getStreamCount();
        assertEquals(0, UiDriver.status(UiDriver.push("RTPRx:127.0.0.1:20600")));
        assertEquals(before + 1, MediaTermination.getStreamCount());
        int[] s = null;
        // Scans stream ids 1 to 99 for the one on port 20600, the third field of each stream's
        // array.
        for (int id = 1; id < 100 && (s == null || s[2] != 20600); id++) {
            s = MediaTermination.getStream(id);
        }
        assertEquals("receive stream", 0, s[0]);
        // A second RTPRx while a receive stream runs is refused with status 1.
        assertEquals(1, UiDriver.status(UiDriver.push("RTPRx:127.0.0.1:20602")));
        assertEquals(0, UiDriver.status(UiDriver.push("RTPRx:Stop")));
        assertEquals(before, MediaTermination.getStreamCount());
        assertEquals("nothing left to stop", 1, UiDriver.status(UiDriver.push("RTPRx:Stop")));
    }

    /** A startMedia volume (0..100) reaches the handset, headset and speaker on their 0..16 scale. */
    @Test
    public void startMediaVolumeReachesTheDevicesOnTheirScale() throws Exception {
        Loopback r = Loopback.post("Execute", "<startMedia><mode>receive</mode><address>127.0.0.1</address>"
                + "<port>20604</port><volume>60</volume></startMedia>", null);
        // Volumes are read before stopMedia, which gives the devices their own volumes back; 60 of
        // 100 on a 16-step scale is 9.6, expected as 9.
        int[] volumes = {MediaTermination.getVolume(0), MediaTermination.getVolume(1), MediaTermination.getVolume(2)};
        // Stopping before the asserts leaves no stream running when an assert fails.
        Loopback.post("Execute", "<stopMedia id=\"receive:-1\"/>", null);
        assertEquals(r.body, 200, r.status);
        assertEquals("handset, headset, speaker", "[9, 9, 9]", java.util.Arrays.toString(volumes));
    }

    /** After stopMedia the handset and headset have their own volumes back, as the speaker has. */
    @Test
    public void stopMediaGivesTheDevicesTheirVolumesBack() throws Exception {
        // The three volumes are joined into one string so a single assert compares them all.
        String before = MediaTermination.getVolume(0) + "," + MediaTermination.getVolume(1) + "," + MediaTermination.getVolume(2);
        Loopback.post("Execute", "<startMedia><mode>receive</mode><address>127.0.0.1</address>"
                + "<port>20606</port><volume>0</volume></startMedia>", null);
        Loopback.post("Execute", "<stopMedia id=\"receive:-1\"/>", null);
        assertEquals("handset, headset, speaker", before,
                MediaTermination.getVolume(0) + "," + MediaTermination.getVolume(1) + "," + MediaTermination.getVolume(2));
    }
}
