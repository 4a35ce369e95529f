package cip.sidecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.system.StartedProgram;
import cip.system.UiDriver;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/**
 * A key expansion module (7914, attached by -Dcip.sidecar.modules) whose load id a manifest in the data folder
 * names starts with the program, and carries the speed dials that the TFTP config puts on
 * buttons 9 and 10 (its keys 1 and 2): the call screens' line models show their labels on it, and pressing a
 * module key dials the speed dial (the cc_adapter stand-in logs "dial <id> <number>").
 */
public class KeyExpansionModuleTest {

    @Before
    public void start() throws Exception {
        System.setProperty("cip.sidecar.modules", "7914");
        StartedProgram.startWith(null, "device.settings.config.sidecar.addonmodule1.loadId=KEM0100\n");
    }

    @Test
    public void moduleKeysShowConfiguredSpeedDialsAndAPressDials() throws Exception {
        assertEquals(14, NativeSideCarManager.getKeyCount(1));
        final int bob = NativeSideCarManager.lineOf(1, 1), carol = NativeSideCarManager.lineOf(1, 2);
        assertTrue("labels on module keys 1 and 2", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "Bob".equals(NativeSideCarManager.getLabel(bob)) && "Carol".equals(NativeSideCarManager.getLabel(carol));
            }
        }, 40000));
        NativeSideCarManager.press(carol);
        assertTrue("speed dial 2003 dialled", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                File log = new File(System.getProperty("cc_adapter.control") + ".log");
                return log.exists() && Pattern.compile("(?m)^dial \\d+ 2003$").matcher(new String(Files.readAllBytes(log.toPath()), "UTF-8")).find();
            }
        }, 10000));
    }

    /** The Privacy key of the config (button 11, module key 3) shows its label as well as its lamp. */
    @Test
    public void privacyKeyShowsItsLabel() throws Exception {
        final int privacy = NativeSideCarManager.lineOf(1, 3);
        assertTrue("Privacy label on module key 3", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "Privacy".equals(NativeSideCarManager.getLabel(privacy));
            }
        }, 40000));
    }
}
