/*
 * Stand-in for the device's native security engine (the security application it starts): keeps
 * the trust list (CTL), the device certificates and the 802.1X settings in memory and checks with
 * the JDK's crypto what the Java side asks.
 * - updateCTL reads the trust list file CTLFile.tlv from the TFTP server (through the TFTP client
 *   stand-in). Its plain form: PEM certificates, each preceded by a line
 *   "role=<n> name=<name> address=<ip>" (roles: 0 SAST, 1 CCM, 2 CCM+TFTP, 3 TFTP, 4 CAPF, 7 SRST,
 *   21 TVS). Results: 0 unchanged, 7 installed, 2 no trust list on the server, 1 unreadable,
 *   5 server not reachable (retry).
 * - The manufacturer certificate (MIC) is a key pair made at start; the LSC is made by the CAPF
 *   stand-in (startCapf): by authentication string it must equal -Dcip.sec.capf.auth
 *   (default "12345").
 * - verifyMIDlet checks a signed JAR: 0 every entry signed by a certificate of the trust list,
 *   1 unsigned entries, 2 a signature does not verify, 3 signer not in the trust list.
 * - secureFileOp: 0 copy, 1 encrypt, 2 decrypt (AES, key derived from the device name); 0 done,
 *   -1 failed.
 */
package cip.sec;

