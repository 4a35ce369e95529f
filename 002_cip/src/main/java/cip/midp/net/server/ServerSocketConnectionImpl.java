/*
 * MIDP server socket connection on top of java.net.ServerSocket. openConnection binds the port
 * named in "//:port" and keeps the socket only if the permission check passes. acceptAndOpen first
 * hands out a connection registered for the same local port, then waits for a real client. A
 * static table keyed by local port holds the push targets that registerPushTarget adds and
 * takePushTarget removes.
 */
package cip.midp.net.server;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Hashtable;

import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;

import cip.midp.io.base.ConnectionBase;
import cip.midp.io.base.socket.SocketConnectionImpl;

public class ServerSocketConnectionImpl extends ConnectionBase implements ServerSocketConnection {
   // Connections registered for push delivery, keyed by local port
   private static Hashtable connections = new Hashtable();
   private boolean closed = false;
   /**
    * Opened by openConnection, so every other method needs that to have run.
    */
   ServerSocket serverSocket;

   @Override
   public void openConnection(String name, int mode, boolean timeouts) throws IOException {
      // Character 47 is '/', so the name must begin with "//".
      if(name.charAt(0) != 47 || name.charAt(1) != 47) {
         throw new IllegalArgumentException("Protocol must start with \"//\" " + name);
      }

      try {
         int port = 0;
         // "//" or "//:" leave the port at 0, so ServerSocket binds any free port. Example:
         // "//:5000" parses to port 5000.
         if(name.length() != 3 && name.length() != 2) {
            port = Integer.parseInt(name.substring(3));
         }

         this.serverSocket = new ServerSocket(port);
      } catch (NumberFormatException e) {
         throw new IllegalArgumentException("Invalid port number in " + name);
      }

      // If checkPermission throws, the finally block closes the just-bound socket and the
      // exception propagates.
      boolean permitted = false;
      try {
         this.checkPermission();
         permitted = true;
      } finally {
         if(!permitted) {
            this.serverSocket.close();
         }
      }
   }

   @Override
   public StreamConnection acceptAndOpen() throws IOException {
      if(this.serverSocket.isClosed()) {
         throw new IOException("The server socket is already closed.");
      } else {
         // A target registered for this port is removed and returned in place of a new accept.
         SocketConnection pending = (SocketConnection)connections.remove(new Integer(this.serverSocket.getLocalPort()));
         if(pending != null) {
            return pending;
         } else {
            // This blocks until a client connects; the wait wakes each second, so that a thread
            // interrupted meanwhile (its MIDlet ended) closes the connection and ends.
            this.serverSocket.setSoTimeout(1000);
            Socket socket = null;
            // Each one-second timeout checks the thread's interrupt flag, which also clears it.
            while(socket == null) {
               try {
                  socket = this.serverSocket.accept();
               } catch (SocketTimeoutException e) {
                  if(Thread.interrupted()) {
                     this.close();
                     throw new InterruptedIOException("accept interrupted");
                  }
               }
            }
            SocketConnectionImpl connection = new SocketConnectionImpl();
            connection.setSocket(socket);
            return connection;
         }
      }
   }

   @Override
   public void close() throws IOException {
      if(!this.closed) {
         // The flag makes a second close a no-op.
         this.closed = true;
         this.serverSocket.close();
      }

   }

   @Override
   public String getLocalAddress() throws IOException {
      this.checkNotClosed();
      InetAddress address = this.serverSocket.getInetAddress();
      // A socket bound to the wildcard address reports the local host's address instead.
      return address.isAnyLocalAddress()?InetAddress.getLocalHost().getHostAddress():address.getHostAddress();
   }

   @Override
   public int getLocalPort() throws IOException {
      this.checkNotClosed();
      return this.serverSocket.getLocalPort();
   }

   private void checkNotClosed() throws IOException {
      if(this.closed) {
         throw new IOException("connection closed");
      }
   }

   @Override
   protected String getPermissionName() {
      return "javax.microedition.io.Connector.serversocket";
   }

   @Override
   public boolean registerPushTarget(Object target) {
      // Locking the table makes the check and the put one step, so at most one target is kept per
      // port.
      synchronized(connections) {
         if((SocketConnection)connections.get(new Integer(this.serverSocket.getLocalPort())) != null) {
            return false;
         } else {
            connections.put(new Integer(this.serverSocket.getLocalPort()), target);
            return true;
         }
      }
   }

   @Override
   public Object takePushTarget() {
      synchronized(connections) {
         return connections.remove(new Integer(this.serverSocket.getLocalPort()));
      }
   }

   public boolean hasPendingConnections() {
      return connections.containsKey(new Integer(this.serverSocket.getLocalPort()));
   }

   @Override
   public boolean isSupportedUrl(String url) {
      if(url.indexOf("socket://:") != 0) {
         return false;
      } else {
         int port = -1;

         try {
            port = Integer.parseInt(url.substring("socket://:".length()));
         } catch (Exception e) {
            ;
         }

         if(port < 1) {
            return false;
         } else {
            return true;
         }
      }
   }
}
