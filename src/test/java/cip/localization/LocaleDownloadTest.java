package cip.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.http.Loopback;
import cip.props.Property;
import cip.setg.StatusProperty;
import cip.system.StartedProgram;
import cip.system.UiDriver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
        // the served configuration names no user locale, so a restart leaves the locale a test set
        StartedProgram.serveConfig("locale-tftp", "<userLocale><name>English_United_States</name><langCode>en_US</langCode>"
            + "<version>Built-In</version><winCharSet>utf-8</winCharSet></userLocale>", "");
        File jar = new File("locale-tftp/German_Germany/ipc-sip.jar");
        jar.getParentFile().mkdirs();
        Files.copy(new File("test-classes/tftp/German_Germany/ipc-sip.jar").toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        StartedProgram.start();
    }

    /** Sets the user locale as ConfigSession does and waits until the change has been applied or has failed. */
    static UserLocaleProperty change(String name, String version) throws Exception {
        final UserLocaleProperty locale = (UserLocaleProperty)
            Property.getProperty("device.settings.config.localization.userlocale");
        locale.setLocale(new LocaleId(name, version));
        locale.commit();
        assertTrue("locale applied", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return locale.isApplied();
            }
        }, 120000));
        return locale;
    }

    @Test
    public void userLocaleChangeDownloadsAndAppliesTheLocaleJar() throws Exception {
        UserLocaleProperty locale = change("German_Germany", "1.0");
        assertEquals("applied, not failed", 1, locale.getState());
        assertEquals("Einstellungen", Phrases.getPhrase(358));
        // the Settings screen opened after the download shows the new locale's phrases
        UiDriver.Check title = new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("Einstellungen") != -1;
            }
        };
        try {
            UiDriver.push("Key:Settings");
            assertTrue("Settings title", UiDriver.waitFor(title, 60000));
        } finally {
            UiDriver.push("Init:Settings");
        }
    }

    /** After the locale's update the call screen's soft keys and status show its phrases (101, 119). */
    @Test
    public void callScreenShowsTheDownloadedLocalesPhrases() throws Exception {
        change("German_Germany", "1.0");
        assertTrue("idle page in German", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                String page = Loopback.get("Java/ModeInfo").body;
                return page.contains("<Status>Leitung</Status>") && page.contains("Name=\"Wahlwiederholung\"");
            }
        }, 120000));
    }

    /** Going back to the built-in locale (as a configuration names it) applies it at once with the built-in phrases. */
    @Test
    public void defaultLocaleAppliesTheBuiltInPhrases() throws Exception {
        change("German_Germany", "1.0");
        UserLocaleProperty locale = change("English_United_States", "Built-In");
        assertEquals("applied", 1, locale.getState());
        assertEquals("Settings", Phrases.getPhrase(358));
    }

    /** A locale the server lacks fails (state 2): the phrases stay, the status messages tell (phrase 607). */
    @Test
    public void missingLocaleJarFailsAndKeepsThePhrases() throws Exception {
        String before = Phrases.getPhrase(358);
        UserLocaleProperty locale = change("No_Such_Locale", "1.0");
        assertEquals("failed", 2, locale.getState());
        assertEquals(before, Phrases.getPhrase(358));
        final StatusProperty status = (StatusProperty) Property.getProperty("device.settings.status.messages");
        assertTrue("status message", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return Arrays.toString(status.getValue()).contains(Phrases.getPhrase(607));
            }
        }, 60000));
    }
}
