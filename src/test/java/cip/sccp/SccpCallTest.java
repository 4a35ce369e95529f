package cip.sccp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.system.UiDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SCCP call control against the call manager stand-in (on loopback, in this JVM). The program
 * runs configured for SCCP in its own JVM (SccpPhone): the shared started program is configured for
 * SIP, and a second call control in it would take the SIP calls and redraw the SIP lines.
 */
public class SccpCallTest {
    private static CallManagerStandIn cm;
    private static Process phone;
    private static Writer commands;
    private static File out;
    private static int asked;

    @BeforeClass
    public static void startPhone() throws Exception {
        System.setProperty("cip.sccp.cm.keepalive", "1");
        System.setProperty("cip.sccp.cm.answerms", "300");
        int xsi = freePort();
        System.setProperty("cip.sccp.cm.services", "http://localhost:" + xsi + "/services.xml");
        cm = new CallManagerStandIn(0);
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        out = new File("sccp-phone.log").getAbsoluteFile();
        // java.home is set to ./jre by the started program (ErrorLogger, as on the device)
        File java = new File(new File(System.getProperty("sun.boot.library.path", ".")).getParentFile(), "bin/java");
        phone = new ProcessBuilder(new String[] {java.isFile() ? java.getPath() : "java",
            "-cp", cp, "-Djava.library.path=" + System.getProperty("java.library.path"), "-Djava.security.manager=allow",
            "-Dcip.http.port=" + freePort(), "-Dcip.tftp.port=" + freePort(), "-Dcip.xsi.port=" + xsi,
            "-Dcip.xsi.dir=" + new File("../stubs/xsi").getAbsolutePath(),
            "-Dcip.tftp.root=" + new File("test-classes/tftp").getAbsolutePath(),
            "-Dcip.sccp.retry=1", "-Dcip.sccp.monitor=1", SccpPhone.class.getName(),
            new File("test-data-sccp").getAbsolutePath(), "" + cm.getPort()})
            .redirectErrorStream(true).redirectOutput(out).start();
        commands = new OutputStreamWriter(phone.getOutputStream());
        assertEquals("3", answer("started", 90000));
    }

    @AfterClass
    public static void stopPhone() throws Exception {
        if (phone != null) {
            ask("quit");
            if (!phone.waitFor(10, java.util.concurrent.TimeUnit.SECONDS)) {
                phone.destroy();
            }
        }
        cm.close();
    }

