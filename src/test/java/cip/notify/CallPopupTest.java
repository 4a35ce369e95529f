package cip.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.props.BooleanProperty;
import static cip.system.StartedProgram.tell;
import cip.system.StartedProgram;
import cip.system.UiDriver;

import java.util.Arrays;

import org.junit.Test;

/** An incoming call opens the native pop-up with the caller's name and number; the call's end removes it. */
public class CallPopupTest {
    @Test
    public void incomingCallShowsPopupUntilItEnds() throws Exception {
        StartedProgram.start();
        assertTrue("line registered", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 30000));
        tell("incoming 1 5678 Far End");
        assertTrue("no pop-up", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return NativePopupNotification.getPopups().size() == 1;
            }
        }, 10000));
        // the pop-up opens as the call is offered and is given the caller once the call reports it
        assertTrue("caller shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                String[] popup = (String[]) NativePopupNotification.getPopups().values().iterator().next();
                return "[Far End, 5678]".equals(Arrays.asList(popup).toString());
            }
        }, 5000));
        // the pop-up's own text reached the library in the phone's language
        assertEquals("Unknown caller", NativeTranslationKeyNotification.getTranslation("UnknownCaller"));
        tell("hangup");
        assertTrue("pop-up stays", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return NativePopupNotification.getPopups().isEmpty();
            }
        }, 10000));
    }
}
