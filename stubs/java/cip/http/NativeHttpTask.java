/*
 * Stand-in for the device's native HTTP engine: the phone's web server and the HTTP client that
 * HttpTask drives through these static calls.
 * Web server: the JDK's own (com.sun.net.httpserver) on loopback, port from the system property
 * cip.http.port (default 8080). GET/POST /CGI/Java/<path> goes to MicroServletContainer.requestServlet,
 * a POST to /CGI/Execute (body: XML, or the form field XML=) to requestCgi; the answer is the file
 * that updateServletRequest / updateCgiRequest report ready. Pushes are authenticated against the
 * authentication URL (Basic credentials; the URL must answer AUTHORIZED); with no URL set, none is asked.
 * Server mode 1 serves http; 0 and 2 (https only, which this stand-in does not provide) serve nothing.
 * Client: makeRequest runs each request on java.net.HttpURLConnection in its own thread, stores the
 * body in /flash/http/session<n>-<id> (a file of its own for each request) and reports through HttpTask.requestDone.
 */
package cip.http;

import cip.io.FlashPaths;
import cip.io.IoPaths;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NativeHttpTask
{
  private static HttpServer server;          // null while not listening
  private static ExecutorService executor;   // the request threads of the server
  private static int serverMode;
  private static int threads = 1;
  private static boolean running;            // between init and stop
  private static int nextId = 1;             // ids of server requests and client requests
  private static final Hashtable pending = new Hashtable();  // server request id -> Reply
  private static final Hashtable clients = new Hashtable();  // client request id -> Client
  private static String customHeaders = "", accept, charset, language, deviceName = "", authUrl = "", proxyUrl;
  private static int tos;
  private static boolean registered;

  private NativeHttpTask()
  {
  }

  /** A server request waiting for its answer. */
  private static final class Reply
  {
    int status = -1;
    String[] names, values;

    synchronized void finish(int status, String[] names, String[] values)
    {
      if (this.status == -1)
      {
        this.status = status;
        this.names = names;
        this.values = values;
        notifyAll();
      }
    }

    synchronized int await(long millis) throws InterruptedException
    {
      long end = System.currentTimeMillis() + millis;
      while (status == -1 && System.currentTimeMillis() < end)
        wait(Math.max(1, end - System.currentTimeMillis()));
      return status == -1 ? 504 : status;
    }
  }

  private static synchronized int newId()
  {
    return nextId++;
  }

  /** Runs the web server until stop; n is the number of request threads. */
  public static void init(int n)
  {
    synchronized (NativeHttpTask.class)
    {
      threads = Math.max(1, n);
      running = true;
      applyMode();
      HttpTask.initialized(serverMode != 1 || server != null ? 1 : 0);
      while (running)
      {
        try
        {
          NativeHttpTask.class.wait();
        }
        catch (InterruptedException e)
        {
          return;
        }
      }
    }
  }

  public static synchronized void stop()
  {
    running = false;
    applyMode();
    NativeHttpTask.class.notifyAll();
  }

  /** 0 off, 1 http and https, 2 https only. */
  public static synchronized void changeHttpServerMode(int mode)
  {
    serverMode = mode;
    applyMode();
  }

  private static void applyMode()
  {
    if (running && serverMode == 1 && server == null)
    {
      int port = Integer.getInteger("cip.http.port", 8080).intValue();
      try
      {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        server.createContext("/", new HttpHandler()
        {
          public void handle(HttpExchange ex) throws IOException
          {
            serve(ex);
          }
        });
        executor = Executors.newFixedThreadPool(threads);
        server.setExecutor(executor);
        server.start();
        System.out.println("HTTP server listening on " + server.getAddress());
      }
      catch (IOException e)
      {
        System.out.println("HTTP server cannot listen on port " + port + ": " + e);
        server = null;
      }
    }
    else if ((!running || serverMode != 1) && server != null)
    {
      server.stop(0);
      server = null;
      executor.shutdownNow();
    }
  }

  private static void serve(HttpExchange ex) throws IOException
  {
    int id = newId();
    String out = "reply" + id;
    Reply reply = new Reply();
    pending.put(new Integer(id), reply);
    int status = 404;
    try
    {
      String path = ex.getRequestURI().getPath();
      boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
      if (path.equals("/CGI/Execute") && post)
      {
        if (!authorized(ex.getRequestHeaders().getFirst("Authorization")))
        {
          ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"phone\"");
          status = 401;
        }
        else
        {
          String body = new String(readAll(ex.getRequestBody()), "UTF-8").trim();
          if (body.startsWith("XML="))
            body = URLDecoder.decode(body.substring(4), "UTF-8");
          String in = "push" + id;
          write(in, body.getBytes("UTF-8"));
          MicroServletContainer.requestCgi(id, in, out);
          status = reply.await(15000);
          new File(IoPaths.resolve(IoPaths.BASE_DIR + in)).delete();
        }
      }
      else if (path.startsWith("/CGI/Java/"))
      {
        String query = post ? new String(readAll(ex.getRequestBody()), "UTF-8") : ex.getRequestURI().getQuery();
        if (MicroServletContainer.requestServlet(id, post ? 3 : 1, path, header(ex, "Host"), header(ex, "Referer"),
            header(ex, "User-Agent"), header(ex, "Accept-Language"), query, header(ex, "Cookie"), out) != 0)
          status = reply.await(30000);
      }
      byte[] body = status == 404 ? "Not found".getBytes() : read(out);
      if (reply.names != null)
        for (int i = 0; i < reply.names.length && i < reply.values.length; i++)
          if (reply.names[i] != null && reply.values[i] != null)
            ex.getResponseHeaders().add(reply.names[i], reply.values[i]);
      String text = new String(body, 0, Math.min(body.length, 200), "UTF-8").trim().toLowerCase();
      ex.getResponseHeaders().set("Content-Type", text.startsWith("<?xml") || text.matches("<\\w+ipphone(?s).*")
          ? "text/xml; charset=utf-8" : text.indexOf("<html") != -1 ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
      ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
      ex.getResponseBody().write(body);
    }
    catch (Throwable t)
    {
      System.out.println("HTTP request failed: " + t);
      ex.sendResponseHeaders(500, -1);
    }
    finally
    {
      pending.remove(new Integer(id));
      new File(IoPaths.resolve(IoPaths.BASE_DIR + out)).delete();
      ex.close();
    }
  }

  private static String header(HttpExchange ex, String name)
  {
    return ex.getRequestHeaders().getFirst(name);
  }

  /** Asks the authentication URL whether the Basic credentials may push. */
  private static boolean authorized(String credentials)
  {
    String url = authUrl;
    if (url == null || url.length() == 0)
      return true;
    if (credentials == null || !credentials.startsWith("Basic "))
      return false;
    try
    {
      String pair = new String(Base64.getDecoder().decode(credentials.substring(6).trim()), "UTF-8");
      int colon = pair.indexOf(':');
      if (colon == -1)
        return false;
      url += (url.indexOf('?') == -1 ? "?" : "&") + "UserID=" + URLEncoder.encode(pair.substring(0, colon), "UTF-8")
          + "&Password=" + URLEncoder.encode(pair.substring(colon + 1), "UTF-8") + "&devicename=" + URLEncoder.encode(deviceName, "UTF-8");
      HttpURLConnection con = open(url);
      return con.getResponseCode() == 200 && new String(readAll(con.getInputStream()), "UTF-8").trim().equals("AUTHORIZED");
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /** The answer of a servlet: its file is complete. */
  public static void updateServletRequest(int id, int delay, int timeout, int retries, String[] names, String[] values)
  {
    Reply r = (Reply) pending.get(new Integer(id));
    if (r != null)
      r.finish(200, names, values);
  }

  /** The answer of a push (or an aborted servlet): state 3 is done, 0 failed; a code from 100 up is an HTTP status. */
  public static void updateCgiRequest(int id, int state, int code)
  {
    Reply r = (Reply) pending.get(new Integer(id));
    if (r != null)
      r.finish(code >= 100 ? code : state == 3 ? 200 : 500, null, null);
  }

  /** Cancels a server request or a client request. */
  public static void cancelRequestFromHttp(int id)
  {
    Reply r = (Reply) pending.get(new Integer(id));
    if (r != null)
      r.finish(503, null, null);
    Client c = (Client) clients.get(new Integer(id));
    if (c != null)
      c.cancel();
  }

  /** A client request running on its own thread. */
  private static final class Client extends Thread
  {
    final int id, session, type, mime;
    final Object response;
    final String url, hostname, sendFile, auth;
    volatile boolean cancelled;
    volatile HttpURLConnection con;

    Client(int id, Object response, int session, int type, String url, String hostname, int mime, String sendFile, String auth)
    {
      super("HttpClient" + id);
      this.id = id;
      this.response = response;
      this.session = session;
      this.type = type;
      this.url = url;
      this.hostname = hostname;
      this.mime = mime;
      this.sendFile = sendFile;
      this.auth = auth;
      setDaemon(true);
    }

    void cancel()
    {
      cancelled = true;
      HttpURLConnection c = con;
      if (c != null)
        c.disconnect();
    }

    public void run()
    {
      String name = "http/session" + session + "-" + id;
      try
      {
        con = open(url);
        con.setInstanceFollowRedirects(false);
        if (accept != null)
          con.setRequestProperty("Accept", accept);
        if (charset != null && charset.length() > 0)
          con.setRequestProperty("Accept-Charset", charset);
        if (language != null && language.length() > 0)
          con.setRequestProperty("Accept-Language", language);
        if (hostname != null && hostname.length() > 0)
          con.setRequestProperty("Host", hostname);
        String[] lines = customHeaders.split("\r?\n");
        for (int i = 0; i < lines.length; i++)
        {
          int colon = lines[i].indexOf(':');
          if (colon > 0)
            con.setRequestProperty(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
        }
        if (auth != null)
          con.setRequestProperty("Authorization", auth);
        if (sendFile != null && sendFile.length() > 0)
        {
          con.setDoOutput(true);
          OutputStream os = con.getOutputStream();
          os.write(readAll(new FileInputStream(FlashPaths.resolve(sendFile))));
          os.close();
        }
        int code = con.getResponseCode();
        InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
        FileOutputStream fo = new FileOutputStream(FlashPaths.resolve(name));
        fo.write(in == null ? new byte[0] : readAll(in));
        fo.close();
        int refresh = 0;
        String redirect = code >= 300 && code < 400 && con.getHeaderField("Location") != null ? con.getHeaderField("Location") : "";
        String r = con.getHeaderField("Refresh");
        if (r != null)
        {
          int semi = r.indexOf(';');
          try
          {
            refresh = Integer.parseInt((semi == -1 ? r : r.substring(0, semi)).trim());
          }
          catch (NumberFormatException e)
          {
          }
          int u = r.toLowerCase().indexOf("url=");
          if (u != -1 && redirect.length() == 0)
            redirect = r.substring(u + 4).trim();
        }
        if (!cancelled)
          HttpTask.requestDone(response, mime, FlashPaths.basePath + name, 3, code, type, refresh, redirect, sendFile,
              name, String.valueOf(con.getDate()), String.valueOf(con.getExpiration()));
      }
      catch (IOException e)
      {
        if (!cancelled)
          HttpTask.requestDone(response, mime, "", 18, 500, type, 0, "", sendFile, "", "0", "0");
      }
      if (cancelled)
        HttpTask.requestDone(response, mime, "", 5, 204, type, 0, "", sendFile, "", "0", "0");
    }
  }

  /** Starts a client request; returns its id. type 0 gets, a send file is posted. */
  public static int makeRequest(Object response, int session, int type, String url, String hostname, int mime, String sendFile)
  {
    int id = newId();
    Client c = new Client(id, response, session, type, url, hostname, mime, sendFile, null);
    clients.put(new Integer(id), c);
    c.start();
    return id;
  }

  /** Repeats the request of that id with the credentials of an authentication challenge. */
  public static void doAuthentication(Object response, int id, int type, String user, String password)
  {
    Client old = (Client) clients.get(new Integer(id));
    if (old == null)
      return;
    try
    {
      String auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8"));
      Client c = new Client(id, response, old.session, old.type, old.url, old.hostname, old.mime, old.sendFile, auth);
      clients.put(new Integer(id), c);
      c.start();
    }
    catch (IOException e)
    {
    }
  }

  /** Frees the client requests of that session. */
  public static void deallocateRequest(int session)
  {
    for (Enumeration e = clients.keys(); e.hasMoreElements();)
    {
      Object key = e.nextElement();
      Client c = (Client) clients.get(key);
      if (c != null && c.session == session)
      {
        clients.remove(key);
        c.cancel();
      }
    }
  }

  /** Lines "Name: value" added to every client request. */
  public static void setCustomHttpHeaders(String headers)
  {
    customHeaders = headers == null ? "" : headers;
  }

  public static void setAcceptHeader(String header)
  {
    accept = header;
  }

  public static void updateUserLocaleCharSet(String value)
  {
    charset = value;
  }

  public static void updateUserLocaleLangCode(String value)
  {
    language = value;
  }

  /** The device name, sent to the authentication URL. */
  public static void updateMacId(String name)
  {
    deviceName = name == null ? "" : name;
  }

  public static void updateAuthenticationURL(String url)
  {
    authUrl = url == null ? "" : url;
  }

  /** "http://host:port" or "host:port"; empty for none. */
  public static void updateProxyServerURL(String url)
  {
    proxyUrl = url;
  }

  /** Kept for the record: the JDK's client sets no per-connection type of service. */
  public static void changeTos(int value)
  {
    tos = value;
  }

  public static void onFullyRegistered()
  {
    registered = true;
  }

  private static HttpURLConnection open(String url) throws IOException
  {
    String p = proxyUrl;
    if (p == null || p.length() == 0)
      return (HttpURLConnection) new URL(url).openConnection();
    if (p.indexOf("://") != -1)
      p = p.substring(p.indexOf("://") + 3);
    int colon = p.lastIndexOf(':');
    int port = 80;
    if (colon != -1)
    {
      port = Integer.parseInt(p.substring(colon + 1).replaceAll("/.*", ""));
      p = p.substring(0, colon);
    }
    return (HttpURLConnection) new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(p, port)));
  }

  private static void write(String name, byte[] data) throws IOException
  {
    FileOutputStream fo = new FileOutputStream(IoPaths.resolve(IoPaths.BASE_DIR + name));
    fo.write(data);
    fo.close();
  }

  private static byte[] read(String name) throws IOException
  {
    File f = new File(IoPaths.resolve(IoPaths.BASE_DIR + name));
    return f.exists() ? readAll(new FileInputStream(f)) : new byte[0];
  }

  private static byte[] readAll(InputStream in) throws IOException
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    try
    {
      for (int n; (n = in.read(buf)) > 0;)
        b.write(buf, 0, n);
    }
    finally
    {
      in.close();
    }
    return b.toByteArray();
  }
}
