package cip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import org.junit.Before;
import org.junit.Test;

/**
 * The soft-key bar demo (TestApp$SoftkeyBarApp, listed by a manifest in the data folder) fills the soft-key bar
 * with labels of its own when its Activate key is pressed and gives the bar back when a label is pressed.
 */
public class SoftkeyBarAppTest {
    private Application demo;

    @Before
    public void start() throws Exception {
        StartedProgram.startWith("skbar", "device.system.modules.skbar=cip.app.TestApp$SoftkeyBarApp\n"
                + "device.system.modules.skbar.name=Softkey Bar Demo\n");
        assertTrue(StartedProgram.waitForConfig(30000));
        demo = (Application) SystemManager.getModuleByShortName("skbar");
    }

    private boolean firstKey(final String label) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                SoftkeyManager softkeys = ((ResourceHolder) SystemManager.getModuleByName("application.softkeybar")).getResource();
                AppEvent[] keys = softkeys.getFeatures();
                return demo.isInFocus() && keys.length > 0 && label.equals(keys[0].getLabel());
            }
        }, 5000);
    }

    /** After the bar is given back, the soft keys are the focused application's again. */
    @Test
    public void barGivenBackShowsTheApplicationsSoftKeysAgain() throws Exception {
        assertTrue("demo focused with its Activate key", firstKey("Activate"));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
        assertTrue("the demo's labels on the bar", firstKey("Press"));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
        assertTrue("the application's soft keys back", firstKey("Activate"));
    }
}
