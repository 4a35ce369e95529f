package cip.g3.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.pool.DateUtils;
import cip.props.Property;
import cip.setg.ScreenSaveProperty;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Display: push turns the display (renderer and backlight) off and on; the served configuration's active
 * hours (from 00:00 for 24 hours) and days (all but one that is neither today nor yesterday) keep it on.
 */
public class DisplayPowerTest {
    private int day;

    @Before
    public void start() throws Exception {
        day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 2) % 7 + 1;
        StartedProgram.serveConfig("display-tftp", "<vendorConfig>", "<vendorConfig>"
                + "<displayOnTime>00:00</displayOnTime><displayOnDuration>24:00</displayOnDuration>"
                + "<daysDisplayNotActive>" + day + "</daysDisplayNotActive>");
        StartedProgram.start();
        assertTrue(StartedProgram.waitForConfig(30000));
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

    /** Display:Default inside the active hours and days turns the display on. */
    @Test
    public void defaultInsideActiveHoursTurnsDisplayOn() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:Off")));
        assertEquals(0, UiDriver.status(UiDriver.push("Display:Default")));
        assertTrue(R2d.isActive() && NativeR2d.getLCD(1) == 1);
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

    /** An incoming call turns on a display that the active hours (one minute, half a day away) turned off; missed, it
     * turns the display off again. */
    @Test
    public void incomingCallTurnsOnDisplayOutsideActiveHours() throws Exception {
        StartedProgram.awaitLog(0, "registered 1 .*", 30000);
        ScreenSaveProperty hours = (ScreenSaveProperty) Property.getProperty("device.settings.powersave");
        UiDriver.push("Display:Default");
        Calendar later = Calendar.getInstance(DateUtils.getTimeZone());
        later.add(Calendar.HOUR_OF_DAY, 12);
        hours.configure("00:01", String.format("%02d:%02d", later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE)), "01:00", "", false);
        hours.commit();
        try {
            assertTrue("off outside active hours", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !R2d.isActive() && NativeR2d.getLCD(1) == 0;
                }
            }, 5000));
            StartedProgram.tell("incoming 1 1234 Alice");
            assertTrue("on for the ringing call", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return R2d.isActive() && NativeR2d.getLCD(1) == 1;
                }
            }, 5000));
            StartedProgram.tell("hangup");
            assertTrue("off once the missed call has gone", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !R2d.isActive() && NativeR2d.getLCD(1) == 0;
                }
            }, 5000));
        } finally {
            StartedProgram.tell("hangup");
            hours.configure("24:00", "00:00", "01:00", "" + day, false);
            hours.commit();
        }
    }

    /**
     * The screen-control keys step the brightness (codes 1 and 2) and the viewing angle (3 and 4), the LCD follows,
     * and both are kept over a restart.
     */
    @Test
    public void screenControlKeysStepBrightnessAndViewingAngleKeptOverARestart() throws Exception {
        final int b = value("device.settings.brightness");
        final int a = value("device.settings.viewingangle");
        cip.input.userio.NativeInputManager.post(10, 0, 2);
        cip.input.userio.NativeInputManager.post(10, 0, 4);
        assertTrue("brightness down, angle right", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return value("device.settings.brightness") == b - 1 && value("device.settings.viewingangle") == a + 1
                    && NativeR2d.getLCD(2) == b - 1 && NativeR2d.getLCD(3) == a + 1;
            }
        }, 5000));
        assertEquals(3, StartedProgram.reset());
        assertEquals("brightness kept", b - 1, value("device.settings.brightness"));
        assertEquals("viewing angle kept", a + 1, value("device.settings.viewingangle"));
        cip.input.userio.NativeInputManager.post(10, 0, 1);
        cip.input.userio.NativeInputManager.post(10, 0, 3);
        assertTrue("brightness up, angle left", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return value("device.settings.brightness") == b && value("device.settings.viewingangle") == a;
            }
        }, 5000));
    }

    private static int value(String name) {
        return ((cip.props.IntegerProperty) Property.getProperty(name)).getValue();
    }
}
