/*
 * Checks the installer module against the configured services: a suite that can be fetched ends up
 * in its storage folder as suite.jar and suite.jad, is found with MIDlet-Version 1.0 and shows as
 * the second entry of the services menu, while a suite that cannot be fetched stays in the
 * module's errorMidlets. Both tests call ExampleSuite.jadUrl and StartedProgram.start before
 * anything else, and the first holds DemoApps until its finally block releases it.
 */
package cip.midp.midletsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Application;
import cip.app.DemoApps;
import cip.cfg.XmlServiceObject;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.comp.ListForm;
import cip.midp.ExampleSuite;
import cip.midp.storage.PathResolver;
import cip.midp.storage.SuiteDescriptor;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;
import cip.ui.view.AppRequest;

import java.io.File;

import org.junit.Test;

/**
 * A MIDlet entry (category 1) of the phone-services configuration is installed by the
 * installer module from its JAD URL (the XML services stand-in on loopback) and listed in the
 * services menu.
 */
public class InstallerModuleTest {

    /**
     * Returns null while the overview or its group is not yet built, so the polling check can call
     * it early without a NullPointerException; instanceof on null is then simply false.
     */
    private static ComponentModel front(Application services) {
        ComponentApplication app = (ComponentApplication) services;
        return app.overview == null || app.overview.group == null ? null : app.overview.group.getFrontModel();
    }

    @Test
    public void configuredSuiteIsInstalledAndListedInServicesMenu() throws Exception {
        ExampleSuite.jadUrl();
        StartedProgram.start();
        DemoApps.hold();
        // The try pairs hold with the release below, so DemoApps is released even when an
        // assertion fails.
        try {
            assertTrue("installed", ExampleSuite.provision());
            File folder = PathResolver.getFolder(new SuiteDescriptor("Example", "Notes"));
            assertTrue(new File(folder, "suite.jar").isFile() && new File(folder, "suite.jad").isFile());
            assertEquals("1.0", new SuiteId(SuiteManager.getInstance().findSuite("Example", "Notes")).getAttribute("MIDlet-Version"));
            // An empty errorMidlets set shows the successful install left nothing behind for a
            // retry.
            assertTrue("not retried", ((InstallerModule) SystemManager.getModuleByShortName("midp")).errorMidlets.isEmpty());

            final Application services = (Application) SystemManager.getModuleByShortName("services");
            // Pushing the services key must report status 0 before the menu is polled for up to 5
            // seconds.
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Services")));
            assertTrue("services menu of 2 entries", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return services.isInFocus() && front(services) instanceof ListForm
                        && ((ListForm) front(services)).getList().size() == 2;
                }
            }, 5000));
            // Index 1 is the second of the two list entries checked above, the one expected to
            // point at Example/Notes.
            AppRequest entry = (AppRequest) ((ListForm) front(services)).getList().get(1);
            assertEquals("Notes", entry.getView().getLabel());
            assertEquals("Application:Example/Notes", entry.data.toString());
        } finally {
            DemoApps.release();
        }
    }

    /** An entry whose suite cannot be fetched is kept for the retry installer. */
    @Test
    public void unreachableSuiteIsKeptForRetry() throws Exception {
        ExampleSuite.jadUrl();
        StartedProgram.start();
        final InstallerModule module = (InstallerModule) SystemManager.getModuleByShortName("midp");
        // Both the JAD path and the entry name are rewritten to Missing, so the failed entry can
        // be told apart by getName in the check below.
        ExampleSuite.setServices(ExampleSuite.services().replace("/Notes.jad", "/Missing.jad").replace(">Notes<", ">Missing<"));
        assertTrue("failed install kept", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return module.errorMidlets.size() == 1
                    && "Missing".equals(((XmlServiceObject) module.errorMidlets.iterator().next()).getName());
            }
        }, 10000));
    }
}
