/*
 * Installs, lists and removes MIDlet suites. A suite is fetched from its JAD (or JAR) URL, checked
 * and stored in its flash folder as suite.jad and suite.jar (cip.midp.storage). The installing
 * suite's tables are kept in info while an install runs. Progress goes to the client as the status
 * codes InstallerModule logs: 0 compare, 1 JAD, 2 JAR, 3 verify, 4 store, 5 notify, 9 error,
 * 11 complete.
 */
package cip.midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.logger.LogLevel;
import cip.midp.push.PushRegistryManager;
import cip.midp.storage.PathResolver;
import cip.midp.storage.SuiteDescriptor;
import cip.midp.storage.SuiteFile;
import cip.service.ServiceUrl;

import lib.core.util.table.AttributeTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public final class SuiteManager {

  private static final SuiteManager instance = new SuiteManager();

  /** The tables of the suite being installed. */
  MidletSuiteInfo info;

  /** The installed suites, or null when they must be listed again. */
  private SuiteDescriptor[] suites;

  private SuiteManager() {
  }

  public static SuiteManager getInstance() {
    return instance;
  }

  /** @return the installed suites (those whose folder holds a suite.jar) */
  public synchronized SuiteDescriptor[] getSuites() {
    if (suites == null) {
      SuiteDescriptor[] all = PathResolver.list();
      int n = 0;
      for (int i = 0; i < all.length; i++)
        if (isComplete(all[i])) all[n++] = all[i];
      suites = new SuiteDescriptor[n];
      System.arraycopy(all, 0, suites, 0, n);
    }
    return (SuiteDescriptor[]) suites.clone();
  }

  /** @return the installed suite of that vendor and name, or null */
  public SuiteDescriptor findSuite(String vendor, String name) {
    SuiteDescriptor d = new SuiteDescriptor(vendor, name);
    SuiteDescriptor[] all = getSuites();
    for (int i = 0; i < all.length; i++)
      if (all[i].equals(d)) return all[i];
    return null;
  }

  private static boolean isComplete(SuiteDescriptor d) {
    return new File(PathResolver.getFolder(d), "suite.jar").isFile();
  }

  /** Called when no suite is provisioned and none runs: forgets the cached suite list. */
  public synchronized void notifyEmpty() {
    suites = null;
    if (LogHolder.isLoggable(LogLevel.DEBUG))
      LogHolder.loggerImpl.debug(getClass().getName(), "notifyEmpty", "No MIDlet suite provisioned");
  }

  /** Removes the folders of suites whose install did not complete. */
  public synchronized void cleanStaleMidlets() {
    SuiteDescriptor[] all = PathResolver.list();
    for (int i = 0; i < all.length; i++)
      if (!isComplete(all[i]) && (info == null || !all[i].equals(info.storage))) {
        if (LogHolder.isLoggable(LogLevel.NOTICE))
          LogHolder.loggerImpl.notice(getClass().getName(), "cleanStaleMidlets", "Removing stale suite " + all[i]);
        try {
          PathResolver.purge(all[i]);
        }
        catch (IOException e) {
          LogHolder.loggerImpl.logException(e);
        }
      }
    suites = null;
  }

  /** Removes an installed suite, its record stores and its push registrations. */
  public synchronized void uninstall(SuiteDescriptor d) {
    if (d == null) return;
    PushRegistryManager.getInstance().unregisterSuite(d);
    try {
      PathResolver.purge(d);
    }
    catch (IOException e) {
      LogHolder.loggerImpl.logException(e);
    }
    suites = null;
  }

  public void install(ServiceUrl url, boolean force, boolean removeData, MidletService client) {
    install(url, force, removeData, client, null);
  }

  /**
   * Installs the suite at url.
   *
   * @param force install even if the same version is installed
   * @param removeData remove the record stores of an older version
   * @param client receives the status reports
   * @param service the configured service of the suite, or null
   */
  public synchronized void install(ServiceUrl url, boolean force, boolean removeData, MidletService client,
      XmlServiceObject service) {
    info = new MidletSuiteInfo(this);
    File tmp = null;
    try {
      String location = url.getUrl();
      info.rootDescriptor = url;
      client.notifyListener(info);
      client.reportStatus(0, service);
      if (!force && service != null && service.getVersion() != null) {
        SuiteDescriptor old = findSuite(service.getVendor(), service.getName());
        if (old != null && service.getVersion().equals(new SuiteId(old).getAttribute("MIDlet-Version"))) {
          client.reportStatus(11, service);
          return;
        }
      }
      String jarUrl = location;
      byte[] jadBytes = null;
      if (location.toLowerCase().endsWith(".jad")) {
        client.reportStatus(1, service);
        info.descriptor = url;
        info.services = new ManifestParser();
        jadBytes = download(location);
        info.services.parse(new ByteArrayInputStream(jadBytes));
        jarUrl = info.services.get("MIDlet-Jar-URL");
        if (jarUrl == null) throw new InstallException("Missing attribute", "MIDlet-Jar-URL");
        jarUrl = new URL(new URL(location), jarUrl.trim()).toString();
      }
      client.reportStatus(2, service);
      tmp = File.createTempFile("suite", ".jar");
      byte[] jar = download(jarUrl);
      OutputStream out = new FileOutputStream(tmp);
      try {
        out.write(jar);
      }
      finally {
        out.close();
      }
      client.reportStatus(3, service);
      info.attributes = readManifest(tmp);
      verify(info, jar.length);
      info.name = info.attributes.get("MIDlet-Name");
      info.vendor = info.attributes.get("MIDlet-Vendor");
      info.version = info.attributes.get("MIDlet-Version");
      info.storage = new SuiteDescriptor(info.vendor, info.name);
      client.reportStatus(4, service);
      SuiteDescriptor old = findSuite(info.vendor, info.name);
      if (old != null) {
        PushRegistryManager.getInstance().unregisterSuite(old);
        if (removeData) new SuiteId(old).deleteStorage();
      }
      copy(new FileInputStream(tmp), PathResolver.resolve(new SuiteFile(info.storage, "suite.jar")));
      File jad = new File(PathResolver.resolve(new SuiteFile(info.storage, "suite.jad")));
      if (jadBytes != null)
        copy(new ByteArrayInputStream(jadBytes), jad.getPath());
      else
        jad.delete();
      suites = null;
      info.ready = true;
      SuiteId id = new SuiteId(info.storage);
      PushRegistryManager.getInstance().registerSuite(id);
      String notify = id.getAttribute("MIDlet-Install-Notify");
      if (notify != null) {
        client.reportStatus(5, service);
        sendNotify(notify.trim(), "900 Success");
      }
      if (LogHolder.isLoggable(LogLevel.NOTICE))
        LogHolder.loggerImpl.notice(getClass().getName(), "install", "Installed " + id + " from " + location);
      client.reportServiceUpdate(id, service);
      client.reportStatus(11, service);
    }
    catch (Exception e) {
      info.installError = e instanceof InstallException ? (InstallException) e : new InstallException(e.toString());
      LogHolder.loggerImpl.error(getClass().getName(), "install", "Install of " + url + " failed: " + e);
      client.reportStatus(9, service);
    }
    finally {
      if (tmp != null) tmp.delete();
      info = null;
    }
  }

  /** Checks the attributes of the downloaded suite (MIDP 2.0 install rules). */
  private static void verify(MidletSuiteInfo s, int jarSize) throws InstallException {
    String[] required = { "MIDlet-Name", "MIDlet-Vendor", "MIDlet-Version", "MIDlet-1" };
    for (int i = 0; i < required.length; i++)
      if (s.attributes.get(required[i]) == null && (s.services == null || s.services.get(required[i]) == null))
        throw new InstallException("Missing attribute", required[i]);
    if (s.services == null) return;
    for (int i = 0; i < 3; i++) {
      String jad = s.services.get(required[i]);
      if (jad != null && !jad.equals(s.attributes.get(required[i])))
        throw new InstallException("Attribute mismatch", required[i]);
    }
    String size = s.services.get("MIDlet-Jar-Size");
    if (size != null && !size.trim().equals(String.valueOf(jarSize)))
      throw new InstallException("Jar size mismatch", size + " != " + jarSize);
  }

  /** @return the content at the URL */
  private static byte[] download(String location) throws IOException {
    URLConnection c = new URL(location).openConnection();
    c.setConnectTimeout(30000);
    c.setReadTimeout(30000);
    if (c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() >= 400)
      throw new InstallException("Download failed", location + ": " + ((HttpURLConnection) c).getResponseCode());
    InputStream in = c.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0;)
        out.write(buf, 0, n);
    }
    finally {
      in.close();
    }
    return out.toByteArray();
  }

  /** Posts the install status to the suite's MIDlet-Install-Notify URL; failures are only logged. */
  private static void sendNotify(String location, String status) {
    try {
      HttpURLConnection c = (HttpURLConnection) new URL(location).openConnection();
      c.setConnectTimeout(10000);
      c.setReadTimeout(10000);
      c.setDoOutput(true);
      c.setRequestMethod("POST");
      OutputStream out = c.getOutputStream();
      out.write(status.getBytes("UTF-8"));
      out.close();
      c.getResponseCode();
      c.disconnect();
    }
    catch (Exception e) {
      LogHolder.loggerImpl.warn(SuiteManager.class.getName(), "sendNotify", location + ": " + e);
    }
  }

  private static void copy(InputStream in, String path) throws IOException {
    OutputStream out;
    try {
      out = new FileOutputStream(path);
    }
    catch (IOException e) {
      in.close();
      throw e;
    }
    try {
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0;)
        out.write(buf, 0, n);
    }
    finally {
      in.close();
      out.close();
    }
  }

  /** @return the main attributes of a JAR's manifest (empty if it has none) */
  static ManifestParser readManifest(File jar) throws IOException {
    ManifestParser table = new ManifestParser();
    JarFile jf = new JarFile(jar);
    try {
      Manifest m = jf.getManifest();
      if (m != null)
        for (Iterator it = m.getMainAttributes().entrySet().iterator(); it.hasNext();) {
          Map.Entry e = (Map.Entry) it.next();
          table.put(((Attributes.Name) e.getKey()).toString(), ((String) e.getValue()).trim());
        }
    }
    finally {
      jf.close();
    }
    return table;
  }

  /** @return the manifest attributes of an installed suite (empty if unreadable) */
  static AttributeTable readManifest(SuiteDescriptor d) {
    try {
      return readManifest(new File(PathResolver.resolve(new SuiteFile(d, "suite.jar"))));
    }
    catch (IOException e) {
      return new AttributeTable();
    }
  }

  /** @return the JAD attributes of an installed suite (empty if it was installed from a JAR) */
  static AttributeTable readDescriptor(SuiteDescriptor d) {
    ManifestParser table = new ManifestParser();
    try {
      File jad = new File(PathResolver.resolve(new SuiteFile(d, "suite.jad")));
      if (jad.isFile()) table.parse(new FileInputStream(jad));
    }
    catch (Exception e) {
      LogHolder.loggerImpl.logException(e);
    }
    return table;
  }
}
