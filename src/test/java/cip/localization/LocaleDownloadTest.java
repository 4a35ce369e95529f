package cip.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.http.Loopback;
import cip.props.Property;
import cip.setg.StatusProperty;
import cip.system.StartedProgram;
import cip.system.UiDriver;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * A new user locale (set as a downloaded config sets it) makes the localization module fetch
 * the locale's jar through the TFTP stand-in (tftp/German_Germany/ipc-sip.jar: font, sidecar font,
 * skin, dictionary) and apply its files.
 */
public class LocaleDownloadTest {
    @Before
    public void start() throws Exception {
        StartedProgram.start();
    }

    /** Sets the user locale as ConfigSession does and waits until the change has been applied or has failed. */
    private static UserLocaleProperty change(String name) throws Exception {
        final UserLocaleProperty locale = (UserLocaleProperty)
            Property.getProperty("device.settings.config.localization.userlocale");
        locale.setLocale(new LocaleId(name, "1.0"));
        locale.commit();
        assertTrue("locale applied", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return locale.isApplied();
            }
        }, 20000));
        return locale;
    }

    @Test
    public void userLocaleChangeDownloadsAndAppliesTheLocaleJar() throws Exception {
        UserLocaleProperty locale = change("German_Germany");
        assertEquals("applied, not failed", 1, locale.getState());
        assertEquals("Einstellungen", Phrases.getPhrase(358));
        // the Settings screen opened after the download shows the new locale's phrases
        UiDriver.Check title = new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("Einstellungen") != -1;
            }
        };
        try {
            // a key pressed while the locale's soft reset is still going is not taken: the key is pressed again
            boolean shown = false;
            for (int i = 0; i < 2 && !shown; i++) {
                UiDriver.push("Key:Settings");
                shown = UiDriver.waitFor(title, 5000);
            }
            assertTrue("Settings title", shown);
        } finally {
            UiDriver.push("Init:Settings");
        }
    }

    /** A locale the server lacks fails (state 2): the phrases stay, the status messages tell (phrase 607). */
    @Test
    public void missingLocaleJarFailsAndKeepsThePhrases() throws Exception {
        String before = Phrases.getPhrase(358);
        UserLocaleProperty locale = change("No_Such_Locale");
        assertEquals("failed", 2, locale.getState());
        assertEquals(before, Phrases.getPhrase(358));
        final StatusProperty status = (StatusProperty) Property.getProperty("device.settings.status.messages");
        assertTrue("status message", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return Arrays.toString(status.getValue()).contains(Phrases.getPhrase(607));
            }
        }, 5000));
    }
}
