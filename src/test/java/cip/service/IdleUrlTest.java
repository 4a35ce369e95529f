package cip.service;

import static org.junit.Assert.assertTrue;

import cip.app.CloseReason;
import cip.app.DemoApps;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import org.junit.Test;

/** B11: with an idle URL and idle timer configured, the idle page opens once the phone has been idle that long. */
public class IdleUrlTest {
    @Test
    public void idlePageOpensAfterIdleTimeout() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        // the downloaded configuration sets the idle settings too: set them after it
        assertTrue("config processed", StartedProgram.waitForConfig(15000));
        final ComponentApplication services = (ComponentApplication) SystemManager.getModuleByShortName("services");
        StringProperty url = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.idleurl");
        IntegerProperty timer = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.idletimer");
        url.setValue("http://localhost:" + Integer.getInteger("cip.xsi.port", 8081) + "/text.xml");
        timer.setValue(2);
        try {
            assertTrue("idle page shown", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    ComponentModel front = services.overview == null || services.overview.group == null ? null : services.overview.group.getFrontModel();
                    return services.isInFocus() && front != null && "Help desk".equals(front.getTitle());
                }
            }, 10000));
        } finally {
            timer.setValue(0);
            url.setValue("");
            services.requestToClose(CloseReason.USER);
            DemoApps.release();
        }
    }
}
