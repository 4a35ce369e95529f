package cip.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The launcher runs main, the configured modules load and the system state becomes 3. */
public class StartTest {
    @Test
    public void startReachesStateThreeWithFirstApplicationLoaded() throws Exception {
        StartedProgram.start();
        assertEquals(3, SystemManager.getSystemState());
        SystemModule app = SystemManager.getModuleByShortName("callui");
        assertNotNull(app);
        assertEquals(SystemModule.LOADED, app.getState());
    }
}
