/*
 * The test tone of the audio path (a steady 1 kHz tone played locally), used to check the
 * speaker, handset or headset.
 */
package cip.mmgr;

final class TestTone {
    /** The engine's code of the test tone. */
    static final int CODE = 0x40;

    private static boolean playing;

    private TestTone() {
    }

    static synchronized void start() {
        playing = MediaTermination.startTone(CODE, 1) == 0;
    }

    static synchronized void stop() {
        if (playing) {
            playing = false;
            MediaTermination.stopTone();
        }
    }
}