    private static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        s.close();
        return s.getLocalPort();
    }

    private static void ask(String command) throws IOException {
        commands.write(command + "\n");
        commands.flush();
    }

    /** Waits for the phone's answer line "@@ question ..." written after the last one read; answers the rest. */
    private static String answer(final String question, long timeout) throws Exception {
        final String[] a = new String[1];
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                BufferedReader r = new BufferedReader(new FileReader(out));
                int n = 0;
                for (String l; (l = r.readLine()) != null;) {
                    if (l.startsWith("@@ ") && n++ >= asked && l.startsWith("@@ " + question)) {
                        a[0] = l.substring(3 + question.length()).trim();
                        asked = n;
                        break;
                    }
                }
                r.close();
                return a[0] != null || !phone.isAlive();
            }
        }, timeout);
        assertTrue("no answer to " + question + " (see " + out + ")", a[0] != null);
        return a[0];
    }

    private static String call(String command) throws Exception {
        ask(command);
        return answer(command, 10000);
    }

    private static void registered(final boolean on) throws Exception {
        assertTrue("registered " + on, UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return cm.isRegistered() == on;
            }
        }, 15000));
    }

    private static void callState(final int state) throws Exception {
        assertTrue("call state " + state + " (was " + cm.getCallState() + "; received " + Arrays.asList(cm.getReceived()) + ")", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return cm.getCallState() == state;
            }
        }, 10000));
    }

    @Test
    public void registersAndKnowsTheLineLabel() throws Exception {
        registered(true);
        assertTrue(cm.getDeviceName().startsWith("SEP"));
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return call("line 1").equals("1001 Desk Phone");
            }
        }, 10000));
        assertEquals("true", call("prop device.settings.fullyregistered"));
    }

    /** The template's speed dial (button 2) and Services button (button 3) are keyed by their buttons, not line 1's. */
    @Test
    public void speedDialAndServicesButtonsStandAtTheirButtons() throws Exception {
        registered(true);
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return !call("prop device.callagent.speeddials.2").equals("none") && !call("prop device.callagent.uri.3").equals("none");
            }
        }, 10000));
        assertEquals("none", call("prop device.callagent.uri.1"));
    }

    /** The Services line key (button 3) opens the manager's services URL: the services server's list shows. */
    @Test
    public void servicesKeyOpensItsUrl() throws Exception {
        registered(true);
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return !call("prop device.callagent.uri.3").equals("none");
            }
        }, 10000));
        call("key 3 3");
        assertTrue("services list shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return call("front").equals("Services");
            }
        }, 10000));
        call("push Init:Services");
    }

    /** The speed dial's line key (button 2, Operator 2002) dials its number at the manager. */
    @Test
    public void speedDialKeyDialsItsNumber() throws Exception {
        registered(true);
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return !call("prop device.callagent.speeddials.2").equals("none");
            }
        }, 10000));
        int dials = count("EnblocCall");
        call("key 3 2");
        callState(5);
        assertEquals(dials + 1, count("EnblocCall"));
        assertTrue("called 2002", call("callinfo").indexOf("<Number>2002</Number>") != -1);
        cm.hangUp();
        callState(2);
    }

    /** No keep-alive acks: the phone drops the registration and registers again when the manager answers. */
    @Test
    public void keepAliveTimeoutLosesAndRenewsTheRegistration() throws Exception {
        registered(true);
        int registers = count("Register");
        cm.setKeepAliveAcks(false);
        try {
            registered(false);
        } finally {
            cm.setKeepAliveAcks(true);
        }
        registered(true);
        assertTrue("registered again", count("Register") > registers);
        int keepAlives = cm.getKeepAlives();
        assertTrue("keep-alives go on", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return cm.getKeepAlives() > keepAlives;
            }
        }, 5000));
    }

    /** Presses the soft key until the call reaches the state (its key shows once the call's soft keys are drawn). */
    private static void softKey(final int key, final int state) throws Exception {
        assertTrue("soft key " + key + ": call state " + state + " (was " + cm.getCallState() + ")", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                call("push Key:Soft" + key);
                return UiDriver.waitFor(new UiDriver.Check() {
                    public boolean ok() {
                        return cm.getCallState() == state;
                    }
                }, 1000);
            }
        }, 15000));
    }

    /** An offered call shows its caller; the Answer soft key answers it and the End call soft key ends it. */
    @Test
    public void offeredCallShowsCallerAndSoftKeysAnswerAndEnd() throws Exception {
        registered(true);
        cm.offerCall("2002", "Alice");
        callState(4);
        assertTrue("caller shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return call("callinfo").indexOf("<Name>Alice</Name><Number>2002</Number>") != -1;
            }
        }, 10000));
        softKey(1, 5);
        softKey(2, 2);
    }

    /** Off hook shows the call the manager opens for it, with its soft keys: EndCall ends it. */
    @Test
    public void offHookShowsACallWithItsSoftKeys() throws Exception {
        registered(true);
        call("key 7 6");
        try {
            callState(1);
            assertTrue("off-hook call shown", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return call("calls").equals("1");
                }
            }, 5000));
            softKey(2, 2);
        } finally {
            call("key 7 7");
        }
    }

    /** Line key 1 with no audio device in use: the dial tone plays on the speaker, the call connects there, one Speaker press ends it. */
    @Test
    public void lineKeyCallIsOnTheSpeaker() throws Exception {
        registered(true);
        call("push Key:Line1");
        try {
            callState(1);
            assertTrue("dial tone on the speaker", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return !call("tone").equals("0") && call("path").equals("" + cip.mmgr.MediaTermination.PATH_SPEAKER);
                }
            }, 10000));
            String[] keys = {"4", "3", "2", "1", "Pound"};
            for (int i = 0; i < keys.length; i++) {
                call("push Key:KeyPad" + keys[i]);
            }
            callState(5);
            speakerCallEndsOnOnePress();
        } finally {
            cm.hangUp();
        }
    }

    /** The idle page's NewCall soft key goes to the manager (call reference 0), which opens a call; EndCall ends it. */
    @Test
    public void idleSoftKeyReachesTheManager() throws Exception {
        registered(true);
        try {
            softKey(2, 1);
            softKey(2, 2);
        } finally {
            cm.hangUp();
        }
    }

    /** An offered call answered by its line key with no audio device in use connects on the speaker; one Speaker press ends it. */
    @Test
    public void offeredCallAnsweredByItsLineKeyIsOnTheSpeaker() throws Exception {
        registered(true);
        cm.offerCall("2002", "Alice");
        try {
            callState(4);
            call("push Key:Line1");
            callState(5);
            speakerCallEndsOnOnePress();
        } finally {
            cm.hangUp();
        }
    }

    /** The connected call is on the speaker with both streams; one Speaker press ends it. */
    private static void speakerCallEndsOnOnePress() throws Exception {
        assertTrue("connected on the speaker", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return call("streams").equals("2") && call("path").equals("" + cip.mmgr.MediaTermination.PATH_SPEAKER);
            }
        }, 10000));
        call("push Key:Speaker");
        callState(2);
    }

    private static void muted(final String on) throws Exception {
        assertTrue("muted " + on, UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return call("muted").equals(on);
            }
        }, 5000));
    }

    private static int count(String message) {
        int n = 0;
        String[] r = cm.getReceived();
        for (int i = 0; i < r.length; i++) {
            n += r[i].equals(message) ? 1 : 0;
        }
        return n;
    }

    /**
     * An application dials 1002 (en bloc): the manager turns the speaker on (the phone is on hook), rings it,
     * answers, opens the media channels; the mute key mutes and unmutes it; the far end hangs up.
     */
    @Test
    public void dialedCallConnectsAndEnds() throws Exception {
        registered(true);
        final int dials = count("EnblocCall");
        call("dial 1002");
        callState(5);
        assertEquals("1", call("calls"));
        assertTrue(Arrays.asList(cm.getReceived()).toString(), UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return count("EnblocCall") == dials + 1 && count("OpenReceiveChannelAck") >= 1;
            }
        }, 10000));
        assertEquals("on the speaker", "" + cip.mmgr.MediaTermination.PATH_SPEAKER, call("path"));
        call("key 6 3");
        muted("true");
        call("key 6 3");
        muted("false");
        assertEquals("RTP transmit refused during a call", "7", call("push RTPTx:127.0.0.1:20700"));
        cm.hangUp();
        callState(2);
        assertTrue("no call left", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return call("calls").equals("0");
            }
        }, 5000));
    }

    /** The manager is lost during a call (no keep-alive acks): the call ends, its streams close and the speaker goes off. */
    @Test
    public void callEndsWithItsMediaWhenTheManagerIsLost() throws Exception {
        registered(true);
        call("dial 1002");
        callState(5);
        assertTrue("streams open", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return call("streams").equals("2");
            }
        }, 10000));
        cm.setKeepAliveAcks(false);
        try {
            registered(false);
            assertTrue("call ended, media closed", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return call("calls").equals("0") && call("streams").equals("0")
                        && call("path").equals("" + cip.mmgr.MediaTermination.PATH_NONE);
                }
            }, 10000));
        } finally {
            cm.setKeepAliveAcks(true);
        }
        registered(true);
    }

    /** The manager is lost while an offered call rings (no keep-alive acks): the call ends and the ring stops. */
    @Test
    public void ringStopsWhenTheManagerIsLostDuringAnOfferedCall() throws Exception {
        registered(true);
        cm.offerCall("2002", "Alice");
        callState(4);
        assertTrue("ringing", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return !call("ring").equals("none");
            }
        }, 10000));
        cm.setKeepAliveAcks(false);
        try {
            registered(false);
            assertTrue("call ended, ring off", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return call("calls").equals("0") && call("ring").equals("none");
                }
            }, 10000));
        } finally {
            cm.setKeepAliveAcks(true);
        }
        registered(true);
    }

    /** The manager is lost while the off-hook call plays its dial tone (no keep-alive acks): the call ends and the tone stops. */
    @Test
    public void toneStopsWhenTheManagerIsLostDuringADiallingCall() throws Exception {
        registered(true);
        assertTrue("no call left", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return call("calls").equals("0");
            }
        }, 5000));
        call("key 7 6");
        try {
            callState(1);
            assertTrue("dial tone", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return !call("tone").equals("0");
                }
            }, 10000));
            cm.setKeepAliveAcks(false);
            try {
                registered(false);
                assertTrue("call ended, tone off", UiDriver.waitFor(new UiDriver.Check() {
                    public boolean ok() throws Exception {
                        return call("calls").equals("0") && call("tone").equals("0");
                    }
                }, 10000));
            } finally {
                cm.setKeepAliveAcks(true);
            }
            registered(true);
        } finally {
            call("key 7 7");
        }
    }
}
