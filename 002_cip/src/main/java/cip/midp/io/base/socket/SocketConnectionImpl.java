/*
 * Wraps a java.net.Socket as a MIDP SocketConnection. For a client, openConnection parses
 * "//host:port", calls checkPermission and connects; an accepted socket comes in through setSocket
 * instead. Streams, options and address getters all fail with IOException after close, and close
 * reaches the socket only once. Stream hand-out is tracked by flags that are never reset.
 */
package cip.midp.io.base.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.microedition.io.SocketConnection;

import cip.midp.io.base.ConnectionBase;

/**
 * A TCP stream connection: opened as a client ("socket://host:port") or given the socket that a
 * server socket accepted. Each stream may be opened once.
 */
public class SocketConnectionImpl extends ConnectionBase implements SocketConnection {
    /**
     * Set by openConnection or setSocket; every other method expects one of them to have run
     * first.
     */
    private Socket socket;
    private boolean closed;
    /**
     * Never cleared, so a stream cannot be opened a second time even after the first one was
     * closed.
     */
    private boolean inputOpened, outputOpened;

    /** Uses a socket that is already connected (accepted by a server socket). */
    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (!name.startsWith("//"))
            throw new IllegalArgumentException("Protocol must start with \"//\" " + name);
        // For "//example.com:80" the last colon gives port 80 and the host is the text between
        // "//" and that colon; a colon at index 2 or earlier, as in "//:80", leaves no host.
        int colon = name.lastIndexOf(':');
        if (colon <= 2)
            throw new IllegalArgumentException("Host and port required: " + name);
        int port;
        try {
            port = Integer.parseInt(name.substring(colon + 1));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid port number in " + name);
        }
        // A malformed name fails before the permission check. The Socket constructor connects at
        // once and blocks until the connection is made or fails.
        checkPermission();
        socket = new Socket(name.substring(2, colon), port);
    }

    private void ensureOpen() throws IOException {
        if (closed)
            throw new IOException("connection closed");
    }

    @Override
    public InputStream openInputStream() throws IOException {
        ensureOpen();
        if (inputOpened)
            throw new IOException("input stream already opened");
        inputOpened = true;
        return socket.getInputStream();
    }

    @Override
    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        ensureOpen();
        if (outputOpened)
            throw new IOException("output stream already opened");
        outputOpened = true;
        return socket.getOutputStream();
    }

    @Override
    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    @Override
    public void setSocketOption(byte option, int value) throws IOException {
        ensureOpen();
        if (value < 0)
            throw new IllegalArgumentException("Negative option value");
        switch (option) {
            // DELAY 0 turns off the small-write delay, so it sets TCP_NODELAY on; any other value
            // sets it off. getSocketOption maps it back the same way.
            case DELAY: socket.setTcpNoDelay(value == 0); break;
            // 0 turns lingering off; a positive value turns it on for that many seconds.
            case LINGER: socket.setSoLinger(value != 0, value); break;
            case KEEPALIVE: socket.setKeepAlive(value != 0); break;
            case RCVBUF: socket.setReceiveBufferSize(value); break;
            case SNDBUF: socket.setSendBufferSize(value); break;
            default: throw new IllegalArgumentException("Invalid socket option " + option);
        }
    }

    @Override
    public int getSocketOption(byte option) throws IOException {
        ensureOpen();
        switch (option) {
            case DELAY: return socket.getTcpNoDelay() ? 0 : 1;
            // getSoLinger gives -1 when lingering is off, which is reported as 0, the value that
            // turns it off.
            case LINGER: return Math.max(socket.getSoLinger(), 0);
            case KEEPALIVE: return socket.getKeepAlive() ? 1 : 0;
            case RCVBUF: return socket.getReceiveBufferSize();
            case SNDBUF: return socket.getSendBufferSize();
            default: throw new IllegalArgumentException("Invalid socket option " + option);
        }
    }

    @Override
    public String getLocalAddress() throws IOException {
        ensureOpen();
        InetAddress a = socket.getLocalAddress();
        return a.isAnyLocalAddress() ? InetAddress.getLocalHost().getHostAddress() : a.getHostAddress();
    }

    @Override
    public int getLocalPort() throws IOException {
        ensureOpen();
        return socket.getLocalPort();
    }

    @Override
    public String getAddress() throws IOException {
        ensureOpen();
        return socket.getInetAddress().getHostAddress();
    }

    @Override
    public int getPort() throws IOException {
        ensureOpen();
        return socket.getPort();
    }

    @Override
    public void close() throws IOException {
        // Only the first call closes the socket; later calls do nothing.
        if (!closed) {
            closed = true;
            socket.close();
        }
    }

    @Override
    protected String getPermissionName() {
        return "javax.microedition.io.Connector.socket";
    }

    @Override
    public boolean isSupportedUrl(String url) {
        return url != null && url.startsWith("socket://") && url.lastIndexOf(':') > "socket://".length();
    }
}
