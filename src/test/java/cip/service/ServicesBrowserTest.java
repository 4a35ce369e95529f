package cip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Application;
import cip.app.CloseReason;
import cip.app.DemoApps;
import cip.app.MessageService;
import cip.app.Notification;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.comp.ListForm;
import cip.props.StringProperty;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D1: the Services key lists the services of the services URL (the XML server stand-in,
 * stubs/xsi/services.xml: Text, Menu, Directory, Input, Image, Icon menu, Malformed) and selecting
 * one shows its XML object. Keys: nav down = type 2 value 2, select = 2/9.
 */
public class ServicesBrowserTest {
    private Application services;
    private StringProperty url;
    private String oldUrl;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        url = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.servicesurl");
        oldUrl = url.getValue();
        url.setValue(base() + "/services.xml");
        services = (Application) SystemManager.getModuleByShortName("services");
    }

    private static String base() {
        return "http://localhost:" + Integer.getInteger("cip.xsi.port", 8081);
    }

    /** Opens the services page of the stand-in as a services menu entry does (its URL through Launcher). */
    private void openServicesPage() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push(base() + "/services.xml")));
        assertTrue("services list shown; front: " + (front() == null ? null : front().getTitle()), waitTitle("Services"));
    }

    @After
    public void close() throws Exception {
        UiDriver.push("Init:Services");
        if (services.isInFocus()) {
            // not closed by its Init: push (see selectingServiceShowsItsObject): close it for the other tests
            ((ComponentApplication) services).requestToClose(CloseReason.USER);
        }
        url.setValue(oldUrl);
        DemoApps.release();
    }

    private ComponentModel front() {
        ComponentApplication app = (ComponentApplication) services;
        return app.overview == null || app.overview.group == null ? null : app.overview.group.getFrontModel();
    }

    private boolean waitTitle(final String title) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return services.isInFocus() && front() != null && title.equals(front().getTitle());
            }
        }, 5000);
    }

    private void select(int index) {
        for (int i = 0; i < index; i++) {
            UiDriver.key(2, 2);
        }
        UiDriver.key(2, 9);
    }

    /** D1: the Services key (configuration: provisioning 1, the services URL) lists the services of the services URL. */
    @Test
    public void servicesKeyListsConfiguredServices() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Services")));
        assertTrue("services list shown; focused: " + SystemManager.getApplicationManager().getFocusedApplication()
            + " front: " + (front() == null ? null : front().getTitle()), waitTitle("Services"));
        assertTrue("7 services listed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((ListForm) front()).getList().size() == 7;
            }
        }, 3000));
    }

}
