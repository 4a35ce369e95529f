package cip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.http.Loopback;
import cip.props.Property;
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
 * A pushed page of an XML application (appId) raises the Services browser that shows it,
 * and App: pushes minimize it, request its focus back and close it, with their result codes.
 */
public class AppFocusPushTest {
    private static final String PAGE = "<CiscoIPPhoneMenu appId=\"uitest\"><Title>Focus</Title>"
        + "<MenuItem><Name>One</Name><URL>http://localhost/one.xml</URL></MenuItem></CiscoIPPhoneMenu>";
    private HttpServer server;
    private Application services;

    @Before
    public void start() throws Exception {
        if (System.getProperty("cip.http.port") == null) {
            // a port of its own, so that programs started by other test runs do not answer
            java.net.ServerSocket s = new java.net.ServerSocket(0);
            System.setProperty("cip.http.port", String.valueOf(s.getLocalPort()));
            s.close();
        }
        StartedProgram.start();
        // the downloaded configuration changes the user id, which closes every XML application: open pages after it
        assertTrue(StartedProgram.waitForConfig(30000));
        DemoApps.hold();
        services = (Application) SystemManager.getModuleByShortName("services");
    }

    private void openPage() throws Exception {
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
        assertTrue("the page raised Services", state(true, true, 5000));
    }

    @After
    public void closePage() throws Exception {
        DemoApps.release();
        if (server != null) {
            server.stop(0);
        }
        if (services.isActive()) {
            UiDriver.push("Init:Services");
        }
    }

    /** Handovers take well under a second; a losing app that never yields holds the focus for the 5 s deadline. */
    private boolean state(final boolean active, final boolean inFocus, long timeout) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return services.isActive() == active && services.isInFocus() == inFocus;
            }
        }, timeout);
    }

    /** The page raises Services; App:Minimize hands the focus on, App:RequestFocus takes it back, App:Close closes. */
    @Test
    public void minimizeAndRequestFocusOfTheXmlApplication() throws Exception {
        openPage();
        assertEquals(0, UiDriver.status(UiDriver.push("App:Minimize:uitest")));
        assertTrue("focus handed on, Services still open", state(true, false, 3000));
        assertEquals(0, UiDriver.status(UiDriver.push("App:RequestFocus:uitest")));
        assertTrue("focus regained", state(true, true, 3000));
        assertTrue("the page left comes back", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("<PlaneTitle>Focus</PlaneTitle>") != -1;
            }
        }, 3000));
        assertEquals(0, UiDriver.status(UiDriver.push("App:Close:uitest")));
        assertTrue("Services closed", state(false, false, 3000));
    }

    /** App:ReleaseFocus lowers Services below the screen under it, which takes the focus. */
    @Test
    public void releaseFocusHandsTheFocusOn() throws Exception {
        openPage();
        assertEquals(0, UiDriver.status(UiDriver.push("App:ReleaseFocus:uitest")));
        assertTrue("focus handed on, Services still open", state(true, false, 3000));
    }

    /** No XML application with that id: 3; malformed command or priority out of 0..2: 1. */
    @Test
    public void appPushResultCodes() throws Exception {
        assertEquals(3, UiDriver.status(UiDriver.push("App:RequestFocus:nosuchapp")));
        assertEquals(1, UiDriver.status(UiDriver.push("App:Raise:uitest")));
        assertEquals(1, UiDriver.status(UiDriver.push("App:RequestFocus:uitest:3")));
    }
}
