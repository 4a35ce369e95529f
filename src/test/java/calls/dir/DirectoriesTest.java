package calls.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Application;
import cip.app.DemoApps;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.comp.ListForm;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import org.junit.Test;

/** C5: the Directories key opens the Directories application with its menu (missed, received, placed calls); Init:Directories closes it. */
public class DirectoriesTest {
    @Test
    public void directoriesKeyShowsCallHistoryMenu() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Directories")));
            assertTrue("menu shown; focused: " + SystemManager.getApplicationManager().getFocusedApplication(),
                UiDriver.waitFor(new UiDriver.Check() {
                    public boolean ok() {
                        ComponentModel m = front(app);
                        return app.isInFocus() && m instanceof DirMenuModel && ((ListForm) m).getList().size() == 3;
                    }
                }, 5000));
            assertEquals(0, UiDriver.status(UiDriver.push("Init:Directories")));
            assertTrue("closed", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !app.isInFocus();
                }
            }, 3000));
        } finally {
            DemoApps.release();
        }
    }

    private static ComponentModel front(ComponentApplication app) {
        return app.overview == null || app.overview.group == null ? null : app.overview.group.getFrontModel();
    }
}
