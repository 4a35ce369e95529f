package cip.webdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.http.Loopback;
import cip.localization.Phrases;
import cip.system.StartedProgram;
import cip.system.SystemManager;

import org.junit.Before;
import org.junit.Test;

/** G3: /CGI/Java/Serviceability shows the native statistics as HTML (?adapter=) or XML (?adapterX=). */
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
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.indexOf(Phrases.getPhrase(486) + "</FONT>") != -1);
        assertTrue(r.body, r.body.indexOf(SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString()) != -1);
        assertTrue(r.body, r.body.indexOf("<B> " + Phrases.getPhrase(592) + "</B></TD><td width=20></TD><TD><B>serial-G3</B>") != -1);
    }

    @Test
    public void extendedDeviceStatisticsAreXml() throws Exception {
        Loopback r = Loopback.get("Java/Serviceability?adapterX=device.statistics.device");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.trim().startsWith("<?xml"));
        assertTrue(r.body, r.body.indexOf("<Item2>serial-G3</Item2>") != -1);
    }
}
