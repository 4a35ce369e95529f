package cip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * B1/B3: an App: push releases and requests the focus of the XML application (appId) that the
 * Services browser shows, and answers with its result code.
 */
public class AppFocusPushTest {
    private static final String PAGE = "<CiscoIPPhoneText appId=\"uitest\"><Title>Focus</Title>"
        + "<Text>App focus test</Text></CiscoIPPhoneText>";
    private HttpServer server;
    private Application services;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
    }

    private void openPage() throws Exception {
        services = (Application) SystemManager.getModuleByShortName("services");
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/app.xml", new HttpHandler() {
            public void handle(HttpExchange x) throws java.io.IOException {
                byte[] b = PAGE.getBytes("UTF-8");
                x.getResponseHeaders().set("Content-Type", "text/xml");
                x.sendResponseHeaders(200, b.length);
                OutputStream o = x.getResponseBody();
                o.write(b);
                o.close();
            }
        });
        server.start();
        assertEquals(0, UiDriver.status(UiDriver.push("http://localhost:" + server.getAddress().getPort() + "/app.xml")));
        assertTrue("the page opened in Services", focused(true));
    }

    @After
    public void closePage() throws Exception {
        DemoApps.release();
        if (server != null) {
            UiDriver.push("Init:Services");
            server.stop(0);
        }
    }

    private boolean focused(final boolean inFocus) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return services.isActive() && services.isInFocus() == inFocus;
            }
        }, 5000);
    }

    /** No XML application with that id: 3; malformed command or priority out of 0..2: 1. */
    @Test
    public void appPushResultCodes() throws Exception {
        assertEquals(3, UiDriver.status(UiDriver.push("App:RequestFocus:nosuchapp")));
        assertEquals(1, UiDriver.status(UiDriver.push("App:Raise:uitest")));
        assertEquals(1, UiDriver.status(UiDriver.push("App:RequestFocus:uitest:3")));
    }
}
