package cip.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.DemoApps;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;
import cip.xsi.NotifyListener;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The phone's HTTP client (a pushed http: URL, fetched by the services app) and the web-server switch. */
public class HttpTaskTest {
    private static final String CONFIG = "device.settings.config.";
    private NotifyListener listener;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        // the downloaded configuration commits web access and the locale; change them only after it
        assertTrue(StartedProgram.waitForConfig(30000));
        listener = new NotifyListener();
        DemoApps.hold();
    }

    @After
    public void stop() throws Exception {
        PropertyHelper.commitStringProperty(CONFIG + "proxyserverurl", "");
        PropertyHelper.commitBooleanProperty(CONFIG + "vendorconfig.webaccess", true);
        PropertyHelper.commitIntegerProperty(CONFIG + "vendorconfig.webprotocol", 0);
        UiDriver.push("Init:Services");
        listener.stop();
        DemoApps.release();
    }

    private static String front() {
        ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("services");
        ComponentModel m = app.overview == null || app.overview.group == null ? null : app.overview.group.getFrontModel();
        return m == null ? null : m.getTitle();
    }

    /** Custom headers, Accept, the user locale's language and charset go out; the answer is shown; a proxy setting routes requests through the proxy. */
    @Test
    public void requestCarriesHeadersAndLocaleAndUsesTheProxy() throws Exception {
        listener.answer = "<CiscoIPPhoneText><Title>Served page</Title><Text>t</Text></CiscoIPPhoneText>";
        assertEquals(0, UiDriver.status(UiDriver.push("http://127.0.0.1:" + listener.port() + "/f4.xml")));
        assertEquals("GET /f4.xml|null|", listener.next(5000));
        assertEquals("x-CiscoIPPhone/*, text/*,image/png,*/*", listener.headers.getFirst("Accept"));
        assertEquals("en_US", listener.headers.getFirst("Accept-Language"));
        assertEquals("utf-8,utf-8;q=0.8", listener.headers.getFirst("Accept-Charset"));
        assertTrue(listener.headers.getFirst("x-CiscoIPPhoneDisplay").matches("\\d+,\\d+,\\d+,[CG]"));
        assertTrue("answer shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "Served page".equals(front());
            }
        }, 5000));

        // the setting reaches the HTTP engine before the next request (both queued in order)
        PropertyHelper.commitStringProperty(CONFIG + "proxyserverurl", "http://127.0.0.1:" + listener.port());
        UiDriver.push("http://127.0.0.1:1/via-proxy.xml");
        assertEquals("GET http://127.0.0.1:1/via-proxy.xml|null|", listener.next(5000));
    }

    private static boolean serving() {
        try {
            return Loopback.get("Java/Monitor").status == 200;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean waitServing(final boolean on) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return serving() == on;
            }
        }, 5000);
    }

    /** Web access off stops the local web server, on starts it again; web protocol 1 (https only) leaves no http server. */
    @Test
    public void webAccessAndProtocolSwitchTheServer() throws Exception {
        assertTrue(waitServing(true));
        PropertyHelper.commitBooleanProperty(CONFIG + "vendorconfig.webaccess", false);
        assertTrue("stopped", waitServing(false));
        PropertyHelper.commitBooleanProperty(CONFIG + "vendorconfig.webaccess", true);
        assertTrue("started", waitServing(true));
        PropertyHelper.commitIntegerProperty(CONFIG + "vendorconfig.webprotocol", 1);
        assertTrue("https only", waitServing(false));
        PropertyHelper.commitIntegerProperty(CONFIG + "vendorconfig.webprotocol", 0);
        assertTrue("http again", waitServing(true));
    }
}
