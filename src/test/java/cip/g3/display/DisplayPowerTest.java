package cip.g3.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.system.StartedProgram;
import cip.system.UiDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** B10: the Display: push turns the display (renderer and backlight) off and on. */
public class DisplayPowerTest {
    @Before
    public void start() throws Exception {
        StartedProgram.start();
    }

    @After
    public void displayOn() throws Exception {
        UiDriver.push("Display:On");
    }

    @Test
    public void displayOffThenOn() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:Off")));
        assertFalse("renderer and backlight off", R2d.isActive() || NativeR2d.getLCD(1) != 0);
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        assertTrue("renderer and backlight on again", R2d.isActive() && NativeR2d.getLCD(1) == 1);
    }

    /** A bad state or an interval outside 0..1440 minutes is refused and leaves the display as it is. */
    @Test
    public void invalidDisplayPushIsRefused() throws Exception {
        UiDriver.push("Display:On");
        assertEquals(1, UiDriver.status(UiDriver.push("Display:Dim")));
        assertEquals(1, UiDriver.status(UiDriver.push("Display:Off:1441")));
        assertEquals(1, UiDriver.status(UiDriver.push("Display:Off:5:1")));
        assertTrue(R2d.isActive());
    }
}
