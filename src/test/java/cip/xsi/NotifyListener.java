package cip.xsi;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A small web server on a free loopback port that records each request it gets as
 * "METHOD /path?query|Authorization header|body" and answers 200 with the text set in answer.
 */
public final class NotifyListener implements HttpHandler {
    private final HttpServer server;
    private final LinkedBlockingQueue requests = new LinkedBlockingQueue();
    public volatile String answer = "OK";
    /** The headers of the last request. */
    public volatile Headers headers;

    public NotifyListener() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 8);
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0;) {
            b.write(buf, 0, n);
        }
        headers = ex.getRequestHeaders();
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "|" + ex.getRequestHeaders().getFirst("Authorization")
                + "|" + b.toString("UTF-8"));
        byte[] reply = answer.getBytes("UTF-8");
        ex.sendResponseHeaders(200, reply.length);
        ex.getResponseBody().write(reply);
        ex.close();
    }

    /** The next request received within the time, or null. */
    public String next(long millis) throws InterruptedException {
        return (String) requests.poll(millis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }
}
