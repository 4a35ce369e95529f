package cip.setg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.DemoApps;
import cip.comp.ComponentApplication;
import cip.http.Loopback;
import cip.props.Property;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Personalization documents POSTed to the phone's CGI as a push server sends them
 * (the test configuration sets phonePersonalization 1), with the images and rings on a loopback
 * web server that serves src/test/resources/tftp; and the settings info servlet.
 */
public class SettingsWebTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        assertTrue("configuration applied", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return SystemManager.getPropertyManager().getProperty("device.settings.config.personalization").toString().equals("1");
            }
        }, 20000));
        DemoApps.hold();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws java.io.IOException {
                File f = new File("test-classes/tftp" + x.getRequestURI().getPath());
                if (!f.isFile()) {
                    x.sendResponseHeaders(404, -1);
                    x.close();
                    return;
                }
                byte[] b = Files.readAllBytes(f.toPath());
                x.sendResponseHeaders(200, b.length);
                OutputStream o = x.getResponseBody();
                o.write(b);
                o.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
        DemoApps.release();
    }

    private static String post(String document) throws Exception {
        Loopback r = Loopback.post("Execute", document, null);
        return r.status + " " + r.body;
    }

    private static boolean changes(final Property p, final String from) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !p.toString().equals(from);
            }
        }, 5000);
    }

    /** Whether the screen shows in the area what lies under the windows (the wallpaper in place). */
    private static boolean showsUnder(cip.g3.display.Rect r) {
        int[] under = cip.g3.display.R2d.getRootContainer().getSurface().readPixels(r);
        java.awt.image.BufferedImage screen = cip.g3.display.R2d.getScreenImage();
        for (int i = 0; i < under.length; i++) {
            if (screen.getRGB(r.getX() + i % r.getWidth(), r.getY() + i / r.getWidth()) != under[i]) {
                return false;
            }
        }
        return true;
    }

    /** The image the desktop draws. */
    private static String shown() {
        DesktopProperty desktop = (DesktopProperty) SystemManager.getPropertyManager().getProperty("device.settings.desktop");
        return ((cip.g3.display.Resource) desktop.getResource()).getResourceName();
    }

    /**
     * setBackground installs the fetched image and the desktop shows it at once;
     * setBackgroundPreview shows one in the Settings preview page and cancelBackgroundPreview puts
     * the installed one back; an image that is not
     * there, or a file that is no image, is refused, and a good image after it is taken.
     */
    @Test
    public void wallpaperPushInstallsPreviewsAndCancels() throws Exception {
        Property desktop = SystemManager.getPropertyManager().getProperty("device.settings.desktop");
        String old = desktop.toString();
        String answer = post("<setBackground><background><image>" + base + "Desktops/320x212x12/Test.png</image><icon>"
            + base + "Desktops/320x212x12/TN-Test.png</icon></background></setBackground>");
        assertTrue(answer, answer.startsWith("200 ") && answer.indexOf("Status=\"0\" Data=\"Success\"") > 0);
        assertTrue("installed", changes(desktop, old));
        String installed = desktop.toString();
        assertEquals("shown at once", installed, shown());

        answer = post("<setBackgroundPreview><image>" + base + "Desktops/320x212x12/Test.png</image></setBackgroundPreview>");
        assertTrue(answer, answer.indexOf("Success") > 0);
        assertTrue("previewed", changes(desktop, installed));
        assertEquals("preview shown", desktop.toString(), shown());
        final ComponentApplication settings = (ComponentApplication) SystemManager.getModuleByShortName("settings");
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return settings.overview.group.getFrontModel() instanceof PersonalizationApp;
            }
        }, 3000));
        answer = post("<cancelBackgroundPreview/>");
        assertTrue(answer, answer.indexOf("Success") > 0);
        assertTrue("preview cancelled", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return settings.overview.group.getFrontModel() instanceof PersonalizationApp == false;
            }
        }, 3000));
        assertEquals(installed, desktop.toString());
        assertEquals("installed one shown again", installed, shown());

        answer = post("<setBackground><background><image>" + base + "none.png</image><icon>" + base
            + "none.png</icon></background></setBackground>");
        assertTrue(answer, answer.startsWith("400 ") && answer.indexOf("InvalidURL") > 0);
        assertEquals(installed, desktop.toString());
        // a file that is no image is refused
        answer = post("<setBackground><background><image>" + base + "distinctiveringlist.xml</image><icon>" + base
            + "distinctiveringlist.xml</icon></background></setBackground>");
        assertTrue(answer, answer.startsWith("400 ") && answer.indexOf("InvalidResource") > 0);
        assertEquals(installed, desktop.toString());
        // a good image after it is taken
        answer = post("<setBackground><background><image>" + base + "Desktops/320x212x12/TN-Test.png</image><icon>"
            + base + "Desktops/320x212x12/TN-Test.png</icon></background></setBackground>");
        assertTrue(answer, answer.startsWith("200 "));
    }

    /**
     * An installed wallpaper lies behind the rows of a list page where the idle screen shows it:
     * the rows of the Settings menu, the idle line rows and the call screen show what lies under their
     * window, not the wallpaper 22 pixels lower.
     */
    @Test
    public void wallpaperLiesInPlaceBehindListRows() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 212, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 212; y++) {
            for (int x = 0; x < 320; x++) {
                image.setRGB(x, y, y < 22 ? 0x00FF00 : 0x000080);
            }
        }
        HttpServer images = UiDriver.serve(image);
        try {
            Property desktop = SystemManager.getPropertyManager().getProperty("device.settings.desktop");
            String old = desktop.toString();
            String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/Band.png";
            String answer = post("<setBackground><background><image>" + url + "</image><icon>" + url + "</icon></background></setBackground>");
            assertTrue(answer, answer.startsWith("200 "));
            assertTrue("installed", changes(desktop, old));
        } finally {
            images.stop(0);
        }
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        // the idle page's line rows show it in place too (beside the second row's text)
        final cip.g3.display.Rect idle = new cip.g3.display.Rect(150, 110, 100, 16);
        assertTrue("idle rows show the wallpaper in place", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return showsUnder(idle);
            }
        }, 5000));
        // beside the line label in the first row: no stray line at idle, no band on the call screen of New call
        final cip.g3.display.Rect top = new cip.g3.display.Rect(150, 22, 112, 21), row = new cip.g3.display.Rect(0, 70, 262, 16);
        assertTrue("idle top in place", showsUnder(top));
        UiDriver.push("Key:Soft2");
        try {
            assertTrue("call row drawn", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !showsUnder(row);
                }
            }, 5000));
            Thread.sleep(1000);
            assertTrue("call screen top in place", showsUnder(top));
        } finally {
            UiDriver.push("Key:Soft2");
        }
        assertTrue("call ended", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return showsUnder(row);
            }
        }, 5000));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Settings")));
        final ComponentApplication settings = (ComponentApplication) SystemManager.getModuleByShortName("settings");
        // beside the rows' text, where the rows lie (window rows 0 to 78)
        final cip.g3.display.Rect r = new cip.g3.display.Rect(160, 22, 90, 78);
        try {
            assertTrue("rows show the wallpaper in place", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    Object menu = settings.isInFocus() ? settings.overview.group.getFrontModel() : null;
                    java.awt.image.BufferedImage screen = cip.g3.display.R2d.getScreenImage();
                    // the selected row's text is drawn (white)
                    boolean drawn = false;
                    for (int x = 0; x < 150; x++) {
                        drawn |= (screen.getRGB(x, 38) & 0xFFFFFF) == 0xFFFFFF;
                    }
                    return drawn && menu instanceof cip.comp.ListForm && ((cip.comp.ListForm) menu).getList().size() >= 3 && showsUnder(r);
                }
            }, 5000));
        } finally {
            UiDriver.push("Init:Settings");
        }
    }

    /**
     * setRingTonePreview plays the fetched ring, setRingTone makes it the phone's ring under the
     * name in its file name; a ring whose length is not a whole number of 240-sample blocks is
     * refused.
     */
    @Test
    public void ringTonePushPreviewsAndSets() throws Exception {
        final String[] rang = new String[1];
        Thread watcher = SettingsTest.watchRing(".raw", 10000, rang);
        String answer = post("<setRingTonePreview><ringTone>" + base + "ring_tone_Bell.raw</ringTone></setRingTonePreview>");
        assertTrue(answer, answer.indexOf("Status=\"0\" Data=\"Success\"") > 0);
        watcher.join();
        assertTrue("previewed", rang[0] != null);

        answer = post("<setRingTone><ringTone>" + base + "ring_tone_Bell.raw</ringTone></setRingTone>");
        assertTrue(answer, answer.indexOf("Status=\"0\" Data=\"Success\"") > 0);
        RingListProperty rings = (RingListProperty) SystemManager.getPropertyManager().getProperty("device.settings.rings.info");
        assertEquals("Bell", rings.getRing(0).getRingName());

        answer = post("<setRingTone><ringTone>" + base + "TestRing.raw</ringTone></setRingTone>");
        assertTrue(answer, answer.startsWith("400 ") && answer.indexOf("InvalidResource") > 0);
        assertEquals("Bell", rings.getRing(0).getRingName());
    }

    /** /CGI/Java/SettingsInfo answers the settings as XML: media, network and device sections. */
    @Test
    public void settingsInfoServletAnswersTheSettingsAsXml() throws Exception {
        Loopback r = Loopback.get("Java/SettingsInfo");
        assertEquals(200, r.status);
        String model = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber").toString();
        assertTrue(r.body, r.body.indexOf("<CiscoIPPhoneSettingsInfo><CiscoIPPhoneMediaInfo>") > 0
            && r.body.indexOf("<HostName>SEP000000000001</HostName>") > 0 && r.body.indexOf("<ModelNumber>" + model + "</ModelNumber>") > 0
            && r.body.trim().endsWith("</DeviceInfo></CiscoIPPhoneSettingsInfo>"));
        assertTrue(r.body, r.body.indexOf("<VideoInfo><MediaCapabilities>MediaCapabilities[codec ") > 0);
    }
}
