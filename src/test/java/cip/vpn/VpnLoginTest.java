package cip.vpn;

import static org.junit.Assert.assertEquals;

import cip.props.PropertyHelper;
import cip.system.StartedProgram;
import cip.system.SystemManager;

import java.net.ServerSocket;

import org.junit.Test;

/** F7: with VPN mode on, a refused login asks for the credentials again; the right login connects the tunnel. */
public class VpnLoginTest {

    private static int waitForVpnState(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (Vpn.vpnState.getValue() != state && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return Vpn.vpnState.getValue();
    }

    /** What the login screen does on OK. */
    private static void login(Vpn vpn, String user, String password) {
        assertEquals(0, vpn.setUserId(user) + vpn.setPassword("", password) + vpn.saveConfiguration());
        vpn.uiRequestResponse(1);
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

        login(vpn, "user", "wrong");
        long end = System.currentTimeMillis() + 10000;
        while (vpn.getUserId().length() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("", vpn.getUserId()); // refused: the cache is cleared and the login is asked again
        assertEquals(2, waitForVpnState(2));
        assertEquals(0, vpn.getState());

        login(vpn, "user", "pw");
        assertEquals(4, waitForVpnState(4));
        assertEquals(5, vpn.getState());
        PropertyHelper.commitBooleanProperty("device.settings.security.vpn.mode", false);
    }
}
