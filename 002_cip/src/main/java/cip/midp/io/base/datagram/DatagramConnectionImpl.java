package cip.midp.io.base.datagram;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.Hashtable;

import javax.microedition.io.Datagram;
import javax.microedition.io.UDPDatagramConnection;

import cip.midp.io.base.ConnectionBase;

public class DatagramConnectionImpl extends ConnectionBase implements UDPDatagramConnection {
    MulticastSocket socket;
    private String host = null; // null host means accept on any address
    private int port;
    private boolean server;
    private boolean closed = false;

    // push targets registered per port
    private static final Hashtable pendingByPort = new Hashtable();

    // gets the host from the URL, or null if none specified. The URL is everthing after the "//"
    protected static String parseHost(String url) {
        int n;
        n = url.indexOf(':');

        if (n < 0) {
            throw new IllegalArgumentException("No ':' in protocol name " + url);
        }

        if (n == 0) { //null host
            return null; 
        }

        return url.substring(0, n);
    }

    // gets the port from the URL, or zero if none specified. The URL is everthing after the "//"
    protected static int parsePort(String url) {
        int n, m;
        n = url.indexOf(':');

        if (n < 0) {
            throw new IllegalArgumentException("No ':' in protocol name " + url);
        }

        m = url.indexOf(';');
        String portToParse;

        if (m == -1) {
            portToParse = url.substring(n + 1);
        } else {
            portToParse = url.substring(n + 1, m);
        }

        if (portToParse.length() == 0) {
            return 0;
        }

        try {
            return Integer.parseInt(portToParse);
        } catch (NumberFormatException nfe) {
            throw new IllegalArgumentException("Invalid port: " + portToParse);
        }
    }

    // gets the mode from the URL ("server" for receiving datagrams), or null if none specified
    protected static String parseMode(String url) {
        String key = ";mode=";
        int n;
        n = url.indexOf(key);

        if (n == -1) {
            return null;
        }

        return url.substring(n + key.length());
    }

    // converts a string address to octets; only the first octet is read
    protected static int[] parseAddressBytes(String host) {
        if (host == null) {
            return null;
        }

        int address[] = new int[4];
        int i, bn;
        bn = 0;

        for (i = 0; i < 3; i++) {
            int nbn = host.indexOf('.', bn);

            if (nbn == -1) {
                break;
            }

            try {
                address[i] = Integer.parseInt(host.substring(bn, nbn));
            } catch (Exception e) {
                break;
            } //catch
            if (address[i] < 0 || address[i] > 255) {
                break;
            }
        } // for

        return i == 3 ? address : null;
    }

    // decides whether this host address is in the multicast range
    protected static boolean isMulticastAddress(String host) {
        int []address = parseAddressBytes(host);

        if (address == null) {
            return false;
        }
        return address[0] >= 224;
    }

    @Override
    public void openConnection(String name, int mode, boolean timeouts) throws IOException {
        // check prefix
        if (name.charAt(0) != '/' ||
                name.charAt(1) != '/') {
            throw new IllegalArgumentException("Protocol must start with \"//\" " + name);
        }

        name = name.substring(2);

        host = parseHost(name);
        port = parsePort(name);

        if (port < 0) {
            throw new IllegalArgumentException("Bad port number \"//\" " + name);
        }

        // determine server
        server = (host == null || (parseMode(name) != null && parseMode(name).equals("server")));

        checkPermission();

        if (server) {
            // reserve the port for datagram receiving
            try {
                if (((DatagramImpl) pendingByPort.get(new Integer(port))) != null) {
                    // a push target is pending for this port
                    socket = new MulticastSocket(port);
                } else {
                    // otherwise the port must not be reused
                    socket = new MulticastSocket(null);
                    socket.setReuseAddress(false);
                    socket.bind(new InetSocketAddress(port));
                }
            } catch (SocketException se) {
                throw new IOException("Second attempt to allocate UDPDatagramConnection on the same port will fail");
            }

            if (isMulticastAddress(host)) {
                socket.joinGroup(InetAddress.getByName(host));
            }
        } else {
            // client: any free port for sending
            socket = new MulticastSocket(0);
        }

    }

    @Override
    public int getMaximumLength() throws IOException {
        ensureOpen();
        try {
            return socket.getReceiveBufferSize();
        } catch (SocketException se) {
            throw new IOException(se.getMessage());
        }
    }

    @Override
    public int getNominalLength() throws IOException {
        ensureOpen();
        // Nominal could be different than maximum but for now they 
        // the same
        return getMaximumLength();
    }