import cip.io.FilePaths;
import cip.io.TempFileNamer;
import cip.props.Property;
import cip.tftp.NativeTftpClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class NativeSecurity
{
  /** Entry of the trust list: role, name, address, subject, certificate, origin (0 file, 1 SRST, 2 TFTP). */
  private static final class Entry
  {
    int role;
    int origin;
    String name;
    String address;
    String subject;
    Certificate cert;
  }

  private static final Vector ctl = new Vector();
  private static String ctlHash = "";
  private static int lastError;
  private static int secureMode;
  private static int emccStatus;
  private static int authMode = 1;
  private static String authSecret = "";
  private static final KeyPair[] certs = new KeyPair[2];
  private static int capfState;
  private static String[] tvs = new String[0];

  private NativeSecurity()
  {
  }

  static synchronized int initNativeSecurityApp()
  {
    if (certs[0] == null)
    {
      certs[0] = newKeyPair();
    }
    return certs[0] != null ? 4 : 0;
  }

  static void disposeNativeSecurityApp()
  {
  }

  private static KeyPair newKeyPair()
  {
    try
    {
      KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
      g.initialize(1024);
      return g.generateKeyPair();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private static String hex(byte[] data, String algorithm)
  {
    try
    {
      byte[] d = MessageDigest.getInstance(algorithm).digest(data);
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < d.length; i++)
      {
        sb.append(Integer.toHexString((d[i] & 0xff) | 0x100).substring(1));
      }
      return sb.toString();
    }
    catch (Exception e)
    {
      return "";
    }
  }

  static synchronized int updateCTL()
  {
    String tmp = FilePaths.resolve(TempFileNamer.createName("ctl"));
    int rc = NativeTftpClient.read("", "CTLFile.tlv", tmp, 1, 550001);
    try
    {
      if (rc == 7 || rc == 9)
      {
        return lastError = ctl.isEmpty() ? 2 : 0;
      }
      if (rc != 0)
      {
        return lastError = 5;
      }
      byte[] data = readFile(new File(tmp));
      Vector entries = new Vector();
      BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), "US-ASCII"));
      Entry e = null;
      StringBuffer pem = null;
      for (String line; (line = in.readLine()) != null;)
      {
        line = line.trim();
        if (line.startsWith("role="))
        {
          e = new Entry();
          for (StringTokenizer st = new StringTokenizer(line); st.hasMoreTokens();)
          {
            String t = st.nextToken();
            String v = t.substring(t.indexOf('=') + 1);
            if (t.startsWith("role="))
              e.role = Integer.parseInt(v);
            else if (t.startsWith("name="))
              e.name = v;
            else if (t.startsWith("address="))
              e.address = v;
          }
        }
        else if (line.startsWith("-----BEGIN"))
        {
          pem = new StringBuffer();
        }
        else if (line.startsWith("-----END") && pem != null && e != null)
        {
          e.cert = CertificateFactory.getInstance("X.509").generateCertificate(
              new ByteArrayInputStream(Base64.getMimeDecoder().decode(pem.toString())));
          e.subject = ((java.security.cert.X509Certificate) e.cert).getSubjectX500Principal().getName();
          entries.addElement(e);
          e = null;
          pem = null;
        }
        else if (pem != null)
        {
          pem.append(line);
        }
      }
      String hash = hex(data, "SHA-1");
      if (hash.equals(ctlHash))
      {
        return lastError = 0;
      }
      removeOrigin(0);
      for (int i = 0; i < entries.size(); i++)
      {
        ctl.addElement(entries.elementAt(i));
      }
      ctlHash = hash;
      return lastError = 7;
    }
    catch (Exception ex)
    {
      return lastError = 1;
    }
    finally
    {
      new File(tmp).delete();
    }
  }

  static synchronized int eraseCTL()
  {
    ctl.removeAllElements();
    ctlHash = "";
    return lastError = 0;
  }

  static synchronized int setSecureMode(int mode)
  {
    secureMode = mode;
    return 0;
  }

  /**
   * @param origin 1 SRST, 2 TFTP
   * @return 0 added, -1 the certificate does not parse
   */
  static synchronized int addEntityToCtl(int origin, String name, String address, String subject, byte[] certData,
      int preferred)
  {
    Entry e = new Entry();
    e.origin = origin;
    e.role = origin == 1 ? 7 : 3;
    e.name = name;
    e.address = address;
    try
    {
      e.cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certData));
      e.subject = subject != null ? subject : ((java.security.cert.X509Certificate) e.cert).getSubjectX500Principal().getName();
    }
    catch (Exception ex)
    {
      return lastError = -1;
    }
    if (preferred != 0)
      ctl.insertElementAt(e, 0);
    else
      ctl.addElement(e);
    return lastError = 0;
  }

  private static int removeOrigin(int origin)
  {
    for (int i = ctl.size() - 1; i >= 0; i--)
    {
      if (((Entry) ctl.elementAt(i)).origin == origin)
        ctl.removeElementAt(i);
    }
    return 0;
  }

  static synchronized int removeSrstEntities()
  {
    return removeOrigin(1);
  }

  static synchronized int removeTftpEntities()
  {
    return removeOrigin(2);
  }

  /**
   * @param kind 1 TFTP server, 2 call manager, 3 SRST
   * @return 2 no trust list (any server), 3 the list has servers of that kind, 1 it has none
   */
  static synchronized int lookupCTL(int kind)
  {
    if (ctl.isEmpty())
      return 2;
    for (int i = 0; i < ctl.size(); i++)
    {
      int role = ((Entry) ctl.elementAt(i)).role;
      if ((kind == 1 && (role == 2 || role == 3)) || (kind == 2 && (role == 1 || role == 2)) || (kind == 3 && role == 7))
        return 3;
    }
    return 1;
  }

  static int getLastCTLError()
  {
    return lastError;
  }

  static synchronized CtlInfoObject getCTLInfo()
  {
    CtlInfoObject info = new CtlInfoObject(ctlHash.length() > 0 || ctl.isEmpty() ? ctlHash : "local");
    for (int i = 0; i < ctl.size(); i++)
    {
      Entry e = (Entry) ctl.elementAt(i);
      info.addEntry(e.role, e.subject, e.cert != null);
    }
    return info;
  }

  /** @return the MD5 fingerprint of the MIC (0) or LSC (1) key, "" if there is none */
  static synchronized String getCertHash(int type)
  {
    return type >= 0 && type < 2 && certs[type] != null ? hex(certs[type].getPublic().getEncoded(), "MD5") : "";
  }

  /** @return 0 installed, 1 not installed */
  static synchronized int getCertInfo(int cert)
  {
    return cert >= 0 && cert < 2 && certs[cert] != null ? 0 : 1;
  }

  /** CAPF stand-in: gets the LSC at once. */
  static synchronized void startCapf(int cert, int mode, String authString)
  {
    if (cert != 1 || mode == 0)
    {
      capfState = 0;
    }
    else if (mode == 1 && !authString.equals(System.getProperty("cip.sec.capf.auth", "12345")))
    {
      capfState = 2;
    }
    else
    {
      certs[1] = newKeyPair();
      capfState = certs[1] != null ? 1 : 2;
    }
  }

  static synchronized int getCapfState(int cert)
  {
    return capfState;
  }

  private static String deviceName()
  {
    return Property.propertyExists("device.settings.network.hostname")
        ? Property.getProperty("device.settings.network.hostname").toString() : "SEP000000000001";
  }

  static int secureFileOp(int op, String fromPath, String toPath)
  {
    try
    {
      InputStream in = new FileInputStream(FilePaths.resolve(fromPath));
      if (op == 1 || op == 2)
      {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(deviceName().getBytes("UTF-8"));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(op == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"),
            new IvParameterSpec(key, 16, 16));
        in = new CipherInputStream(in, c);
      }
      else if (op != 0)
      {
        in.close();
        return -1;
      }
      OutputStream out = new FileOutputStream(FilePaths.resolve(toPath));
      try
      {
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;)
          out.write(buf, 0, n);
      }
      finally
      {
        out.close();
        in.close();
      }
      return 0;
    }
    catch (Exception e)
    {
      return -1;
    }
  }

  static synchronized int setAuthMode(int mode)
  {
    authMode = mode;
    Security.statusMessageCallback(mode != 2 ? 0 : authSecret.length() > 0 ? 3 : 4);
    return 0;
  }

  static synchronized int setAuthSecret(String secret)
  {
    authSecret = secret != null ? secret : "";
    return 0;
  }

  static synchronized DeviceAuthStateObject getAuthInfo()
  {
    int state = authMode != 2 ? 1 : authSecret.length() > 0 ? 3 : 2;
    return new DeviceAuthStateObject(deviceName(), state, authMode, authSecret.length(), certs[1] != null ? 2 : 1);
  }

  static synchronized int verifyMIDlet(String name, byte[] data)
  {
    try
    {
      JarInputStream jar = new JarInputStream(new ByteArrayInputStream(data), true);
      boolean trusted = false;
      byte[] buf = new byte[4096];
      int files = 0;
      for (JarEntry e; (e = jar.getNextJarEntry()) != null;)
      {
        while (jar.read(buf) > 0)
        {
        }
        if (e.isDirectory() || e.getName().toUpperCase().startsWith("META-INF/"))
          continue;
        files++;
        Certificate[] signers = e.getCertificates();
        if (signers == null)
          return 1;
        for (int i = 0; i < signers.length && !trusted; i++)
        {
          for (int j = 0; j < ctl.size() && !trusted; j++)
            trusted = signers[i].equals(((Entry) ctl.elementAt(j)).cert);
        }
      }
      return files == 0 ? 1 : trusted ? 0 : 3;
    }
    catch (SecurityException e)
    {
      return 2;
    }
    catch (Exception e)
    {
      return 2;
    }
  }

  static synchronized int setEMCCStatus(int status)
  {
    emccStatus = status;
    return 0;
  }

  static synchronized void setTvsServer(String ipv4_1, String ipv6_1, int port1, String ipv4_2, String ipv6_2,
      int port2, String ipv4_3, String ipv6_3, int port3, int flags)
  {
    tvs = new String[] {ipv4_1 + ":" + port1, ipv4_2 + ":" + port2, ipv4_3 + ":" + port3};
  }

  private static byte[] readFile(File f) throws java.io.IOException
  {
    InputStream in = new FileInputStream(f);
    try
    {
      byte[] data = new byte[(int) f.length()];
      int off = 0;
      for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0;)
        off += n;
      return data;
    }
    finally
    {
      in.close();
    }
  }
}
