/*
 * Stand-in for the TFTP server the phone downloads its files from (configuration, locales, rings,
 * backgrounds): serves the files of one folder to read requests (RFC 1350, octet and netascii are
 * both sent as they are), on loopback only. A missing file or a path outside the folder is
 * answered with error 1 "File not found". Run alone with
 * java cip.tftp.TftpFolderServer <folder> [port]; the port defaults to -Dcip.tftp.port or 6969.
 */
package cip.tftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public final class TftpFolderServer extends Thread
{
  private final File root;
  private final DatagramSocket socket;

  /**
   * Binds the server to the loopback port; a port of 0 takes a free one (see getPort).
   */
  public TftpFolderServer(File root, int port) throws SocketException
  {
    super("TftpFolderServer");
    this.root = root;
    socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
    setDaemon(true);
  }

  public int getPort()
  {
    return socket.getLocalPort();
  }

  /** Stops taking requests. */
  public void close()
  {
    socket.close();
  }

  public void run()
  {
    byte[] buf = new byte[516];
    while (!socket.isClosed())
    {
      try
      {
        final DatagramPacket p = new DatagramPacket(buf, buf.length);
        socket.receive(p);
        if (p.getLength() < 4 || buf[1] != 1)
        {
          continue;
        }
        int end = 2;
        while (end < p.getLength() && buf[end] != 0)
        {
          end++;
        }
        final String name = new String(buf, 2, end - 2, "US-ASCII");
        final InetAddress host = p.getAddress();
        final int port = p.getPort();
        new Thread("TftpFolderServer " + name)
        {
          public void run()
          {
            send(name, host, port);
          }
        }.start();
      }
      catch (IOException e)
      {
        // closed, or a bad packet: go on while open
      }
    }
  }

  /** Sends one file from a new port (the transfer id), each block until acknowledged. */
  void send(String name, InetAddress host, int port)
  {
    DatagramSocket s = null;
    FileInputStream in = null;
    try
    {
      s = new DatagramSocket(0, InetAddress.getLoopbackAddress());
      s.setSoTimeout(1000);
      File f = new File(root, name.startsWith("/") ? name.substring(1) : name);
      if (!f.isFile() || !f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator))
      {
        byte[] err = "\0\5\0\1File not found\0".getBytes("US-ASCII");
        s.send(new DatagramPacket(err, err.length, host, port));
        return;
      }
      in = new FileInputStream(f);
      byte[] data = new byte[516];
      byte[] ack = new byte[4];
      int block = 1;
      int n;
      do
      {
        n = Math.max(0, in.read(data, 4, 512));
        data[1] = 3;
        data[2] = (byte) (block >> 8);
        data[3] = (byte) block;
        boolean acked = false;
        for (int tries = 0; tries < 5 && !acked; tries++)
        {
          s.send(new DatagramPacket(data, n + 4, host, port));
          try
          {
            DatagramPacket a = new DatagramPacket(ack, 4);
            s.receive(a);
            acked = ack[1] == 4 && ((ack[2] & 0xff) << 8 | (ack[3] & 0xff)) == (block & 0xffff);
          }
          catch (SocketTimeoutException e)
          {
            // send the block again
          }
        }
        if (!acked)
        {
          return;
        }
        block++;
      }
      while (n == 512);
    }
    catch (IOException e)
    {
      // the transfer is dropped; the client times out
    }
    finally
    {
      try
      {
        if (in != null)
        {
          in.close();
        }
      }
      catch (IOException e)
      {
      }
      if (s != null)
      {
        s.close();
      }
    }
  }

  public static void main(String[] args) throws Exception
  {
    TftpFolderServer server = new TftpFolderServer(new File(args[0]),
        args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("cip.tftp.port", 6969).intValue());
    System.out.println("TFTP stand-in serving " + args[0] + " on 127.0.0.1:" + server.getPort());
    server.run();
  }
}
