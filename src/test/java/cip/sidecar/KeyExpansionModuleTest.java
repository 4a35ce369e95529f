package cip.sidecar;

import static org.junit.Assert.assertEquals;

import cip.input.userio.InputManager;
import cip.input.userio.KeyAction;
import cip.input.userio.LineKeyListener;
import cip.system.StartedProgram;
import cip.system.SystemManager;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** C14: the key expansion module of the manifest (7914) comes online: a key label is set on it and its keys reach the program. */
public class KeyExpansionModuleTest {

    @Test
    public void moduleKeyLabelIsSetAndKeyPressReachesTheProgram() throws Exception {
        StartedProgram.start();
        assertEquals(14, NativeSideCarManager.getKeyCount(1));
        final int line = NativeSideCarManager.lineOf(1, 1);
        SidecarController sidecar = (SidecarController) SystemManager.getModuleForClass(SidecarController.class)
                .getInterface(SidecarController.class);
        // the module comes online in the background: repeat until the label arrives
        long end = System.currentTimeMillis() + 10000;
        while (!"Test 2001".equals(NativeSideCarManager.getLabel(line)) && System.currentTimeMillis() < end) {
            sidecar.setModuleInfo(line, "Test 2001", false, false, false);
            Thread.sleep(200);
        }
        assertEquals("Test 2001", NativeSideCarManager.getLabel(line));

        InputManager input = (InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
        Field f = InputManager.class.getDeclaredField("lineKeyListener");
        f.setAccessible(true);
        final LineKeyListener program = (LineKeyListener) f.get(input);
        final LinkedBlockingQueue keys = new LinkedBlockingQueue();
        LineKeyListener spy = new LineKeyListener() {
            public void onLineKey(int key, KeyAction action) {
                keys.add(key + (action == KeyAction.PRESSED ? " pressed" : action == KeyAction.RELEASED ? " released" : " other"));
                if (program != null) {
                    program.onLineKey(key, action);
                }
            }
        };
        input.setLineKeyListener(spy);
        try {
            NativeSideCarManager.press(line);
            assertEquals(line + " pressed", keys.poll(5, TimeUnit.SECONDS));
            assertEquals(line + " released", keys.poll(5, TimeUnit.SECONDS));
        } finally {
            input.setLineKeyListener(program);
        }
    }
}
