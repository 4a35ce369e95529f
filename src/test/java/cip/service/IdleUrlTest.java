/*
 * Tests that the idle page opens once the phone has been idle for the configured time, opens again
 * after it is closed, stays away while a call is up, and shows an error page with a soft key when
 * the idle URL does not exist. Each test calls setUp and later, in a finally block, tearDown,
 * which undoes the idle settings. Every check polls through UiDriver.waitFor, using pageShown and
 * calls as the conditions.
 */
package cip.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.app.DemoApps;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import static cip.system.StartedProgram.tell;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import org.junit.Test;

/** With an idle URL and idle timer configured, the idle page opens each time the phone has been idle that long. */
public class IdleUrlTest {
    /**
     * The module looked up by the short name "services"; its front model is where the idle page
     * appears.
     */
    private ComponentApplication services;
    private StringProperty url;
    private IntegerProperty timer;

    @Test
    public void idlePageOpensAfterIdleTimeout() throws Exception {
        setUp();
        try {
            // The timer is set to 2 in setUp, but the wait allows up to 10000 ms for the page to
            // appear.
            assertTrue("idle page shown", UiDriver.waitFor(pageShown(), 10000));
            // closed, it opens again after the next idle period
            services.requestToClose(CloseReason.USER);
            assertTrue("idle page closed", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !services.isActive();
                }
            }, 5000));
            // This second wait shows that the page came back after a new idle period, not that it
            // simply stayed open.
            assertTrue("idle page shown again", UiDriver.waitFor(pageShown(), 10000));
        } finally {
            tearDown();
        }
    }

    /** A call left alone longer than the idle timer keeps the idle page away; it opens once the call is gone. */
    @Test
    public void noIdlePageWhileACallIsUp() throws Exception {
        StartedProgram.start();
        tell("incoming 1 5678 Far End");
        assertTrue("call up", UiDriver.waitFor(calls(1), 20000));
        // setUp runs only after the call is up, so the idle settings are applied while the call
        // already exists.
        setUp();
        try {
            // This waits the full 5000 ms and must see no idle page, which is longer than the wait
            // that was enough in the first test.
            assertFalse("no idle page in a call", UiDriver.waitFor(pageShown(), 5000));
            tell("hangup");
            assertTrue("call gone", UiDriver.waitFor(calls(0), 5000));
            assertTrue("idle page shown after the call", UiDriver.waitFor(pageShown(), 10000));
        } finally {
            // The call is hung up again here so that a failed assertion does not leave it up for
            // later tests.
            tell("hangup");
            tearDown();
        }
    }

    /** An idle URL that does not exist shows the error, and its page gets a soft key that leaves it. */
    @Test
    public void missingIdlePageShowsErrorAndCanBeLeft() throws Exception {
        setUp();
        try {
            // This replaces the text.xml URL that setUp configured.
            url.setValue("http://localhost:" + Integer.getInteger("cip.xsi.port", 8081) + "/nosuch.xml");
            assertTrue("error page with a soft key", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    ComponentModel front = services.overview == null || services.overview.group == null ? null : services.overview.group.getFrontModel();
                    if (!services.isInFocus() || front == null) {
                        return false;
                    }
                    // Any non-null dynamic feature on the front model counts as the soft key.
                    for (AppEvent key : front.getDynamicFeatures()) {
                        if (key != null) {
                            return true;
                        }
                    }
                    return false;
                }
            }, 15000));
        } finally {
            tearDown();
        }
    }

    private void setUp() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        // the downloaded configuration sets the idle settings too: set them after it
        assertTrue("config processed", StartedProgram.waitForConfig(15000));
        services = (ComponentApplication) SystemManager.getModuleByShortName("services");
        url = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.idleurl");
        timer = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.idletimer");
        url.setValue("http://localhost:" + Integer.getInteger("cip.xsi.port", 8081) + "/text.xml");
        timer.setValue(2);
    }

    private void tearDown() {
        // Both idle settings are reset before services is closed and the demo apps are released.
        timer.setValue(0);
        url.setValue("");
        services.requestToClose(CloseReason.USER);
        DemoApps.release();
    }

    private UiDriver.Check pageShown() {
        return new UiDriver.Check() {
            public boolean ok() {
                // overview and its group are checked for null so that polling before the page
                // exists returns false instead of throwing.
                ComponentModel front = services.overview == null || services.overview.group == null ? null : services.overview.group.getFrontModel();
                // The page is recognised only by its title, so any front page titled "Help desk"
                // passes.
                return services.isInFocus() && front != null && "Help desk".equals(front.getTitle());
            }
        };
    }

    private static UiDriver.Check calls(final int count) {
        return new UiDriver.Check() {
            public boolean ok() {
                // The call-count property is read again on each poll.
                return ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount")).getValue() == count;
            }
        };
    }
}
