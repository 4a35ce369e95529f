package cip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.http.Loopback;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import org.junit.Test;

/**
 * The first demo application (TestApp$Counter), loaded by a manifest in the data folder that lists it, raises
 * itself on its timer and shows its next set of softkeys.
 */
public class CounterAppTest {
    @Test
    public void counterRaisesItselfAndAdvancesItsSoftkeys() throws Exception {
        StartedProgram.startWith("testapp", "");
        final Application counter = (Application) SystemManager.getModuleByShortName("testapp");
        assertTrue(counter instanceof TestApp$Counter);
        final int before = counter.getDynamicFeatures().length;
        final boolean[] focused = new boolean[1];
        assertTrue("the softkeys advanced and the app took the focus", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                focused[0] |= counter.isInFocus();
                int now = counter.getDynamicFeatures().length;
                return focused[0] && now != before && now >= 1 && now <= 6;
            }
        }, 8000));
        assertTrue("Watch me count...".equals(counter.getStatus().getName()));
    }

    /** ModeInfo answers for the focused demo, which leaves the answer to the base class: its status and soft keys. */
    @Test
    public void modeInfoAnswersForTheFocusedDemo() throws Exception {
        StartedProgram.startWith("testapp", "");
        final Application counter = (Application) SystemManager.getModuleByShortName("testapp");
        assertTrue("demo focused", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return counter.isInFocus();
            }
        }, 8000));
        Loopback r = Loopback.get("Java/ModeInfo");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.indexOf("<Status>Watch me count...</Status>") != -1);
        assertTrue(r.body, r.body.indexOf("<Field Index=\"0\" Name=\"") != -1);
    }
}
