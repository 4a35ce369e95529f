package cip.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.props.BooleanProperty;
import cip.app.StateValue;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.input.userio.NativeInputManager;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * A BLF subscription goes through the SubscriptionManager to the SIP stack (NativeCC.ccBLFSubscribe;
 * the stand-in answers idle), and a Subscription: push (served by the BLF test module, listed by a manifest in the
 * data folder) sets the lamp state the subscriber sees.
 */
public class BlfSubscriptionTest {
    private static void startRegistered() throws Exception {
        StartedProgram.startWith("blftest", "");
        assertTrue("line registered", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 30000));
    }

    @Test
    public void subscriptionGetsStateFromStackAndPush() throws Exception {
        startRegistered();
        final Vector states = new Vector();
        SubscriberListener lamp = new SubscriberListener() {
            public void onSubscribe(SubscriptionOwner owner, TransactionId id) {
            }

            public void onUnsubscribe(SubscriptionOwner owner, TransactionId id) {
            }

            public void onStateChange(SubscriptionOwner owner, TransactionId id, StateValue state) {
                states.addElement(state);
            }
        };
        SubscriptionService service = (SubscriptionService) SystemManager.getModuleForClass(SubscriptionService.class)
                .getInterface(SubscriptionService.class);
        TransactionId id = TransactionId.allocate();
        service.subscribe(SubscriptionOwner.INSTANCE, id, new SubscriptionKey("", "2002"), lamp);
        try {
            assertTrue("no state from the stack", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return states.size() > 0;
                }
            }, 10000));
            assertEquals(BlfStates.IDLE, states.lastElement());
            assertEquals(0, UiDriver.status(UiDriver.push("Subscription:" + id.getId() + ":BUSY")));
            assertTrue("push state not seen", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return states.lastElement() == BlfStates.BUSY;
                }
            }, 10000));
        } finally {
            service.unsubscribe(SubscriptionOwner.INSTANCE, id, lamp);
        }
    }

    /**
     * A busy lamp on a line key: the busy-lamp speed dial of the config (button 9, 2002) is subscribed at the SIP stack,
     * the in-use state the stack reports lights its lamp red (and the lamp follows every later change), and pressing
     * the key dials 2002.
     */
    @Test
    public void busyLampKeyShowsReportedStateAndDials() throws Exception {
        startRegistered();
        final File log = new File(System.getProperty("cc_adapter.control") + ".log");
        final Matcher[] m = new Matcher[1];
        assertTrue("busy-lamp key not subscribed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                m[0] = Pattern.compile("(?m)^blf-subscribe (\\d+) 2002 9$").matcher(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
                return m[0].find();
            }
        }, 30000));
        FileWriter w = new FileWriter(System.getProperty("cc_adapter.control"), true);
        w.write("blf " + m[0].group(1) + " 2 9\n");
        w.close();
        assertTrue("lamp of key 9 not red", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                int[] lamp = NativeInputManager.getLamp(3, 9);
                return lamp != null && lamp[0] == 2 && lamp[1] == 1;
            }
        }, 10000));
        // the lamp follows every later change too (idle, in use, ...)
        for (int i = 0; i < 40; i++) {
            final boolean red = i % 2 == 1;
            StartedProgram.tell("blf " + m[0].group(1) + (red ? " 2" : " 0") + " 9");
            assertTrue("lamp of key 9 after change " + i, UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    int[] lamp = NativeInputManager.getLamp(3, 9);
                    return (lamp[0] == 2 && lamp[1] == 1) == red;
                }
            }, 5000));
        }
        UiDriver.key(3, 9);
        assertTrue("2002 not dialled", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Pattern.compile("(?m)^dial \\d+ 2002$").matcher(new String(Files.readAllBytes(log.toPath()), "UTF-8")).find();
            }
        }, 10000));
    }

    /** A busy lamp on the phone's screen: the busy-lamp key on button 4 (Dave, 2005), once its state is reported, shows its label in its row. */
    @Test
    public void busyLampKeyIsDrawnWithItsLabel() throws Exception {
        startRegistered();
        StartedProgram.tell("hangup");
        UiDriver.push("Display:On");
        String id = StartedProgram.awaitLog(0, "blf-subscribe (\\d+) 2005 4", 30000).group(1);
        StartedProgram.tell("blf " + id + " 2 4");
        assertTrue("row of key 4 not drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                // row 3 (key 4) differs from row 5, where no key is
                Rect window = Skin.lineWindow.getBounds();
                int y3 = Skin.getMenuRowBounds()[3].getY(), y5 = Skin.getMenuRowBounds()[5].getY();
                BufferedImage screen = R2d.getScreenImage();
                for (int x = window.getX(); x < window.getX() + window.getWidth(); x++) {
                    for (int y = 0; y < 21; y++) {
                        if (screen.getRGB(x, y3 + y) != screen.getRGB(x, y5 + y)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }, 10000));
    }

    /** Busy lamps in the dial list: with BLF enabled, a placed call's entry on the dial screen is subscribed and takes pushed states. */
    @Test
    public void dialListEntryIsSubscribed() throws Exception {
        startRegistered();
        assertEquals(0, UiDriver.status(UiDriver.push("BLF:ENABLED")));
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:2006")));
        StartedProgram.awaitLog(0, "dial \\d+ 2006", 10000);
        StartedProgram.tell("hangup");
        UiDriver.push("Display:On");
        UiDriver.push("Key:KeyPad2");
        String id = StartedProgram.awaitLog(0, "blf-subscribe (\\d+) 2006 0", 10000).group(1);
        assertEquals(0, UiDriver.status(UiDriver.push("Subscription:" + id + ":BUSY")));
        // BLF off and on again: the entry is subscribed again under its still-held id
        assertEquals(0, UiDriver.status(UiDriver.push("BLF:DISABLED")));
        assertEquals(0, UiDriver.status(UiDriver.push("BLF:ENABLED")));
        StartedProgram.awaitLog(0, "(?s)blf-subscribe " + id + " 2006 0.*blf-subscribe " + id + " 2006 0", 10000);
        assertEquals(0, UiDriver.status(UiDriver.push("Subscription:" + id + ":BUSY")));
    }
}
