package cip.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.StateValue;
import cip.props.BooleanProperty;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The subscription test module (blftest, listed by a manifest in the data folder) drives the framework from pushes: SubManager:UNAVAIL
 * ends the subscriptions at their subscribers, SubManager:AVAIL makes them again at the SIP stack
 * (NativeCC.ccBLFSubscribe, logged by the stand-in), BLF:ENABLED / BLF:DISABLED switch busy-lamp fields.
 */
public class SubscriptionPushTest {

    @Test
    public void pushesDriveTheSubscriptionFramework() throws Exception {
        StartedProgram.startWith("blftest", "");
        assertTrue("line registered", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 30000));
        final Vector events = new Vector();
        SubscriberListener subscriber = new SubscriberListener() {
            public void onSubscribe(SubscriptionOwner owner, TransactionId id) {
                events.addElement("rejected");
            }

            public void onUnsubscribe(SubscriptionOwner owner, TransactionId id) {
                events.addElement("ended");
            }

            public void onStateChange(SubscriptionOwner owner, TransactionId id, StateValue state) {
                events.addElement(state);
            }
        };
        SubscriptionService service = (SubscriptionService) SystemManager.getModuleForClass(SubscriptionService.class)
                .getInterface(SubscriptionService.class);
        // Final because the anonymous checks read it. The same id goes into the log pattern, so
        // only lines for this subscription are counted.
        final TransactionId id = TransactionId.allocate();
        service.subscribe(SubscriptionOwner.INSTANCE, id, new SubscriptionKey("", "2004"), subscriber);
        try {
            assertTrue("not subscribed at the stack", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return stackSubscriptions(id) == 1;
                }
            }, 10000));
            // Pushed only once the stack has the subscription, so the "ended" event follows the
            // first subscribe rather than racing it.
            assertEquals(0, UiDriver.status(UiDriver.push("SubManager:UNAVAIL")));
            assertTrue("subscriber not told the end", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return events.contains("ended");
                }
            }, 10000));
            assertEquals(0, UiDriver.status(UiDriver.push("SubManager:AVAIL")));
            assertTrue("not subscribed again", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    // Exactly 2 because the whole log is counted from its start: one line from the
                    // first subscribe plus one from the resubscription after AVAIL.
                    return stackSubscriptions(id) == 2;
                }
            }, 10000));
        } finally {
            // In finally so the subscription is ended even when one of the waits fails.
            service.unsubscribe(SubscriptionOwner.INSTANCE, id, subscriber);
        }
        BooleanProperty enabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.config.blfenabled");
        // Each push must answer status 0, and the property is read directly afterwards with no
        // waitFor.
        assertEquals(0, UiDriver.status(UiDriver.push("BLF:ENABLED")));
        assertTrue(enabled.getValue());
        assertEquals(0, UiDriver.status(UiDriver.push("BLF:DISABLED")));
        assertTrue(!enabled.getValue());
    }

    /** How often the stand-in stack was asked to subscribe 2004 under the id ("blf-subscribe <id> 2004 0"). */
    private static int stackSubscriptions(TransactionId id) throws Exception {
        File log = new File(System.getProperty("cc_adapter.control") + ".log");
        // (?m) with ^ and $ matches whole log lines only. If the log does not exist yet, the empty
        // text gives a count of 0. For example, a log with "blf-subscribe 7 2004 0" twice and
        // "blf-subscribe 7 2002 9" once counts 2 for id 7.
        Matcher m = Pattern.compile("(?m)^blf-subscribe " + id.getId() + " 2004 0$")
                .matcher(log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "");
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }
}
