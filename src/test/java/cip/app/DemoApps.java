package cip.app;

import cip.system.SystemManager;
import cip.system.Timer2;

/**
 * Not a test: the demo app (testapp, TestApp$Counter), where a test's manifest lists it,
 * raises itself with DEMAND_FOCUS every 3 s; tests that drive another app's screen hold its timer
 * meanwhile and let it run again afterwards.
 */
public final class DemoApps {
    private DemoApps() {
    }

    private static Timer2 timer() {
        Object app = SystemManager.getModuleByShortName("testapp");
        return app instanceof SampleApp ? ((SampleApp) app).timer : null;
    }

    /** Stops the demo's raise timer and minimizes the demo if it is up (after a raise already on its way). */
    public static void hold() {
        Timer2 t = timer();
        if (t != null) {
            t.cancel();
            try {
                Thread.sleep(300); // a raise the timer already sent lands first
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Application app = (Application) SystemManager.getModuleByShortName("testapp");
            if (app.isActive()) {
                app.minimize();
            }
        }
    }

    /** Starts the demo's raise timer again (3 s, repeating). */
    public static void release() {
        Timer2 t = timer();
        if (t != null && !t.isRunning()) {
            t.restart(3000, 0);
        }
    }
}
