/*
 * These tests request the serviceability pages over the loopback HTTP helper from a started
 * program and look for exact fragments of the returned HTML or XML. Most expected values are read
 * at test time from the property manager, so the checks follow whatever the running configuration
 * holds. The row helper builds the label-and-value markup that most HTML checks search for. The
 * statistics value "serial-G3" comes from a system property that start sets before any page is
 * fetched. The streaming test places a call and always hangs it up.
 */
package cip.webdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.http.Loopback;
import cip.localization.Phrases;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;
import cip.props.BooleanProperty;

import org.junit.Before;
import org.junit.Test;

/** /CGI/Java/Serviceability shows the native statistics as HTML (?adapter=) or XML (?adapterX=). */
public class ServiceabilityServletTest {
    @Before
    public void start() throws Exception {
        StartedProgram.start();
        // item 2 of the device information (the native statistics stand-in reads it from this property)
        System.setProperty("cip.native.devinfo.2", "serial-G3");
    }

    @Test
    public void deviceStatisticsPageShowsTheLabelledValues() throws Exception {
        Loopback r = Loopback.get("Java/Serviceability?adapter=device.statistics.device");
        // Passing the body as the failure message prints the whole page when a check fails.
        assertEquals(r.body, 200, r.status);
        // The label text is looked up through Phrases, so the check follows the active language
        // rather than a fixed string.
        assertTrue(r.body, r.body.indexOf(Phrases.getPhrase(486) + "</FONT>") != -1);
        assertTrue(r.body, r.body.indexOf(SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString()) != -1);
        // This is the same markup that row builds, with the value that start placed in the device
        // information property.
        assertTrue(r.body, r.body.indexOf("<B> " + Phrases.getPhrase(592) + "</B></TD><td width=20></TD><TD><B>serial-G3</B>") != -1);
    }

    @Test
    public void extendedDeviceStatisticsAreXml() throws Exception {
        Loopback r = Loopback.get("Java/Serviceability?adapterX=device.statistics.device");
        assertEquals(r.body, 200, r.status);
        // Trimming allows whitespace before the XML declaration.
        assertTrue(r.body, r.body.trim().startsWith("<?xml"));
        // Item 2 of the device information appears in the XML under the element Item2.
        assertTrue(r.body, r.body.indexOf("<Item2>serial-G3</Item2>") != -1);
    }

    /** The page row of a label and its value. */
    private static String row(String label, String value) {
        // The spacing and tag case must match the servlet's output character for character,
        // because indexOf does an exact search.
        return "<B> " + label + "</B></TD><td width=20></TD><TD><B>" + value + "</B>";
    }

    private static String property(String name) {
        // The value's toString text is what the page is compared against.
        return SystemManager.getPropertyManager().getProperty(name).toString();
    }

    /** The device and configuration pages put the phone's own host name and addresses beside the labels that name them. */
    @Test
    public void devicePagesLabelThePhonesOwnValues() throws Exception {
        Loopback r = Loopback.get("Java/Serviceability?adapter=device.statistics.device");
        assertTrue(r.body, r.body.indexOf(row("Host name", property("device.settings.network.hostname"))) != -1);
        assertTrue(r.body, r.body.indexOf(row("IP address", property("device.settings.network.hostipaddress"))) != -1);
        r = Loopback.get("Java/Serviceability?adapter=device.statistics.configuration");
        assertTrue(r.body, r.body.indexOf(row("Host name", property("device.settings.network.hostname"))) != -1);
        assertTrue(r.body, r.body.indexOf(row("IP address", property("device.settings.network.hostipaddress"))) != -1);
        assertTrue(r.body, r.body.indexOf(row("TFTP server 1", property("device.settings.network.tftpaddress1"))) != -1);
        // the configured call managers are listed by name
        assertTrue("configuration applied", StartedProgram.waitForConfig(30000));
        // The page is fetched again only after the configuration is applied, since the call
        // manager name is taken once processing ends.
        r = Loopback.get("Java/Serviceability?adapter=device.statistics.configuration");
        assertTrue(r.body, r.body.indexOf(row("Call manager 2",
            property("device.settings.config.callmanager.callmanager2.name"))) != -1);
    }

    /** During a call the first streaming page shows the call's stream: both directions, the far end's address, the codec. */
    @Test
    public void streamingPageShowsTheCallsStream() throws Exception {
        // The test waits up to 30 s for full registration so the dial goes out on a registered
        // line.
        assertTrue("line registered", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 30000));
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:5678")));
        try {
            // A one-element array lets the anonymous check keep the last body it fetched.
            final String[] body = new String[1];
            // The result of waitFor is not checked here; the assertions below fail with the last
            // body fetched if the row never appeared.
            UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    body[0] = Loopback.get("Java/Serviceability?adapter=device.statistics.streaming.0").body;
                    return body[0].indexOf(row("Direction", "Both")) != -1;
                }
            }, 15000);
            assertTrue(body[0], body[0].indexOf(row("Direction", "Both")) != -1);
            assertTrue(body[0], body[0].indexOf(row("Remote address", "127.0.0.1")) != -1);
            assertTrue(body[0], body[0].indexOf(row("Codec", "G.711 u-law")) != -1);
        } finally {
            // The hangup runs even when an assertion fails, so no call is left up for later tests.
            StartedProgram.tell("hangup");
        }
    }
}
