package cip.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP to the started program's web server on loopback (port -Dcip.http.port, default 8080), as a
 * browser or a push server reaches it.
 */
public final class Loopback {
    /** Status code and body of the last request. */
    public int status;
    public String body;

    public static String base() {
        return "http://127.0.0.1:" + Integer.getInteger("cip.http.port", 8080) + "/CGI/";
    }

    /** GET base()+path. */
    public static Loopback get(String path) throws IOException {
        return request("GET", path, null, null);
    }

    /** POST of an XML document to base()+path, with Basic credentials unless null. */
    public static Loopback post(String path, String xml, String credentials) throws IOException {
        return request("POST", path, "XML=" + java.net.URLEncoder.encode(xml, "UTF-8"), credentials);
    }

    private static Loopback request(String method, String path, String data, String credentials) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(base() + path).openConnection();
        con.setConnectTimeout(5000);
        con.setReadTimeout(20000);
        con.setRequestMethod(method);
        if (credentials != null) {
            con.setRequestProperty("Authorization", "Basic "
                    + java.util.Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
        }
        if (data != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = con.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
        }
        Loopback r = new Loopback();
        r.status = con.getResponseCode();
        InputStream in = r.status < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                b.write(buf, 0, n);
            }
            in.close();
        }
        r.body = b.toString("UTF-8");
        con.disconnect();
        return r;
    }
}
