package cip.midp.push;

import cip.logger.LogLevel;
import cip.pool.Condition;

import java.io.IOException;

import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;

/**
 * Listens on the server socket of a push registration. A client from an allowed address is
 * queued on the server socket for the MIDlet and reported to the registry; once the registry
 * launched the MIDlet the thread ends and closes the server socket.
 */
class SocketConnectionThread extends ConnectionThread {

    private final ServerSocketConnection serverSocket;

    SocketConnectionThread(final ConnectionEntry connectionEntry, final String filter,
                           final ServerSocketConnection serverSocket, final Condition deactivateCondition) {
        super("SocketConnectionThread", connectionEntry, deactivateCondition, filter);
        this.serverSocket = serverSocket;
    }

    @Override
    public void run() {
        try {
            // A connection that woke the MIDlet and was not taken by it is closed, so that it does
            // not launch the MIDlet again.
            StreamConnection leftover = (StreamConnection) ((cip.midp.net.server.ServerSocketConnectionImpl) serverSocket).takePushTarget();
            if (leftover != null) {
                leftover.close();
            }
            while (true) {
                StreamConnection conn = serverSocket.acceptAndOpen();
                String address = ((SocketConnection) conn).getAddress();
                int filterResult = 1;
                if (matches(filter, address)
                        && ((cip.midp.net.server.ServerSocketConnectionImpl) serverSocket).registerPushTarget(conn)) {
                    filterResult = entry.getFilterResult(conn);
                    if (filterResult == 0) {
                        break;
                    }
                    ((cip.midp.net.server.ServerSocketConnectionImpl) serverSocket).takePushTarget();
                }
                if (PushLog.isLoggable(LogLevel.WARN)) {
                    PushLog.log.warn(getClass().getName(), "?", "Connection from " + address + " refused (" + filterResult + ")");
                }
                conn.close();
                sleep(filterResult == 2 || filterResult == 3 ? 30000 : filterResult == 1 ? 10000 : 0);
            }
        } catch (Exception ex) {
            if (PushLog.isLoggable(LogLevel.DEBUG)) {
                PushLog.log.debug(getClass().getName(), "?", "SocketConnectionThread ends: " + ex);
            }
        } finally {
            try {
                serverSocket.close();
            } catch (IOException ioe) {
            }
        }
        condition.signal();
    }

    /** @return true if the address fits the filter ('*' any characters, '?' one character) */
    static boolean matches(String filter, String address) {
        if (filter.length() == 0) {
            return address.length() == 0;
        }
        char f = filter.charAt(0);
        if (f == '*') {
            for (int i = 0; i <= address.length(); i++) {
                if (matches(filter.substring(1), address.substring(i))) {
                    return true;
                }
            }
            return false;
        }
        return address.length() > 0 && (f == '?' || f == address.charAt(0))
                && matches(filter.substring(1), address.substring(1));
    }
}
