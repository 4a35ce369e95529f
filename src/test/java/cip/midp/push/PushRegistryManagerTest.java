package cip.midp.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.midp.midletsuite.SuiteId;
import cip.midp.storage.PathResolver;
import cip.midp.storage.SuiteDescriptor;
import cip.system.StartedProgram;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.net.DatagramSocket;

import org.junit.Test;

/** H3: a suite's push registration is recorded in its push.db and its connection is listened on until removed. */
public class PushRegistryManagerTest {

    private static boolean bound(int port) throws Exception {
        try {
            new DatagramSocket(port).close();
            return false;
        } catch (BindException e) {
            return true;
        }
    }

    @Test
    public void datagramRegistrationIsRecordedAndListenedOn() throws Exception {
        StartedProgram.start();
        DatagramSocket s = new DatagramSocket(0);
        int port = s.getLocalPort();
        s.close();
        SuiteDescriptor suite = new SuiteDescriptor("Tests", "PushSuite");
        File folder = PathResolver.getFolder(suite);
        folder.mkdirs();
        FileOutputStream jad = new FileOutputStream(new File(folder, "suite.jad"));
        jad.write(("MIDlet-Name: PushSuite\nMIDlet-Vendor: Tests\nMIDlet-Version: 1.0\n"
                + "MIDlet-1: Push, , test.PushMidlet\nMIDlet-Push-1: datagram://:" + port + ", test.PushMidlet, *\n")
                .getBytes("UTF-8"));
        jad.close();

        PushRegistryManager registry = PushRegistryManager.getInstance();
        registry.start();
        registry.registerSuite(new SuiteId(suite));
        try {
            assertTrue(new File(folder, "push.db").isFile());
            assertTrue(bound(port));
        } finally {
            registry.unregisterSuite(suite);
        }
        assertFalse(new File(folder, "push.db").exists());
        long end = System.currentTimeMillis() + 5000;
        while (bound(port) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(bound(port));
    }
}
