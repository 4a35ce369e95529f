/*
 * Stand-in for the device's native VPN client (its VPNU configuration process and VPNC tunnel
 * process): keeps the client configuration (mode, concentrator url, user, password, certificate
 * paths) and the tunnel's routes in memory, and builds the tunnel as a TCP connection to the
 * concentrator stand-in (VpnConcentratorServer) at the url "host[:port]" (default port
 * -Dcip.vpn.port or 9443). With -Dcip.vpn.concentrator=<user>:<password>, init also starts the
 * concentrator stand-in on loopback at that port. Events reach the Vpn application as
 * notifications, each announced on its queue through onVpnNotification(0):
 * type 3 connected; type 1 code 13 login refused; type 2 code 4 concentrator not reachable;
 * type 5 code 50 the concentrator closed the tunnel ("ssl read closed"); type 5 code 28 the phone
 * took the tunnel down or stopped the connect in progress ("disconnect: user initiated").
 * Client states: 0 idle, 3 connecting, 5 connected. Calls never report busy (-2).
 */
package cip.vpn;

import cip.system.InterfaceProvider;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

final class NativeVpn
{
  private static int mode;
  private static int state;
  private static String url = "";
  private static String userId = "";
  private static String password = "";
  private static String cipher = "";
  private static String certPath = "";
  private static String keyPath = "";
  private static int lastError;
  private static long rxBytes, rxPackets, txBytes, txPackets;
  private static Socket tunnel;
  /** The socket of the connect in progress. */
  private static Socket connecting;
  private static final Vector notifications = new Vector();
  private static final Vector routes = new Vector();
  private static VpnConcentratorServer concentrator;
  private static Notifier notifier;

  private NativeVpn()
  {
  }

  /** Announces notifications on the queue of the Vpn application. */
  private static final class Notifier implements TimerListener
  {
    final Vpn vpn;
    final QueueHandle handle;

    Notifier(Vpn vpn)
    {
      this.vpn = vpn;
      handle = (QueueHandle) vpn.getQueueManager().createEndpoint(new ManagerListener(this), TimerListener.family);
    }

    public void timerFired(Timer2 timer)
    {
      vpn.onVpnNotification(0);
    }

    public void timerCanceled(Timer2 timer)
    {
    }
  }

  static synchronized int initNativeVpnClient()
  {
    String account = System.getProperty("cip.vpn.concentrator");
    if (account != null && account.indexOf(':') > 0 && concentrator == null)
    {
      try
      {
        concentrator = new VpnConcentratorServer(port(), account.substring(0, account.indexOf(':')),
            account.substring(account.indexOf(':') + 1));
        concentrator.start();
      }
      catch (IOException e)
      {
        System.err.println("NativeVpn: no concentrator stand-in: " + e);
      }
    }
    return 1;
  }

  static synchronized void disposeNativeVpnClient()
  {
    close();
    if (concentrator != null)
    {
      concentrator.close();
      concentrator = null;
    }
    notifier = null;
  }

  private static int port()
  {
    return Integer.getInteger("cip.vpn.port", 9443).intValue();
  }

  private static void post(int type, int code, String description)
  {
    Notifier n;
    synchronized (NativeVpn.class)
    {
      notifications.addElement(new VpnNotification(0, type, code, description));
      InterfaceProvider module = SystemManager.getModuleForClass(VpnClient.class);
      if (notifier == null && module instanceof Vpn)
      {
        notifier = new Notifier((Vpn) module);
      }
      n = notifier;
    }
    if (n != null)
    {
      new Timer2(n.handle, 1L, 1, "VpnNotification");
    }
  }

  private static synchronized void close()
  {
    if (tunnel != null)
    {
      try
      {
        tunnel.close();
      }
      catch (IOException e)
      {
      }
      tunnel = null;
    }
    if (connecting != null)
    {
      try
      {
        connecting.close();
      }
      catch (IOException e)
      {
      }
      connecting = null;
    }
    state = 0;
    cipher = "";
  }

