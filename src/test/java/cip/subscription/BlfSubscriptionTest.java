package cip.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.props.BooleanProperty;
import cip.app.StateValue;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import java.util.Vector;

import org.junit.Test;

/**
 * C7: a BLF subscription goes through the SubscriptionManager to the SIP stack (NativeCC.ccBLFSubscribe;
 * the stand-in answers idle), and a Subscription: push sets the lamp state the subscriber sees.
 */
public class BlfSubscriptionTest {
    @Test
    public void subscriptionGetsStateFromStackAndPush() throws Exception {
        StartedProgram.start();
        assertTrue("line registered", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 30000));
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
}
