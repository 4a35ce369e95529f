/*
 * Opens connections through Connector.open on loopback after StartedProgram.start and checks that
 * bytes pass: a datagram receiver with a client sending one datagram to it, and a server socket
 * accepting a plain java.net.Socket with one byte sent each way. Each test gets its port from
 * freePort and closes both ends in finally.
 */
package javax.microedition.io;

import static org.junit.Assert.assertEquals;

import cip.system.StartedProgram;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;

/** The generic connection framework opens datagram and server socket connections on loopback. */
public class ConnectorTest {

    @Before
    public void start() throws Exception {
        StartedProgram.start();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed again so the connection
        // under test can bind that number.
        DatagramSocket s = new DatagramSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Test
    public void datagramSendsAndReceivesOnLoopback() throws Exception {
        int port = freePort();
        DatagramConnection server = (DatagramConnection) Connector.open("datagram://:" + port);
        DatagramConnection client = (DatagramConnection) Connector.open("datagram://127.0.0.1:" + port);
        try {
            byte[] data = "ping".getBytes("US-ASCII");
            client.send(client.newDatagram(data, data.length));
            Datagram in = server.newDatagram(64);
            server.receive(in);
            // Offset and length are used because the 64-byte buffer holds only the four bytes of
            // ping.
            assertEquals("ping", new String(in.getData(), in.getOffset(), in.getLength(), "US-ASCII"));
        } finally {
            client.close();
            server.close();
        }
    }

    @Test
    public void serverSocketAcceptsAConnection() throws Exception {
        int port = freePort();
        StreamConnectionNotifier server = (StreamConnectionNotifier) Connector.open("socket://:" + port);
        Socket client = new Socket("127.0.0.1", port);
        try {
            // The client Socket is already connected to the listening port, so acceptAndOpen
            // returns it at once.
            StreamConnection c = server.acceptAndOpen();
            client.getOutputStream().write('x');
            client.getOutputStream().flush();
            InputStream in = c.openInputStream();
            assertEquals('x', in.read());
            OutputStream out = c.openOutputStream();
            out.write('y');
            out.flush();
            assertEquals('y', client.getInputStream().read());
            c.close();
        } finally {
            client.close();
            server.close();
        }
    }
}
