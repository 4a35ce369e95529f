package cip.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.localization.Phrases;
import cip.props.PropertyHelper;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * F7: with VPN mode on, the login dialog sends the user and password typed on the keypad to the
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
        assertTrue("user field selected", UiDriver.waitForField(Phrases.getPhrase(503)));
        assertTrue(UiDriver.typeOnKeypad(user));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:NavDwn")));
        assertTrue("password field selected", UiDriver.waitForField(Phrases.getPhrase(504)));
        assertTrue(UiDriver.typeOnKeypad(password));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
    }

    @Test
    public void wrongLoginRefusedRightLoginConnects() throws Exception {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        System.setProperty("cip.vpn.port", String.valueOf(port));
        System.setProperty("cip.vpn.concentrator", "user:pw");
        StartedProgram.start();
        Vpn vpn = (Vpn) SystemManager.getModuleForClass(VpnClient.class);
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address1", "localhost:" + port);
        PropertyHelper.commitBooleanProperty("device.settings.security.vpn.mode", true);
        assertEquals(2, waitForVpnState(2)); // collecting credentials

        login("user", "wrong");
        long end = System.currentTimeMillis() + 10000;
        while (vpn.getUserId().length() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("", vpn.getUserId()); // refused: the cache is cleared and the login is asked again
        assertEquals(2, waitForVpnState(2));
        assertEquals(0, vpn.getState());

        login("user", "pw");
        assertEquals(4, waitForVpnState(4));
        assertEquals(5, vpn.getState());
        PropertyHelper.commitBooleanProperty("device.settings.security.vpn.mode", false);
    }
}
