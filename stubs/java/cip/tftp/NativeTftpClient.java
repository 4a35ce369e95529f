/*
 * Stand-in for the device's native TFTP client: reads a file from a TFTP server over UDP
 * (RFC 1350 read request, octet mode) into a local file. The server is the one named in the
 * call, else the temporary server set by setTempTftpAddress, else the setting
 * device.settings.network.tftpaddress1; the UDP port is -Dcip.tftp.port (default 6969). With
 * -Dcip.tftp.root=<folder>, init also starts the TFTP server stand-in (TftpFolderServer) for
 * that folder on loopback.
 * Results: 0 done, 2 no answer from the server, 4 transfer failed, 5 the local file could not be
 * written, 7 file not found on the server, 9 no usable server address, 11 signature not verified.
 * Signed images are verified with the common key that -Dcip.tftp.commonkey names (see readAndCommonKeyVfy).
 */
package cip.tftp;

import cip.props.Property;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class NativeTftpClient
{
  private static String tempServer = "";
  private static int typeOfService;
  private static TftpFolderServer server;

  private NativeTftpClient()
  {
  }

  static synchronized void init()
  {
    String root = System.getProperty("cip.tftp.root");
    if (root != null && server == null)
    {
      try
      {
        server = new TftpFolderServer(new File(root), port());
        server.start();
      }
      catch (IOException e)
      {
        System.err.println("NativeTftpClient: no TFTP server stand-in: " + e);
      }
    }
  }

  static synchronized void shutdown()
  {
    if (server != null)
    {
      server.close();
      server = null;
    }
  }

  static void changeTos(int tos)
  {
    typeOfService = tos;
  }

  static int setTempTftpAddress(int tempIpOn, int permIpOn, String ipAddress, String netMask, String gateway,
      String tempTftpServer)
  {
    tempServer = tempIpOn != 0 && tempTftpServer != null ? tempTftpServer : "";
    return 0;
  }

  /**
   * @param tries how many times the request is sent before giving up (at least once)
   * @param limit the largest file accepted, in bytes
   */
  public static int read(String host, String srcFile, String destPath, int tries, int limit)
  {
    InetAddress address;
    try
    {
      address = resolve(host);
    }
    catch (UnknownHostException e)
    {
      return 9;
    }
    if (address == null)
    {
      return 9;
    }
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    int result = 2;
    for (int i = 0; i < Math.max(1, tries) && result == 2; i++)
    {
      data.reset();
      result = transfer(address, srcFile, data, limit);
    }
    if (result == 0)
    {
      try
      {
        File f = new File(destPath);
        if (f.getParentFile() != null)
        {
          f.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(f);
        try
        {
          data.writeTo(out);
        }
        finally
        {
          out.close();
        }
      }
      catch (IOException e)
      {
        return 5;
      }
    }
    return result;
  }

  /**
   * Reads a signed image: the file and its detached signature <srcFile>.sgn (SHA256withRSA),
   * verified with the device's common key, the RSA public key (X.509 encoded) in the file that
   * -Dcip.tftp.commonkey names. A verified image is also installed as installPath (the name the
   * caller keeps the image under); a file that fails is deleted.
   */
  static int readAndCommonKeyVfy(String host, String srcFile, String destPath, String installPath, int limit)
  {
    int result = read(host, srcFile, destPath, 1, limit);
    if (result != 0)
    {
      return result;
    }
    File sgn = new File(destPath + ".sgn");
    result = read(host, srcFile + ".sgn", sgn.getPath(), 1, limit);
    try
    {
      if (result == 0)
      {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
            new X509EncodedKeySpec(readAll(new File(System.getProperty("cip.tftp.commonkey", ""))))));
        signature.update(readAll(new File(destPath)));
        result = signature.verify(readAll(sgn)) ? 0 : 11;
      }
    }
    catch (Exception e)
    {
      result = 11;
    }
    if (result == 0)
    {
      try
      {
        FileOutputStream out = new FileOutputStream(installPath);
        try
        {
          out.write(readAll(new File(destPath)));
        }
        finally
        {
          out.close();
        }
      }
      catch (IOException e)
      {
        result = 5;
      }
    }
    sgn.delete();
    if (result != 0)
    {
      new File(destPath).delete();
    }
    return result == 7 ? 11 : result;
  }

  private static byte[] readAll(File f) throws IOException
  {
    InputStream in = new FileInputStream(f);
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0;)
      {
        out.write(buf, 0, n);
      }
      return out.toByteArray();
    }
    finally
    {
      in.close();
    }
  }

  private static int port()
  {
    return Integer.getInteger("cip.tftp.port", 6969).intValue();
  }

  private static InetAddress resolve(String host) throws UnknownHostException
  {
    if (host == null || host.length() == 0)
    {
      host = tempServer;
    }
    if (host.length() == 0 && Property.propertyExists("device.settings.network.tftpaddress1"))
    {
      host = Property.getProperty("device.settings.network.tftpaddress1").toString();
    }
    return host.length() == 0 || host.equals("::") ? null : InetAddress.getByName(host);
  }

  /** One read request; the data goes to out. */
  private static int transfer(InetAddress address, String srcFile, ByteArrayOutputStream out, int limit)
  {
    DatagramSocket s = null;
    try
    {
      s = new DatagramSocket();
      s.setTrafficClass(typeOfService & 0xff);
      s.setSoTimeout(2000);
      byte[] name = srcFile.getBytes("US-ASCII");
      byte[] rrq = new byte[name.length + 9];
      rrq[1] = 1;
      System.arraycopy(name, 0, rrq, 2, name.length);
      System.arraycopy("octet".getBytes("US-ASCII"), 0, rrq, name.length + 3, 5);
      DatagramPacket last = new DatagramPacket(rrq, rrq.length, address, port());
      byte[] buf = new byte[516];
      int expected = 1;
      int timeouts = 0;
      int peerPort = -1;
      s.send(last);
      while (true)
      {
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        try
        {
          s.receive(p);
        }
        catch (SocketTimeoutException e)
        {
          if (++timeouts > 3)
          {
            return expected == 1 ? 2 : 4;
          }
          s.send(last);
          continue;
        }
        if (peerPort < 0)
        {
          peerPort = p.getPort();
        }
        else if (p.getPort() != peerPort)
        {
          continue;
        }
        if (buf[1] == 5)
        {
          return buf[3] == 1 ? 7 : 4;
        }
        int block = (buf[2] & 0xff) << 8 | (buf[3] & 0xff);
        if (buf[1] != 3 || p.getLength() < 4)
        {
          return 4;
        }
        if (block == (expected & 0xffff))
        {
          out.write(buf, 4, p.getLength() - 4);
          expected++;
          if (out.size() > limit)
          {
            return 4;
          }
        }
        byte[] ack = {0, 4, buf[2], buf[3]};
        last = new DatagramPacket(ack, 4, address, peerPort);
        s.send(last);
        timeouts = 0;
        if (block == ((expected - 1) & 0xffff) && p.getLength() < 516)
        {
          return 0;
        }
      }
    }
    catch (IOException e)
    {
      return 4;
    }
    finally
    {
      if (s != null)
      {
        s.close();
      }
    }
  }
}
