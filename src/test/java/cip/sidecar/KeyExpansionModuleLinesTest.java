package cip.sidecar;

import static org.junit.Assert.assertTrue;

import cip.input.userio.NativeInputManager;
import cip.system.StartedProgram;
import cip.system.UiDriver;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * A key expansion module (7914) whose first two keys (buttons 9 and 10) the TFTP config makes calling lines, given
 * to module 1 by its deviceLine 2: the keys show their lines' labels and follow their calls.
 */
public class KeyExpansionModuleLinesTest {

    @Before
    public void start() throws Exception {
        System.setProperty("cip.sidecar.modules", "7914");
        StartedProgram.serveConfig("kem-tftp",
            "<line button=\"9\">", "<line button=\"9\"><featureID>9</featureID><featureLabel>Desk D</featureLabel>"
                + "<name>1006</name><proxy>USECALLMANAGER</proxy></line><line button=\"12\">",
            "<line button=\"10\">", "<line button=\"10\"><featureID>9</featureID><featureLabel>Desk E</featureLabel>"
                + "<name>1007</name><proxy>USECALLMANAGER</proxy></line><line button=\"13\">",
            "</device>", "<addOnModules><addOnModule idx=\"1\"><deviceLine>2</deviceLine>"
                + "<loadInformation>KEM0100</loadInformation></addOnModule></addOnModules></device>");
        StartedProgram.startWith(null, "device.settings.config.sidecar.addonmodule1.loadId=KEM0100\n");
    }

    /** A call ringing on the line of module key 2 shows there with the line's label, the ringing icon and a flashing lamp. */
    @Test
    public void lineKeyOnTheModuleFollowsItsRingingCall() throws Exception {
        final int key = NativeSideCarManager.lineOf(1, 2);
        StartedProgram.awaitLog(0, "registered " + key + " 1007", 40000);
        StartedProgram.tell("incoming " + key + " 4455 Rita");
        assertTrue("Desk E ringing on module key 2", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                int[] lamp = NativeInputManager.getLamp(3, key);
                return "Desk E".equals(NativeSideCarManager.getLabel(key))
                    && Arrays.equals(new int[] {11, 12, 300}, NativeSideCarManager.getIcon(key))
                    && lamp != null && lamp[0] == 7;
            }
        }, 10000));
    }
}
