package cip.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cip.app.DemoApps;
import cip.app.MessageService;
import cip.app.Notification;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.comp.ListForm;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.input.userio.InputManager;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.props.PropertyHelper;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;
import cip.ui.view.LabelProvider;
import cip.ui.view.TextEntryField;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * With VPN mode on, the login dialog sends the user and password typed on the keypad to the
 * concentrator; a refused login asks for the credentials again; the right login connects the tunnel.
 */
public class VpnLoginTest {

    private static int waitForVpnState(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (Vpn.vpnState.getValue() != state && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return Vpn.vpnState.getValue();
    }

    /** Types the user and the password on the keypad in the login dialog (nav down to the password) and presses OK. */
    private static void login(String user, String password) throws Exception {
        type(503, user);
        assertEquals(0, UiDriver.status(UiDriver.push("Key:NavDwn")));
        type(504, password);
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
    }

    /** Types the text in the field of that label; a dialog drawn anew while it is typed shows an empty field, typed again. */
    private static void type(int label, String text) throws Exception {
        for (int i = 0; i < 3; i++) {
            assertTrue(Phrases.getPhrase(label) + " field selected", UiDriver.waitForField(Phrases.getPhrase(label)));
            // the keypad keys go to the application in focus: before the dialog is raised they dial on the call screen
            assertTrue("login dialog in focus", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return ((ComponentApplication) SystemManager.getModuleByShortName("vpn")).isInFocus();
                }
            }, 5000));
            if (UiDriver.typeOnKeypad(text)) {
                return;
            }
        }
        fail(Phrases.getPhrase(label) + " typed");
    }

    private static int port;

    /** The concentrator stand-in (user "user", password "pw") on a free loopback port. */
    @BeforeClass
    public static void concentrator() throws Exception {
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        System.setProperty("cip.vpn.port", String.valueOf(port));
        System.setProperty("cip.vpn.concentrator", "user:pw");
    }

    private static ComponentModel front(String app) {
        ComponentApplication a = (ComponentApplication) SystemManager.getModuleByShortName(app);
        return a.overview == null || a.overview.group == null ? null : a.overview.group.getFrontModel();
    }

    private static boolean waitFront(final String app, final String type) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return front(app) != null && front(app).getClass().getName().endsWith(type);
            }
        }, 5000);
    }

    private static void select(int index) throws Exception {
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return front("settings") instanceof ListForm && ((ListForm) front("settings")).getList().size() > 0;
            }
        }, 5000));
        for (int i = 0; i < index; i++) {
            UiDriver.push("Key:NavDwn");
        }
        UiDriver.push("Key:NavSelect");
        Thread.sleep(300);
    }

    /** Opens Settings > Security configuration > VPN. */
    private static void openVpnMenu() throws Exception {
        UiDriver.push("Display:On");
        UiDriver.push("Key:Settings");
        assertTrue(waitFront("settings", "SettingsRestrictionPage"));
        select(4);
        select(5);
    }

    /**
     * From the user's side: the served configuration names the concentrator, so the unlocked
     * Settings > Security > VPN > VPN mode offers Enable; enabled, the tunnel asks for the login.
     */
    @Test
    public void vpnModeEnabledFromSettingsAsksForTheLogin() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        assertTrue("config processed", StartedProgram.waitForConfig(20000));
        assertTrue(((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.vpn.configured")).getValue());
        PropertyHelper.commitBooleanProperty("device.settings.lock", false);
        try {
            openVpnMenu();
            select(0);
            assertTrue(waitFront("settings", "VpnModeItem"));
            UiDriver.push("Key:Soft2"); // Enable
            assertEquals(2, waitForVpnState(2));
            assertTrue("login asked", waitFront("vpn", "VpnLoginHandler"));
            // the Settings page drawn over the dialog before the focus came goes: no scroll bar is left
            assertTrue("login dialog in focus", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return ((ComponentApplication) SystemManager.getModuleByShortName("vpn")).isInFocus();
                }
            }, 5000));
            Rect body = Skin.modeWindow.getBounds();
            assertTrue("no scroll bar left", blank(new Rect(body.getX() + body.getWidth() - 20, body.getY(), 20, body.getHeight())));
            // a user ID too wide for its field is drawn whole on two lines while it has the focus, on one without
            type(503, "provuser");
            InputManager input = (InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
            final TextWidget text = ((TextEntryField) input.getCharacterListener()).getTextWidget();
            final int line = text.getFont().getHeight();
            assertTrue("wrapped", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return text.getRect().getHeight() > 2 * line;
                }
            }, 5000));
            Rect box = new Rect(text.getScreenBounds(), body.getLocation());
            Rect second = new Rect(box.getX(), box.getY() + box.getHeight() - line, box.getWidth(), line - 2);
            UiDriver.push("Key:NavDwn");
            assertTrue(UiDriver.waitForField(Phrases.getPhrase(504)));
            assertTrue("second line gone", blank(second));
            UiDriver.push("Key:NavUp");
            assertTrue(UiDriver.waitForField(Phrases.getPhrase(503)));
            assertTrue("second line drawn", UiDriver.drawnIn(second));
        } finally {
            PropertyHelper.commitBooleanProperty("device.settings.security.vpn.mode", false);
            PropertyHelper.commitBooleanProperty("device.settings.lock", true);
            UiDriver.push("Init:Settings");
            DemoApps.release();
        }
    }

    /** Settings > Security > VPN > a concentrator's first soft key (View) shows its details: the address the configuration names. */
    @Test
    public void concentratorDetailsAreShown() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        assertTrue("config processed", StartedProgram.waitForConfig(20000));
        try {
            openVpnMenu();
            select(1);
            assertTrue(waitFront("settings", "VpnConcentratorFeature"));
            UiDriver.push("Key:Soft1");
            assertTrue(waitFront("settings", "VpnConcentratorStatusFeature"));
            assertTrue("details text", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    Object data = front("settings").getController().getView().getControl().getComponent().getView().getData();
                    return data instanceof LabelProvider && ((LabelProvider) data).getLabelText().contains("localhost");
                }
            }, 5000));
            Rect body = Skin.modeWindow.getBounds();
            assertTrue("details drawn", UiDriver.drawnIn(new Rect(body.getX(), body.getY(), body.getWidth() - 20, body.getHeight())));
            // its status line names the page, whatever the concentrator's state
            String info = cip.http.Loopback.get("Java/ModeInfo").body;
            assertTrue(info, info.contains("<Status>Concentrator details</Status>"));
        } finally {
            UiDriver.push("Init:Settings");
            DemoApps.release();
        }
    }

    @Test
    public void wrongLoginRefusedRightLoginConnects() throws Exception {
        StartedProgram.start();
        final Vpn vpn = (Vpn) SystemManager.getModuleForClass(VpnClient.class);
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address1", "localhost:" + port);
        PropertyHelper.commitBooleanProperty("device.settings.security.vpn.mode", true);
        assertEquals(2, waitForVpnState(2)); // collecting credentials
        assertTrue("concentrator not in use", details("localhost:" + port + "\nNot connected"));

        login("user", "wrong");
        long end = System.currentTimeMillis() + 10000;
        while (vpn.getUserId().length() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("", vpn.getUserId()); // refused: the cache is cleared and the login is asked again
        assertEquals(2, waitForVpnState(2));
        assertEquals(0, vpn.getState());
        // the retry dialog says the login was refused
        assertTrue("refusal prompt", prompted("Invalid user ID or password", true));

        login("user", "pw");
        assertEquals(4, waitForVpnState(4));
        assertEquals(5, vpn.getState());
        assertTrue("concentrator in use", details("localhost:" + port + "\nConnected"));
        // "Connecting" goes once the tunnel is up
        assertTrue("Connecting withdrawn", prompted(Phrases.getPhrase(1128), false));
        // nor does the connecting dialog bring it back when the application is shown again
        assertTrue("closed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !vpn.isActive();
            }
        }, 5000));
        vpn.raise();
        assertTrue("shown again", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return vpn.isActive();
            }
        }, 5000));
        assertTrue("Connecting not shown again", prompted(Phrases.getPhrase(1128), false));
        PropertyHelper.commitBooleanProperty("device.settings.security.vpn.mode", false);
        // Disable closes the tunnel
        assertTrue("tunnel closed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return vpn.getState() == 0;
            }
        }, 10000));
        assertEquals(0, waitForVpnState(0));
        assertTrue("concentrator no longer in use", details("localhost:" + port + "\nNot connected"));
    }

    /**
     * A soft restart (the call control's "reset 2") with the tunnel up applies the configuration again and takes the
     * tunnel down: the VPN leaves Connected and asks for the login again, which connects.
     */
    @Test
    public void softRestartWithTheTunnelUpLogsInAgain() throws Exception {
        StartedProgram.start();
        assertTrue("config processed", StartedProgram.waitForConfig(20000));
        final Vpn vpn = (Vpn) SystemManager.getModuleForClass(VpnClient.class);
        try {
            forgetLogin();
            PropertyHelper.commitBooleanProperty("device.settings.security.vpn.mode", true);
            assertEquals(2, waitForVpnState(2));
            login("user", "pw");
            assertEquals(4, waitForVpnState(4));
            StartedProgram.tell("reset 2");
            assertTrue("tunnel taken down", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return vpn.getState() == 0;
                }
            }, 30000));
            assertEquals(2, waitForVpnState(2));
            assertTrue("concentrator no longer in use", details("localhost\nNot connected"));
            login("user", "pw");
            assertEquals(4, waitForVpnState(4));
            assertEquals(5, vpn.getState());
        } finally {
            PropertyHelper.commitBooleanProperty("device.settings.security.vpn.mode", false);
            StartedProgram.waitForState(3, 60000);
            forgetLogin();
        }
    }

    /** Disable while the login is on its way to a concentrator that has not answered yet ends it: no tunnel comes up. */
    @Test
    public void disableWhileConnectingEndsTheLogin() throws Exception {
        StartedProgram.start();
        final Vpn vpn = (Vpn) SystemManager.getModuleForClass(VpnClient.class);
        final ServerSocket slow = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
        slow.setSoTimeout(10000);
        try {
            forgetLogin();
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address1", "localhost:" + slow.getLocalPort());
            PropertyHelper.commitBooleanProperty("device.settings.security.vpn.mode", true);
            assertEquals(2, waitForVpnState(2));
            login("user", "pw");
            java.net.Socket s = slow.accept();
            assertEquals(3, waitForVpnState(3)); // connecting
            PropertyHelper.commitBooleanProperty("device.settings.security.vpn.mode", false);
            assertEquals(0, waitForVpnState(0));
            // the concentrator answers the login now
            s.getOutputStream().write("OK AES256-SHA\n".getBytes("US-ASCII"));
            Thread.sleep(2000);
            assertEquals(0, Vpn.vpnState.getValue());
            assertEquals(0, vpn.getState());
            s.close();
        } finally {
            slow.close();
            PropertyHelper.commitBooleanProperty("device.settings.security.vpn.mode", false);
            PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address1", "localhost");
            forgetLogin();
        }
    }

    /** Drops the cached login, as the configuration applied again does (it sets the authentication method). */
    private static void forgetLogin() {
        cip.props.IntegerProperty auth = (cip.props.IntegerProperty) SystemManager.getPropertyManager()
            .getProperty("device.settings.config.vpngroup.authmethod");
        auth.setValue(auth.getValue());
    }

    /** Waits up to 5 s until the first concentrator's details (its address and state) read the text. */
    private static boolean details(final String text) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return text.equals(((VpnConcentratorProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.security.vpn.concentrator1")).getDetails());
            }
        }, 5000);
    }

    /** Waits up to 5 s until the area of the screen shows one colour (nothing drawn there). */
    private static boolean blank(final Rect r) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !UiDriver.isDrawnIn(r);
            }
        }, 5000);
    }

    /** Waits until a message with this text is (or is no longer) shown. */
    private static boolean prompted(final String text, final boolean shown) throws Exception {
        final MessageService messages = (MessageService) SystemManager.getModuleForClass(MessageService.class)
                .getInterface(MessageService.class);
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                Notification[] items = messages.getItems();
                for (int i = 0; i < items.length; i++) {
                    if (items[i] != null && text.equals(items[i].getName())) {
                        return shown;
                    }
                }
                return !shown;
            }
        }, 10000);
    }
}