  /**
   * @param control 1 builds the tunnel (in the background; the outcome comes as a notification), 0 takes it down or stops the connect
   */
  static int controlVpnClientTunnel(int control)
  {
    if (control == 0)
    {
      boolean up;
      synchronized (NativeVpn.class)
      {
        up = state != 0;
        close();
      }
      // the client tells of the tunnel, or the connect, that it ended
      if (up)
        post(5, 28, "disconnect: user initiated");
      return 0;
    }
    final Socket s = new Socket();
    synchronized (NativeVpn.class)
    {
      if (state != 0)
      {
        return 0;
      }
      state = 3;
      connecting = s;
    }
    new Thread("VPN tunnel")
    {
      public void run()
      {
        connect(s);
      }
    }.start();
    return 0;
  }

  private static void connect(Socket s)
  {
    boolean established = false;
    try
    {
      String host = url.substring(url.indexOf("://") < 0 ? 0 : url.indexOf("://") + 3);
      if (host.indexOf('/') >= 0)
        host = host.substring(0, host.indexOf('/'));
      int p = port();
      if (host.lastIndexOf(':') > 0 && host.indexOf(':') == host.lastIndexOf(':'))
      {
        p = Integer.parseInt(host.substring(host.indexOf(':') + 1));
        host = host.substring(0, host.indexOf(':'));
      }
      s.connect(new InetSocketAddress(InetAddress.getByName(host), p), 5000);
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
      PrintWriter out = new PrintWriter(s.getOutputStream(), true);
      out.println("LOGIN " + (userId.length() > 0 ? userId : "-") + " " + (password.length() > 0 ? password : "-"));
      String reply = in.readLine();
      established = true;
      if (reply == null || !reply.startsWith("OK"))
      {
        s.close();
        synchronized (NativeVpn.class)
        {
          if (connecting != s)
            return;
          connecting = null;
          state = 0;
          lastError = 13;
        }
        post(1, 13, "authentication failed");
        return;
      }
      synchronized (NativeVpn.class)
      {
        if (connecting != s)
          return;
        connecting = null;
        tunnel = s;
        cipher = reply.substring(2).trim();
        state = 5;
      }
      post(3, 0, "connected");
      keepAlive(s, in, out);
    }
    catch (IOException e)
    {
      boolean up, stopped;
      synchronized (NativeVpn.class)
      {
        // up: the concentrator, not the phone, took the tunnel down; stopped: the phone ended the connect
        up = tunnel == s;
        stopped = !up && connecting != s;
        if (connecting == s)
          connecting = null;
        if (up)
        {
          tunnel = null;
          cipher = "";
        }
        if (up || !established && !stopped)
        {
          state = 0;
          lastError = up ? 50 : 4;
        }
      }
      try
      {
        s.close();
      }
      catch (IOException ex)
      {
      }
      if (up)
        post(5, 50, "ssl read closed");
      else if (!established && !stopped)
        post(2, 4, "connect failed");
    }
    catch (NumberFormatException e)
    {
      synchronized (NativeVpn.class)
      {
        state = 0;
        lastError = 4;
      }
      post(2, 4, "connect failed");
    }
  }

