package cip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Application;
import cip.app.ApplicationListener;
import cip.app.CloseReason;
import cip.app.DemoApps;
import cip.app.FireboxApplicationManager;
import cip.app.MessageService;
import cip.app.Notification;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.comp.IconMapBase;
import cip.comp.ListForm;
import cip.g3.display.R2d;
import cip.http.Loopback;
import cip.g3.display.Rect;
import cip.g3.display.Resource;
import cip.g3.display.Skin;
import cip.input.userio.InputManager;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.xml.XmlDocument;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;
import cip.ui.view.AppRequest;
import cip.ui.view.ImagePreview;
import cip.ui.view.KeypadView;
import cip.ui.view.LabelProvider;
import cip.ui.view.PasswordScreen;
import cip.ui.view.TextListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Services key lists the services of the services URL (the XML server stand-in,
 * stubs/xsi/services.xml: Text, Menu, Directory, Input, Image, Icon menu, Graphic menu, Malformed) and
 * selecting one shows its XML object. Keys: nav down = type 2 value 2, select = 2/9.
 */
public class ServicesBrowserTest {
    private Application services;
    private StringProperty url;
    private String oldUrl;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        // the downloaded configuration (provisioning 1, the services URL) is in place
        assertTrue("config processed", StartedProgram.waitForConfig(15000));
        url = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.servicesurl");
        oldUrl = url.getValue();
        url.setValue(base() + "/services.xml");
        services = (Application) SystemManager.getModuleByShortName("services");
    }

    private static String base() {
        return "http://localhost:" + Integer.getInteger("cip.xsi.port", 8081);
    }

    /** Opens the services page of the stand-in as a services menu entry does (its URL through Launcher). */
    private void openServicesPage() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push(base() + "/services.xml")));
        assertTrue("services list shown; front: " + (front() == null ? null : front().getTitle()), waitTitle("Services"));
    }

    @After
    public void close() throws Exception {
        UiDriver.push("Init:Services");
        if (services.isInFocus()) {
            // not closed by its Init: push (see selectingServiceShowsItsObject): close it for the other tests
            ((ComponentApplication) services).requestToClose(CloseReason.USER);
        }
        url.setValue(oldUrl);
        DemoApps.release();
    }

    private ComponentModel front() {
        ComponentApplication app = (ComponentApplication) services;
        return app.overview == null || app.overview.group == null ? null : app.overview.group.getFrontModel();
    }

    private boolean waitTitle(final String title) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return services.isInFocus() && front() != null && title.equals(front().getTitle());
            }
        }, 5000);
    }

    private void select(int index) {
        for (int i = 0; i < index; i++) {
            UiDriver.key(2, 2);
        }
        UiDriver.key(2, 9);
    }

    /** The Services key (configuration: provisioning 1, the services URL) lists the services of the services URL. */
    @Test
    public void servicesKeyListsConfiguredServices() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Services")));
        assertTrue("services list shown; focused: " + SystemManager.getApplicationManager().getFocusedApplication()
            + " front: " + (front() == null ? null : front().getTitle()), waitTitle("Services"));
        assertTrue("8 services listed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((ListForm) front()).getList().size() == 8;
            }
        }, 3000));
    }

    /** The list scrolls: its eighth entry, selected, is shown highlighted (white) in the mode window. */
    @Test
    public void listScrollsToItsLastEntry() throws Exception {
        openServicesPage();
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        for (int i = 0; i < 7; i++) {
            assertEquals(0, UiDriver.status(UiDriver.push("Key:NavDwn")));
        }
        assertTrue("last entry selected", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((AppRequest) ((ListForm) front()).getListItem(7)).getComponent().isInitialized();
            }
        }, 3000));
        assertTrue("highlighted row shown", UiDriver.shows(Skin.modeWindow.getBounds(), 0xFFFFFF));
    }

    /** A page that replaces a longer list shows none of its rows: below its own one row the window is empty. */
    @Test
    public void replacedPageLeavesNoRows() throws Exception {
        openServicesPage();
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        assertTrue("rows drawn", UiDriver.drawnIn(Skin.modeWindow.getBounds()));
        assertEquals(0, UiDriver.status(UiDriver.push(base() + "/iconmenu.xml")));
        assertTrue(waitTitle("Icon menu"));
        Thread.sleep(1000);
        Rect w = Skin.modeWindow.getBounds();
        assertTrue("old rows left", !UiDriver.drawnIn(new Rect(w.getX(), w.getY() + 60, w.getWidth() - 20, w.getHeight() - 60)));
    }

    /** A pushed document that replaces a pushed document keeps the focus on Services: no other application takes it in between. */
    @Test
    public void pushedDocumentReplacingAPushedOneKeepsTheFocus() throws Exception {
        openServicesPage();
        UiDriver.push("Init:Services");
        assertTrue("services closed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !services.isActive();
            }
        }, 5000));
        Loopback.post("Execute", "<CiscoIPPhoneText><Title>First</Title><Text>one</Text></CiscoIPPhoneText>", null);
        assertTrue(waitTitle("First"));
        final Vector gained = new Vector();
        ApplicationListener listener = UiDriver.recordFocus(gained);
        FireboxApplicationManager manager = (FireboxApplicationManager) SystemManager.getApplicationManager();
        try {
            Loopback.post("Execute", "<CiscoIPPhoneText><Title>Second</Title><Text>two</Text></CiscoIPPhoneText>", null);
            // Services handles the third one after all that the second one set going
            Loopback.post("Execute", "<CiscoIPPhoneText><Title>Third</Title><Text>three</Text></CiscoIPPhoneText>", null);
            assertTrue(waitTitle("Third"));
            for (int i = 0; i < gained.size(); i++) {
                assertEquals("focus passed to " + gained.elementAt(i), services.getEnvironment(), gained.elementAt(i));
            }
        } finally {
            manager.removeAppMessage(listener);
        }
    }

    /**
     * The Text entry selected from the services list shows the text object; each other object
     * type, loaded into the page as a pushed URL, gets its title and the renderer that fits it; a
     * malformed object leaves the page as it was, with "XML Error [1]" on the status line.
     */
    @Test
    public void eachObjectTypeIsShownAndMalformedIsAnError() throws Exception {
        openServicesPage();
        select(0);
        assertTrue("text object shown", waitTitle("Help desk"));
        assertTrue("shown: " + renderer(), shows(TextListView.class));
        // the text view on screen reads the text of the object
        assertEquals("The help desk answers on extension 1234.", ((LabelProvider) ((TextListView) renderer()).getView().getData()).getLabelText());
        String[] pages = {"menu", "Menu", "directory", "Directory", "input", "Search", "image", "Image", "iconmenu", "Icon menu", "graphicmenu", "Graphic menu"};
        Class[] renderers = {KeypadView.class, KeypadView.class, PasswordScreen.class, ImagePreview.class, KeypadView.class, ImagePreview.class};
        for (int i = 0; i < pages.length; i += 2) {
            assertEquals(0, UiDriver.status(UiDriver.push(base() + "/" + pages[i] + ".xml")));
            assertTrue(pages[i] + " shown", waitTitle(pages[i + 1]));
            assertTrue(pages[i] + ": " + renderer(), shows(renderers[i / 2]));
        }
        // the IconItem of the icon menu is the icon of its item (IconIndex 0)
        assertTrue(IconMapBase.lookup(IconMapBase.codeOf(IconRegistry.digit0Icon)) instanceof Resource);
        final MessageService status = (MessageService) SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
        assertEquals(0, UiDriver.status(UiDriver.push(base() + "/malformed.xml")));
        assertTrue("XML Error [1] shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "XML Error [1]".equals(status.getTitle()) || "XML Error [1]".equals(status.getHint());
            }
        }, 5000));
        assertEquals("Graphic menu", front().getTitle());
    }

    /**
     * What a user reads is drawn: the body of a Text page beside its prompt, the picture of
     * an Image page (the stand-in's 4x2 image has two grey levels) and the icon of an icon menu row.
     */
    @Test
    public void textBodyImageAndIconsAreDrawn() throws Exception {
        openServicesPage();
        select(0);
        assertTrue(waitTitle("Help desk"));
        // the body row, past where the services rows end
        assertTrue("text body drawn", drawn(150, 30, 140, 40, 0x000000));
        assertEquals(0, UiDriver.status(UiDriver.push(base() + "/image.xml")));
        assertTrue(waitTitle("Image"));
        assertTrue("image drawn", drawn(0, 23, 320, 170, 0x555555));
        String icons = "<CiscoIPPhoneIconMenu><Title>Icons</Title><Prompt>Choose</Prompt><MenuItem><IconIndex>1</IconIndex><Name>Text</Name>"
            + "<URL>" + base() + "/text.xml</URL></MenuItem><IconItem><Index>1</Index><Width>8</Width><Height>4</Height><Depth>2</Depth>"
            + "<Data>AAAAAAAAAAAAAAAA</Data></IconItem></CiscoIPPhoneIconMenu>";
        HttpServer server = serve(icons.getBytes("UTF-8"), new String[1]);
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("http://localhost:" + server.getAddress().getPort() + "/icons")));
            assertTrue(waitTitle("Icons"));
            // the icon sits left of the row's text
            assertTrue("icon drawn", drawn(0, 23, 18, 60, 0xAAAAAA) || drawn(0, 23, 18, 60, 0x555555));
        } finally {
            server.stop(0);
        }
    }

    /** An icon menu left under a call that rang and ended comes back by the Applications key with its icon drawn. */
    @Test
    public void iconMenuBroughtBackByTheApplicationsKeyShowsItsIcon() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push(base() + "/iconmenu.xml")));
        assertTrue(waitTitle("Icon menu"));
        // the stand-in's icon has white rows, left of the row's text
        assertTrue("icon drawn", drawn(0, 23, 8, 60, 0xFFFFFF));
        int since = StartedProgram.log().length();
        StartedProgram.tell("incoming 1 5555 Ann");
        String id = StartedProgram.awaitLog(since, "state (\\d+) 1 3", 10000).group(1);
        StartedProgram.tell("hangup " + id);
        StartedProgram.awaitLog(since, "state " + id + " 1 1", 10000);
        try {
            assertTrue("the idle page in front", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return Loopback.get("Java/ModeInfo").body.indexOf("<Status>Line</Status>") != -1;
                }
            }, 10000));
            UiDriver.key(14, 1);
            assertTrue(waitTitle("Icon menu"));
            assertTrue("icon drawn again", drawn(0, 23, 8, 60, 0xFFFFFF));
        } finally {
            UiDriver.push("Init:Applications");
        }
    }

    /** An Image page pushed while Services is not in front is drawn once Services has the focus. */
    @Test
    public void imagePushedWhileServicesIsClosedIsDrawn() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        assertEquals(0, UiDriver.status(UiDriver.push(base() + "/image.xml")));
        assertTrue(waitTitle("Image"));
        assertTrue("image drawn", drawn(0, 23, 320, 170, 0x555555));
    }

    /** A graphic menu's picture (across its rows) stays drawn when the page opens while Services is not in front, and after NavDwn. */
    @Test
    public void graphicMenuKeepsItsPicture() throws Exception {
        StringBuffer menu = new StringBuffer("<CiscoIPPhoneGraphicMenu><Title>Picture</Title><LocationX>-1</LocationX><LocationY>-1</LocationY>"
            + "<Width>132</Width><Height>64</Height><Depth>2</Depth><Data>");
        for (int i = 0; i < 132 * 64 / 4; i++) {
            menu.append("AA");
        }
        menu.append("</Data><MenuItem><Name>One</Name><URL>" + base() + "/text.xml</URL></MenuItem><MenuItem><Name>Two</Name><URL>"
            + base() + "/text.xml</URL></MenuItem></CiscoIPPhoneGraphicMenu>");
        HttpServer server = serve(menu.toString().getBytes("UTF-8"), new String[1]);
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
            assertEquals(0, UiDriver.status(UiDriver.push("http://localhost:" + server.getAddress().getPort() + "/picture")));
            assertTrue(waitTitle("Picture"));
            // the top of the picture, where the second row lies
            Rect top = new Rect(90, 75, 110, 20);
            assertTrue("picture drawn", UiDriver.shows(top, 0x555555));
            assertEquals(0, UiDriver.status(UiDriver.push("Key:NavDwn")));
            Thread.sleep(1000);
            assertTrue("picture kept after NavDwn", UiDriver.isShowing(top, 0x555555));
        } finally {
            server.stop(0);
        }
    }

    /** A graphic menu left open when a call takes the screen leaves it, and shows its picture again when Services comes back. */
    @Test
    public void graphicMenuLeavesTheCallScreenAndComesBackWhole() throws Exception {
        servicesKeyListsConfiguredServices();
        select(6);
        assertTrue(waitTitle("Graphic menu"));
        // the picture of the stand-in's graphic menu, in the middle of the page
        final Rect picture = new Rect(130, 95, 50, 25);
        assertTrue("picture drawn", UiDriver.drawnIn(picture));
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("Dial:5151")));
            assertTrue("picture left with Services", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !services.isInFocus() && !UiDriver.isDrawnIn(picture);
                }
            }, 5000));
        } finally {
            StartedProgram.tell("hangup");
        }
        Thread.sleep(1000);
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Services")));
        assertTrue(waitTitle("Graphic menu"));
        assertTrue("picture drawn again", UiDriver.drawnIn(picture));
    }

    /**
     * A Menu page pushed over an Image page leaves the screen to a call: nothing of it (its highlighted
     * white row) under the call screen, the idle screen after the call as before the pages, and the page
     * whole when Services comes back.
     */
    @Test
    public void pagePushedOverAnImageLeavesTheCallScreenAndComesBackWhole() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        Thread.sleep(1000);
        final Rect w = Skin.modeWindow.getBounds();
        final int[] idle = R2d.getScreenImage().getRGB(w.getX(), w.getY(), w.getWidth(), w.getHeight(), null, 0, w.getWidth());
        assertEquals(0, UiDriver.status(UiDriver.push(base() + "/image.xml")));
        assertTrue(waitTitle("Image") && drawn(0, 23, 320, 170, 0x555555));
        assertEquals(0, UiDriver.status(UiDriver.push(base() + "/menu.xml")));
        assertTrue(waitTitle("Menu") && UiDriver.shows(w, 0xFFFFFF));
        Thread.sleep(1000);
        final int[] menu = R2d.getScreenImage().getRGB(w.getX(), w.getY(), w.getWidth(), w.getHeight(), null, 0, w.getWidth());
        try {
            StartedProgram.tell("incoming 1 5591 Sasha");
            // the band of the ringing call
            assertTrue(UiDriver.shows(w, 0xC8D2F0));
            Thread.sleep(500);
            assertTrue("no row of the page under the call screen", !UiDriver.isShowing(w, 0xFFFFFF));
        } finally {
            StartedProgram.tell("hangup");
        }
        assertTrue("idle screen as before the pages", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return java.util.Arrays.equals(idle, R2d.getScreenImage().getRGB(w.getX(), w.getY(), w.getWidth(), w.getHeight(), null, 0, w.getWidth()));
            }
        }, 5000));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Services")));
        assertTrue(waitTitle("Menu"));
        assertTrue("the page whole again", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return java.util.Arrays.equals(menu, R2d.getScreenImage().getRGB(w.getX(), w.getY(), w.getWidth(), w.getHeight(), null, 0, w.getWidth()));
            }
        }, 5000));
        // a Text pushed over the Menu shows none of the Menu's rows when it comes back after a call
        assertEquals(0, UiDriver.status(UiDriver.push(base() + "/text.xml")));
        assertTrue(waitTitle("Help desk"));
        StartedProgram.tell("incoming 1 5591 Sasha");
        assertTrue(UiDriver.shows(w, 0xC8D2F0));
        StartedProgram.tell("hangup");
        Thread.sleep(1000);
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Services")));
        assertTrue(waitTitle("Help desk"));
        Thread.sleep(1000);
        assertTrue("no row of the Menu under the text", !UiDriver.isShowing(w, 0xFFFFFF));
    }

    /** A Text object sent over call signalling (its rows drawn before its page takes the window) shows its body. */
    @Test
    public void textOverSignallingIsDrawn() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        StartedProgram.tell("xsi <CiscoIPPhoneText><Title>Notice</Title><Prompt>p</Prompt><Text>Room 4 at two.</Text></CiscoIPPhoneText>");
        assertTrue(waitTitle("Notice"));
        assertTrue("text body drawn", drawn(0, 30, 300, 40, 0x000000));
    }

    /**
     * A Text page's text is wrapped to the width of a row's text and broken at its line breaks:
     * the last word of a line a few pixels wider goes to the second row, the line after "\n" to the third.
     */
    @Test
    public void textIsWrappedToItsRowsAndBrokenAtLineBreaks() throws Exception {
        String line = "The team meeting starts now at 14:00";
        while (Skin.textFont.measure(line).getWidth() <= Skin.messageBounds.getWidth()) {
            line += ".";
        }
        HttpServer server = serve(("<CiscoIPPhoneText><Title>Wrap</Title><Text>" + line + " \nEnd</Text></CiscoIPPhoneText>").getBytes("UTF-8"), new String[1]);
        try {
            openServicesPage();
            assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
            assertEquals(0, UiDriver.status(UiDriver.push("http://localhost:" + server.getAddress().getPort() + "/wrap")));
            assertTrue(waitTitle("Wrap"));
            assertTrue("third row drawn", UiDriver.drawnIn(new Rect(17, 54, 280, 12)));
        } finally {
            server.stop(0);
        }
    }

    /** Whether the screen shows a pixel of that colour in the area, within 3 s. */
    private static boolean drawn(final int x, final int y, final int w, final int h, final int rgb) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                BufferedImage screen = R2d.getScreenImage();
                for (int i = x; i < x + w; i++) {
                    for (int j = y; j < y + h; j++) {
                        if ((screen.getRGB(i, j) & 0xFFFFFF) == rgb) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }, 3000);
    }

    /**
     * Provisioning 2: the Services list has the configured services and, after them, the rows
     * of the services URL; a configured one opens and Back brings the list back, a URL row opens.
     */
    @Test
    public void configuredServicesStayListedBeforeTheUrlRows() throws Exception {
        XmlProperty config = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        XmlDocument old = config.getParsedItem();
        cip.midp.ExampleSuite.setServices("<phoneServices><provisioning>2</provisioning><phoneService type=\"0\" category=\"0\">"
            + "<name>Menu page</name><url>" + base() + "/menu.xml</url><vendor></vendor><version></version></phoneService></phoneServices>");
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Services")));
            assertTrue("1 configured and 8 served rows", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return services.isInFocus() && front() instanceof ListForm && "Services".equals(front().getTitle())
                        && ((ListForm) front()).getList().size() == 9;
                }
            }, 5000));
            select(0);
            assertTrue("configured service opened", waitTitle("Menu"));
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft3")));
            assertTrue("back to the list, on the service left", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return "Services".equals(front().getTitle()) && ((XsiModel) front()).getSelectedIndex() == 0
                        && ((ListForm) front()).getList().size() == 9;
                }
            }, 5000));
            // the list takes the keys again once it is in front
            Thread.sleep(1000);
            select(1);
            assertTrue("served row opened", waitTitle("Help desk"));
        } finally {
            config.setValue(old);
            config.commit();
        }
    }

    /** A URL with a query but no path keeps its query when rebuilt, as a menu item's URL is before it opens. */
    @Test
    public void urlWithoutPathKeepsItsQuery() {
        assertEquals("http://host/?a=b", new HttpUrl("http://host/?a=b").buildUrl());
    }

    /**
     * The item of a graphic menu is chosen by its number on the keypad (its text object opens); a
     * SoftKey: URI run by the phone acts in the browser (Back leaves the page in front).
     */
    @Test
    public void graphicMenuItemIsChosenAndSoftKeyUriActs() throws Exception {
        openServicesPage();
        assertEquals(0, UiDriver.status(UiDriver.push(base() + "/graphicmenu.xml")));
        assertTrue(waitTitle("Graphic menu"));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:KeyPad1")));
        assertTrue("graphic menu item chosen by its number", waitTitle("Help desk"));
        assertEquals(0, UiDriver.status(UiDriver.push(base() + "/menu.xml")));
        assertTrue(waitTitle("Menu"));
        assertEquals(0, UiDriver.status(UiDriver.push("SoftKey:Back")));
        assertTrue("SoftKey:Back left the page; front: " + front().getTitle(), waitTitle("Graphic menu"));
    }

    /**
     * An Input page with three items (a web server of its own) is submitted with the values
     * typed on the keypad into the first two, nav down moving to the second, and the default value
     * of the third.
     */
    @Test
    public void inputPageIsSubmittedWithEveryTypedValue() throws Exception {
        final String[] query = new String[1];
        String page = new String(Files.readAllBytes(new File(System.getProperty("cip.xsi.dir", "stubs/xsi"), "input.xml").toPath()), "UTF-8");
        final byte[] body = page.replace("$BASE/text.xml", "$SELF/submit")
            .replace("</InputItem>", "</InputItem><InputItem><DisplayName>City</DisplayName><QueryStringParam>city</QueryStringParam>"
                + "<DefaultValue></DefaultValue><InputFlags>A</InputFlags></InputItem><InputItem><DisplayName>Zip</DisplayName>"
                + "<QueryStringParam>zip</QueryStringParam><DefaultValue>0815</DefaultValue><InputFlags>N</InputFlags></InputItem>").getBytes("UTF-8");
        HttpServer server = serve(body, query);
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("http://localhost:" + server.getAddress().getPort() + "/input")));
            assertTrue(waitTitle("Search") && shows(PasswordScreen.class));
            final PasswordScreen entry = (PasswordScreen) renderer();
            assertTrue("entry takes the keys", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return ((InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class)).getCharacterListener() == entry;
                }
            }, 3000));
            assertTrue(UiDriver.typeOnKeypad("bob"));
            assertEquals(0, UiDriver.status(UiDriver.push("Key:NavDwn")));
            assertTrue("second item edited", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return entry.getTitle().equals("");
                }
            }, 3000));
            assertTrue(UiDriver.typeOnKeypad("oslo"));
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
            assertTrue("submitted", submitted(query));
            String all = "&" + query[0] + "&";
            assertTrue(query[0], all.contains("&name=bob&") && all.contains("&city=oslo&") && all.contains("&zip=0815&"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * An Input page draws its entry, keeps the default value of the item it opens on, and a
     * numeric item (reached with nav down) types digits.
     */
    @Test
    public void inputPageKeepsDefaultsAndTypesDigitsIntoNumericItems() throws Exception {
        String[] query = new String[1];
        String page = "<CiscoIPPhoneInput><Title>Find</Title><Prompt>Enter</Prompt><URL>$SELF/submit</URL><InputItem><DisplayName>Name</DisplayName>"
            + "<QueryStringParam>who</QueryStringParam><DefaultValue>ann</DefaultValue><InputFlags>A</InputFlags></InputItem><InputItem>"
            + "<DisplayName>Ext</DisplayName><QueryStringParam>ext</QueryStringParam><DefaultValue></DefaultValue><InputFlags>N</InputFlags>"
            + "</InputItem></CiscoIPPhoneInput>";
        HttpServer server = serve(page.getBytes("UTF-8"), query);
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("http://localhost:" + server.getAddress().getPort() + "/find")));
            assertTrue(waitTitle("Find") && shows(PasswordScreen.class));
            final PasswordScreen entry = (PasswordScreen) renderer();
            assertEquals("ann", entry.getTitle());
            assertTrue("entry drawn", drawn(0, 23, 120, 160, 0x000000));
            assertEquals(0, UiDriver.status(UiDriver.push("Key:NavDwn")));
            assertTrue("second item edited", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return entry.getTitle().equals("");
                }
            }, 3000));
            for (String k : new String[] {"4", "0", "0", "2"}) {
                assertEquals(0, UiDriver.status(UiDriver.push("Key:KeyPad" + k)));
            }
            assertTrue("digits typed: " + entry.getTitle(), UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return entry.getTitle().equals("4002");
                }
            }, 3000));
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
            assertTrue("submitted", submitted(query));
            String all = "&" + query[0] + "&";
            assertTrue(query[0], all.contains("&who=ann&") && all.contains("&ext=4002&"));
        } finally {
            server.stop(0);
        }
    }

    private static boolean submitted(final String[] query) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return query[0] != null;
            }
        }, 5000);
    }

    /** A web server of its own on loopback: every path answers body, the query of /submit goes to query[0]. */
    private static HttpServer serve(final byte[] body, final String[] query) throws Exception {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 8);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                if (ex.getRequestURI().getPath().equals("/submit")) {
                    query[0] = ex.getRequestURI().getQuery();
                }
                byte[] page = new String(body, "UTF-8").replace("$SELF", "http://localhost:" + server.getAddress().getPort()).getBytes("UTF-8");
                ex.getResponseHeaders().add("Content-Type", "text/xml");
                ex.sendResponseHeaders(200, page.length);
                OutputStream out = ex.getResponseBody();
                out.write(page);
                out.close();
            }
        });
        server.start();
        return server;
    }

    /** Waits until the page in front shows a renderer of that class (the title is set before the renderer). */
    private boolean shows(final Class type) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return type.isInstance(renderer());
            }
        }, 3000);
    }

    /** The component that the page in front shows: the renderer of its object. */
    private Object renderer() {
        return ((XsiModel) front()).getController().getView().getControl().getComponent();
    }
}
