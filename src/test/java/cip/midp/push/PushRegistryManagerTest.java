/*
 * Exercises PushRegistryManager on real loopback ports. Each test takes a free port by binding
 * port 0 and closing the socket, writes a suite.jad with MIDlet-Push lines into the suite folder,
 * starts the registry and registers the suite, and unregisters it in a finally block. A datagram
 * port that cannot be bound is taken as proof that the registry listens on it. The second test
 * asks PushRegistry.listConnections, from a thread whose group is attached to a MIDlet context,
 * which connections have input waiting.
 */
package cip.midp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.midp.midlet.MIDletContext;
import cip.midp.midletsuite.SuiteId;
import cip.midp.storage.PathResolver;
import cip.midp.storage.SuiteDescriptor;
import cip.system.StartedProgram;
import cip.system.SystemThreadGroup;
import cip.system.UiDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.io.PushRegistry;

import org.junit.Test;

/** A suite's push registration is recorded in its push.db and its connection is listened on until removed. */
public class PushRegistryManagerTest {

    /**
     * A BindException means some socket already holds the port, which here is read as the registry
     * listening; a successful bind is closed at once so the port stays free.
     */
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
        // Port 0 lets the system choose a free port; it is closed again so the registry can bind
        // it, leaving a short gap in which another process could take it.
        DatagramSocket s = new DatagramSocket(0);
        int port = s.getLocalPort();
        s.close();
        SuiteDescriptor suite = new SuiteDescriptor("Tests", "PushSuite");
        File folder = PathResolver.getFolder(suite);
        folder.mkdirs();
        FileOutputStream jad = new FileOutputStream(new File(folder, "suite.jad"));
        // Each push line gives the connection URL, the MIDlet class to launch and the allowed
        // sender filter, here any sender.
        jad.write(("MIDlet-Name: PushSuite\nMIDlet-Vendor: Tests\nMIDlet-Version: 1.0\n"
                + "MIDlet-1: Push, , test.PushMidlet\nMIDlet-Push-1: datagram://:" + port + ", test.PushMidlet, *\n")
                .getBytes("UTF-8"));
        jad.close();

        PushRegistryManager registry = PushRegistryManager.getInstance();
        registry.start();
        registry.registerSuite(new SuiteId(suite));
        try {
            // After registerSuite the registration file must exist and the datagram port must be
            // held.
            assertTrue(new File(folder, "push.db").isFile());
            assertTrue(bound(port));
        } finally {
            registry.unregisterSuite(suite);
        }
        // push.db is gone as soon as unregisterSuite returns, but the port may be released later,
        // so it is polled every 50 ms for up to 5 seconds before the final check.
        assertFalse(new File(folder, "push.db").exists());
        long end = System.currentTimeMillis() + 5000;
        while (bound(port) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(bound(port));
    }

    /** The connections with input waiting, as a MIDlet of the context sees them. */
    private static String[] waiting(MIDletContext mc) throws Exception {
        SystemThreadGroup group = new SystemThreadGroup("MIDlet");
        group.setAttachment(mc);
        // A one-element array lets the anonymous thread hand back its result; join makes that
        // write visible before the read below.
        final String[][] names = new String[1][];
        Thread t = new Thread(group, "listConnections") {
            public void run() {
                names[0] = PushRegistry.listConnections(true);
            }
        };
        t.start();
        t.join();
        return names[0];
    }

    /**
     * A MIDlet woken by a datagram and a TCP connection finds both waiting once it runs (its
     * entries no longer listen); the TCP connection it did not take is closed when the entry
     * listens again after the MIDlet ended, instead of launching the MIDlet once more.
     */
    @Test
    public void wakingInputWaitsForTheMidlet() throws Exception {
        StartedProgram.start();
        DatagramSocket d = new DatagramSocket(0);
        int udp = d.getLocalPort();
        d.close();
        ServerSocket ss = new ServerSocket(0);
        int tcp = ss.getLocalPort();
        ss.close();
        SuiteDescriptor suite = new SuiteDescriptor("Tests", "WakeSuite");
        File folder = PathResolver.getFolder(suite);
        folder.mkdirs();
        FileOutputStream jad = new FileOutputStream(new File(folder, "suite.jad"));
        jad.write(("MIDlet-Name: WakeSuite\nMIDlet-Vendor: Tests\nMIDlet-Version: 1.0\nMIDlet-1: Wake, , test.WakeMidlet\n"
                + "MIDlet-Push-1: datagram://:" + udp + ", test.WakeMidlet, *\n"
                + "MIDlet-Push-2: socket://:" + tcp + ", test.WakeMidlet, *\n").getBytes("UTF-8"));
        jad.close();
        final MIDletContext mc = new MIDletContext(new SuiteId(suite), "Wake, , test.WakeMidlet");
        PushRegistryManager registry = PushRegistryManager.getInstance();
        registry.start();
        registry.registerSuite(new SuiteId(suite));
        Socket client = null;
        try {
            DatagramSocket sender = new DatagramSocket();
            // A 4-byte datagram and a TCP connection make two waking inputs, so two connections
            // should be reported as waiting.
            sender.send(new DatagramPacket("wake".getBytes("UTF-8"), 4, InetAddress.getLoopbackAddress(), udp));
            sender.close();
            client = new Socket(InetAddress.getLoopbackAddress(), tcp);
            // With the timeout, the read below fails after 5 seconds instead of hanging if the
            // connection is never closed.
            client.setSoTimeout(5000);
            assertTrue("both queued", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return waiting(mc).length == 2;
                }
            }, 5000));
            // Registering the MIDlet must leave both inputs waiting for it to take.
            registry.registerMidlet(mc);
            assertEquals(2, waiting(mc).length);
            registry.unregisterMidlet(mc);
            // Unregistering the MIDlet lets its entries listen again, which closes the TCP
            // connection it never took, so the client reads end of stream, -1.
            assertEquals("waking connection closed", -1, client.getInputStream().read());
        } finally {
            // client stays null if sending the datagram or connecting threw first.
            if (client != null) {
                client.close();
            }
            registry.unregisterSuite(suite);
        }
    }
}