  /** Sends a keepalive each second and counts the traffic, until the tunnel is taken down. */
  private static void keepAlive(Socket s, BufferedReader in, PrintWriter out) throws IOException
  {
    while (true)
    {
      out.println("PING");
      synchronized (NativeVpn.class)
      {
        if (tunnel != s)
          return;
        txBytes += 5;
        txPackets++;
      }
      String line = in.readLine();
      if (line == null)
        throw new IOException("closed");
      synchronized (NativeVpn.class)
      {
        rxBytes += line.length() + 1;
        rxPackets++;
      }
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
  }

  static int saveVpnClientConfiguration()
  {
    return 0;
  }

  static synchronized String getVpnClientUserId()
  {
    return userId;
  }

  static synchronized String getVpnClientPassword()
  {
    return password;
  }

  static synchronized String getVpnClientCipher()
  {
    return cipher;
  }

  static synchronized int getVpnClientMode()
  {
    return mode;
  }

  static synchronized int getVpnClientState()
  {
    return state;
  }

  /** @return the oldest notification not read yet, or an empty one */
  static synchronized VpnNotification getVpnClientNotification()
  {
    if (notifications.isEmpty())
      return new VpnNotification(0, 0, 0, "");
    VpnNotification n = (VpnNotification) notifications.elementAt(0);
    notifications.removeElementAt(0);
    return n;
  }

  static synchronized String getVpnClientUrl()
  {
    return url;
  }

  static synchronized VpnStatistics getVpnClientStatistics()
  {
    return new VpnStatistics(0, rxBytes, rxPackets, txBytes, txPackets);
  }

  static int registerVpnClientNotification(short notifyType, int code, int order)
  {
    return 0;
  }

  static synchronized int setVpnClientUserId(String id)
  {
    userId = id != null ? id : "";
    return 0;
  }

  static synchronized int setVpnClientPassword(String id, String pw)
  {
    password = pw != null ? pw : "";
    return 0;
  }

  static synchronized int setVpnClientMode(int m)
  {
    mode = m;
    return 0;
  }

  /** @return -1 for a url longer than 255 characters */
  static synchronized int setVpnClientUrl(String u)
  {
    if (u != null && u.length() > 255)
      return -1;
    url = u != null ? u : "";
    return 0;
  }

  /** @return 0 if the server answers (the phone is inside the enterprise network), 1 if not */
  static int vpnClientAutoDetect(String server)
  {
    try
    {
      return server.length() > 0 && InetAddress.getByName(server).isReachable(1000) ? 0 : 1;
    }
    catch (IOException e)
    {
      return 1;
    }
  }

  static synchronized int vpnClientResetStatistics()
  {
    rxBytes = rxPackets = txBytes = txPackets = 0;
    return 0;
  }

  static synchronized int setVpnClientPhoneCertFilePath(String path)
  {
    certPath = path;
    return 0;
  }

  static synchronized int setVpnClientPhoneKeyFilePath(String path)
  {
    keyPath = path;
    return 0;
  }

  static synchronized VpnNotification getVpnTunnelStatus()
  {
    return new VpnNotification(state, tunnel != null ? tunnel.getPort() : 0, url, lastError);
  }

  static synchronized int getVpnClientLastError()
  {
    return lastError;
  }

  /** Names the tunnel interface (aif) and the address it carries; bypass traffic stays outside. */
  static synchronized int createVpnTunnel(short aif, int ipAddress, int bypass)
  {
    return state == 5 ? 0 : -1;
  }

  /** @return 0 if there is a route at the index, -1 if not */
  static synchronized int lookupVpnRoute(int index)
  {
    return index >= 0 && index < routes.size() ? 0 : -1;
  }

  /** Routes dest through the tunnel (through gateway, if one is given). */
  static synchronized int addVpnRoute(String dest, String gateway)
  {
    String route = gateway.length() > 0 ? dest + " via " + gateway : dest;
    if (!routes.contains(route))
      routes.addElement(route);
    return 0;
  }

  static synchronized int removeVpnRouteEntry(int index)
  {
    if (lookupVpnRoute(index) != 0)
      return -1;
    routes.removeElementAt(index);
    return 0;
  }

  static synchronized int removeVpnRoute(String dest)
  {
    for (int i = 0; i < routes.size(); i++)
    {
      String r = (String) routes.elementAt(i);
      if (r.equals(dest) || r.startsWith(dest + " via "))
      {
        routes.removeElementAt(i);
        return 0;
      }
    }
    return -1;
  }

  /** @return 1 if dest is routed through the tunnel, 0 if not */
  static synchronized int hasVpnRoute(String dest)
  {
    for (int i = 0; i < routes.size(); i++)
    {
      String r = (String) routes.elementAt(i);
      if (r.equals(dest) || r.startsWith(dest + " via "))
        return 1;
    }
    return 0;
  }

  static synchronized void flushVpnRoutes()
  {
    routes.removeAllElements();
  }
}
