/*
 * Runs one scenario in order on the started program: the signed MIDlet JAR is checked with an
 * empty trust list, a signer certificate is added, the JAR is checked again along with an unsigned
 * and a corrupted one, and then the list is erased. Each check depends on the state the steps
 * before it left behind.
 */
package cip.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.props.BooleanProperty;
import cip.system.StartedProgram;
import cip.system.SystemManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Test;

/** The trust list is shown and erased through the CertificateService; a MIDlet JAR is verified against it. */
public class TrustListTest {

    private static byte[] resource(String name) throws Exception {
        // If the resource is missing, getResourceAsStream returns null and the first read throws.
        InputStream in = TrustListTest.class.getResourceAsStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static byte[] unsignedJar() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JarOutputStream jar = new JarOutputStream(out);
        jar.putNextEntry(new ZipEntry("test/Hello.class"));
        // This entry holds five ASCII bytes rather than a real class, and the JAR has no manifest
        // or signature; verifyMIDlet answers 1 for it.
        jar.write("class".getBytes("US-ASCII"));
        jar.close();
        return out.toByteArray();
    }

    private static boolean installed() {
        return ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinstalled")).getValue();
    }

    @Test
    public void trustListViewEraseAndMidletVerification() throws Exception {
        StartedProgram.start();
        CertificateService sec = (CertificateService) SystemManager.getModuleForClass(CertificateService.class)
                .getInterface(CertificateService.class);
        byte[] jar = resource("/sec/midlet.jar");
        // No signer is in the list yet, so the signed JAR gets 3 rather than the 0 it gets after
        // the add.
        assertEquals(3, sec.verifyMIDlet("midlet.jar", jar));

        assertEquals(0, sec.addTftpToCtl("tftp", "127.0.0.1", null, resource("/sec/signer.pem"), false));
        CtlInfoObject info = sec.getCtlInfo();
        assertEquals(1, info.getEntryCount());
        assertTrue(info.isConfigured());
        assertTrue(installed());
        assertEquals(3, sec.lookupCTL(1));
        assertEquals(0, sec.verifyMIDlet("midlet.jar", jar));
        assertEquals(1, sec.verifyMIDlet("plain.jar", unsignedJar()));
        // This flips the lowest bit of the byte one third into the JAR (byte 1000 of a 3000-byte
        // JAR); the altered JAR must then fail to verify.
        jar[jar.length / 3] ^= 1;
        assertTrue(sec.verifyMIDlet("broken.jar", jar) != 0);

        // Erasing empties the list and clears the installed flag, and lookupCTL(1) then answers 2.
        assertEquals(0, sec.eraseCTL());
        assertEquals(0, sec.getCtlInfo().getEntryCount());
        assertFalse(sec.getCtlInfo().isConfigured());
        assertFalse(installed());
        assertEquals(2, sec.lookupCTL(1));
    }
}
