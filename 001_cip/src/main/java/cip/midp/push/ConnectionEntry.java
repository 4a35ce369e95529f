/*
 * A push-registry entry for an inbound connection, stored as name, url and suffix. matches opens
 * the url and starts a listener thread that fits the connection type, passing it the suffix as its
 * address filter and a fresh Condition. cancel closes the connection and blocks until that thread
 * signals the Condition. While listening, the thread asks getFilterResult what to do with each
 * arrival, which defers to the owner's PendingCounter. hasQueuedConnection reports input still
 * waiting on the connection.
 */
package cip.midp.push;

import cip.logger.LogLevel;
import cip.midp.io.base.ConnectionBase;
import cip.midp.io.base.datagram.DatagramConnectionImpl;
import cip.midp.net.server.ServerSocketConnectionImpl;
import cip.pool.Condition;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.UDPDatagramConnection;

/**
 * This is a ConnectionEntry object represents a connection entry
 * in the JSR-118 PushRegistry. The ConnectionEntry contains
 * connection urls, midlet names, thread, thread conditions,
 * start and stop control mechanism for each entry.
 */
public class ConnectionEntry extends RegistryEntry {


    /**
     * Owner passed to matches; while it is null, getFilterResult answers 1.
     */
    protected PendingCounter listener;
    protected String name, url, suffix;
    protected Connection connection;
    protected ConnectionThread thread;
    protected boolean active = false;
    /**
     * Signalled by the listener thread when its run ends; cancel waits on it.
     */
    protected Condition deactivateCondition;

    public ConnectionEntry() {
    }

    public ConnectionEntry(final String name, final String url, final String suffix) {

        this.name = name;
        this.url = url;
        this.suffix = suffix;
    }

    String getUrl() {

        return url;
    }

    String getSuffix() {

        return suffix;
    }

    @Override
    String getName() {

        return name;
    }

    /**
     * Writes name, url, suffix and a trailing separator to the DataOutputStream.
     */
    @Override
    void write(final DataOutputStream dos) throws IOException {

        dos.writeUTF(name);
        dos.writeUTF(url);
        dos.writeUTF(suffix);
        dos.writeUTF("\r\n");
    }

    /**
     * Reads name, url, suffix and the trailing separator from the DataInputStream.
     */
    @Override
    void read(final DataInputStream dis) throws IOException {
        name = dis.readUTF();
        url = dis.readUTF();
        suffix = dis.readUTF();
        dis.readUTF();
    }

    @Override
    synchronized boolean matches(final Object owner) throws IOException {
        // The owner is stored on every call, even when the entry is already active and nothing
        // else happens.
        this.listener = (PendingCounter)owner;
        if (active) {
            return true;
        }

        // Opened read-only with timeout exceptions off; the result is treated as a ConnectionBase
        // to check the url.
        this.connection = Connector.open(getUrl(), Connector.READ, false );
        if (!((ConnectionBase) connection).isSupportedUrl(getUrl()) ) {
            connection.close();
            throw new IllegalArgumentException("Invalid URI syntax: " + getUrl());
        }
        deactivateCondition = new Condition(false);
        thread = null;
        // The connection type picks the thread: a server socket gets a SocketConnectionThread, a
        // UDP datagram connection a DatagramThread; any other type leaves thread null and is
        // closed and rejected below.
        if (this.connection instanceof ServerSocketConnection) {
            thread = new SocketConnectionThread(this, suffix, (ServerSocketConnection)connection, deactivateCondition);
        }
        if (this.connection instanceof UDPDatagramConnection ) {
            thread = new DatagramThread(this,suffix, (UDPDatagramConnection) connection, deactivateCondition);
        }
        if (thread == null) {
            try {
                connection.close();
                this.connection = null;
            } catch (IOException e) {
            }
            // A failure to close is ignored above because this exception is thrown either way.
            throw new ConnectionNotFoundException("Connection not supported by PushRegistry: " + getUrl());
        }
        thread.start();
        if (PushLog.isLoggable(LogLevel.INFO)) {
            PushLog.log.info(getClass().toString(), "?",
                    "ConnectionEntry activated: " + getUrl());
        }
        // active is set only after the thread has started, so any exception above leaves the entry
        // inactive and a later matches call opens the url again.
        active = true;
        return true;
    }

    @Override
    synchronized void cancel() {

        if (!active) {
            return;
        }
        // Closing comes first so the listener's blocking receive or accept can end and its thread
        // can reach the signal.
        if (this.connection != null) {
            try {
                this.connection.close();
            } catch (IOException e) {
                PushLog.log.error(getClass().toString(), "?",
                        "Error deactivating ConnectionEntry " + getUrl() + ":" + e.toString());
            }
        }
        if (deactivateCondition != null) {
            if (PushLog.isLoggable(LogLevel.DEBUG)) {
                PushLog.log.debug(getClass().toString(), "?",
                        "Waiting on deactivateCondition " + getUrl() + " ...");
            }
            // Waits with this object's lock held until the listener thread signals, so cancel
            // returns only after that signal.
            deactivateCondition.awaitForever();
            if (PushLog.isLoggable(LogLevel.DEBUG)) {
                PushLog.log.debug(getClass().toString(), "?",
                        "deactivateCondition " + getUrl() + " set.");
            }
        } else {
            PushLog.log.error(getClass().toString(), "?",
                    "Error deactivateCondition == null: " + getUrl());
        }
        if (PushLog.isLoggable(LogLevel.INFO)) {
            PushLog.log.info(getClass().toString(), "?",
                    "Push Registry connection deactivated: " + getUrl());
        }
        // The closed connection is kept: it still tells whether input that woke the MIDlet waits
        // for it (hasQueuedConnection).
        thread = null;
        deactivateCondition = null;
        active = false;
    }

    protected int getFilterResult(Object obj) {
        // Example: with no owner the answer is 1, which DatagramThread answers with a 10 second
        // pause before listening again.
        return listener != null
								   ? listener.filter(this)
								   : 1;
    }

    @Override
    public String toString() {

        return "ConnectionEntry[" + name + ", " + url + ", " + suffix + "]";
    }

    /**
     * Tells whether the underlying socket or datagram connection has a queued connection.
     */
    public boolean hasQueuedConnection() {
        boolean result = false;
        // Only these two implementation classes can report waiting input; any other connection, or
        // none, gives false.
        if (connection instanceof ServerSocketConnectionImpl) {
            result = ((ServerSocketConnectionImpl) connection).hasPendingConnections();
        } else if (connection instanceof DatagramConnectionImpl) {
            result = ((DatagramConnectionImpl) connection).hasPendingPushes();
        }
        return result;
    }
}
