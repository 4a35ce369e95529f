/*
 * Stand-in for the VPN concentrator (the enterprise's VPN gateway), on loopback. Its plain line
 * protocol over TCP: the client sends "LOGIN <user> <password>"; the gateway answers
 * "OK <cipher>" if both match its account, else "DENIED" and closes. Afterwards each "PING" is
 * answered with "PONG" (the tunnel's keepalive, which the client counts as traffic) and "BYE"
 * ends the tunnel. Run alone with java cip.vpn.VpnConcentratorServer <port> <user> <password>.
 */
package cip.vpn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

public final class VpnConcentratorServer extends Thread
{
  static final String CIPHER = "AES256-SHA";
  private final ServerSocket server;
  private final String user;
  private final String password;

  /** Listens on the loopback port (0: a free one, see getPort) for the one account. */
  public VpnConcentratorServer(int port, String user, String password) throws IOException
  {
    super("VpnConcentratorServer");
    server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
    this.user = user;
    this.password = password;
    setDaemon(true);
  }

  public int getPort()
  {
    return server.getLocalPort();
  }

  public void close()
  {
    try
    {
      server.close();
    }
    catch (IOException e)
    {
    }
  }

  public void run()
  {
    while (!server.isClosed())
    {
      try
      {
        final Socket s = server.accept();
        new Thread("VpnConcentratorServer session")
        {
          public void run()
          {
            serve(s);
          }
        }.start();
      }
      catch (IOException e)
      {
        // closed
      }
    }
  }

  void serve(Socket s)
  {
    try
    {
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
      PrintWriter out = new PrintWriter(s.getOutputStream(), true);
      StringTokenizer login = new StringTokenizer(String.valueOf(in.readLine()));
      if (login.countTokens() != 3 || !login.nextToken().equals("LOGIN") || !login.nextToken().equals(user)
          || !login.nextToken().equals(password))
      {
        out.println("DENIED");
        return;
      }
      out.println("OK " + CIPHER);
      for (String line; (line = in.readLine()) != null && !line.equals("BYE");)
      {
        if (line.equals("PING"))
        {
          out.println("PONG");
        }
      }
    }
    catch (IOException e)
    {
      // the tunnel is gone
    }
    finally
    {
      try
      {
        s.close();
      }
      catch (IOException e)
      {
      }
    }
  }

  public static void main(String[] args) throws IOException
  {
    VpnConcentratorServer server = new VpnConcentratorServer(Integer.parseInt(args[0]), args[1], args[2]);
    System.out.println("VPN concentrator stand-in on 127.0.0.1:" + server.getPort());
    server.run();
  }
}