    @Override
    public void send(Datagram dg) throws IOException {
        // because of a timing issue wait briefly in case
        // the socket was just opened

        try {
            Thread.currentThread().sleep(100);
        } catch (Exception e) {
        }


        ensureOpen();
        DatagramImpl d = (DatagramImpl) dg;
        socket.send(d.packet);
    }

    @Override
    public void receive(Datagram dg) throws IOException {
        // because of a timing issue wait briefly in case
        // the socket was just opened

        try {
            Thread.currentThread().sleep(100);
        } catch (Exception e) {
        }


        ensureOpen();
        DatagramImpl d = (DatagramImpl) dg;
        DatagramImpl push = null;

        synchronized (pendingByPort) {
            push = (DatagramImpl) pendingByPort.remove(new Integer(port));
        }

        if (push != null) {
            // if a push is pending, get the data from there and set it
            // in the received datagram
            d.setAddress(push);
            d.setData(push.getData(), 0, push.getLength());
        } else {
            // it's not a push, so do the receive from the socket
            socket.receive(d.packet);
            d.offset = 0;
        }
    }
    // push registry

    @Override
    public boolean registerPushTarget(Object target) {
        synchronized (pendingByPort) {

            // allow only one pending push per port
            if (((DatagramImpl) pendingByPort.get(new Integer(port))) != null) {
                return false;
            } else {
                pendingByPort.put(new Integer(port), target);
                return true;
            }
        }
    }

    @Override
    public Object takePushTarget() {
        synchronized (pendingByPort) {
            return pendingByPort.remove(new Integer(port));
        }
    }

    public boolean hasPendingPushes() {
        return !pendingByPort.isEmpty();
    }

    // socket management
    @Override
    public void close() throws IOException {
        if (!closed) {
            if (server && isMulticastAddress(host)) {
                socket.leaveGroup(InetAddress.getByName(host));
            }

            socket.close();
            closed = true;
        }
    }

    // create datagram objects
    @Override
    public Datagram newDatagram(int size) throws IOException {
        if (size < 0) {
            throw new IllegalArgumentException("param size cannot be -ve");
        }
        return newDatagram(new byte[size], size);
    }

    @Override
    public Datagram newDatagram(int size, String addr) throws IOException {
        if (size < 0) {
            throw new IllegalArgumentException("param size cannot be -ve");
        }
        if (null == addr || addr.length() == 0) {
            throw new IllegalArgumentException("param addr cannot be null or zero length");
        }
        // Works like getDatagram but sets the address
        return newDatagram(new byte[size], size, addr);
    }

    @Override
    public Datagram newDatagram(byte[] buf, int size) throws IOException {
        if (null == buf) {
            throw new IllegalArgumentException("param buf cannot be null");
        }
        if (size < 0) {
            throw new IllegalArgumentException("param size cannot be -ve");
        }
        ensureOpen();
        DatagramImpl d = new DatagramImpl(new DatagramPacket(buf, size));
        if (host != null) {
            try {
                d.setAddress("datagram://" + host + ":" + port);
            } catch (IOException ioe) {
                throw new RuntimeException("IOException in datagram::newDatagram");
            }
        }
        return d;
    }

    @Override
    public Datagram newDatagram(byte[] buf, int size, String addr) throws IOException {
        if (null == buf) {
            throw new IllegalArgumentException("param buf cannot be null");
        }
        if (size < 0) {
            throw new IllegalArgumentException("param size cannot be -ve");
        }
        if (null == addr || addr.length() == 0) {
            throw new IllegalArgumentException("param addr cannot be null or zero length");
        }

        ensureOpen();
        DatagramImpl d = (DatagramImpl) newDatagram(buf, size);
        d.setAddress(addr);
        return d;
    }

    @Override
    public String getLocalAddress() throws IOException {
        ensureOpen();
        return socket.getLocalAddress().getHostAddress();
    }

    @Override
    public int getLocalPort() throws IOException {
        ensureOpen();
        return socket.getLocalPort();
    }

    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException("connection is closed");
        }
    }

    @Override
    protected String getPermissionName() {
        return server ? "javax.microedition.io.Connector.datagramreceiver" :
                "javax.microedition.io.Connector.datagram";
    }

    @Override
    public boolean isSupportedUrl(String url) {
        if (url == null) {
            return false;
        }

        if (url.indexOf("datagram://") != 0) {
            return false;
        }

        url = url.substring("datagram://".length());

        String host = null;
        int port = 0;
        try {
            host = parseHost(url);
            port = parsePort(url);
        } catch (Exception e) {
        }

        if (port < 1) {
            return false;
        }
        if (host != null && !isMulticastAddress(host)) {
            return false;
        }
        return true;
    }
}
