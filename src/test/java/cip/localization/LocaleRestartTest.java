package cip.localization;

import static org.junit.Assert.assertEquals;

import cip.props.Property;
import cip.system.StartedProgram;

import org.junit.Test;

/**
 * A downloaded locale stays applied over a restart (the call control's "reset 1"). A class of its
 * own: the restart reads the soft keys again, which LocaleDownloadTest's program must not do.
 */
public class LocaleRestartTest {
    @Test
    public void downloadedLocaleStaysAppliedOverARestart() throws Exception {
        new LocaleDownloadTest().start();
        LocaleDownloadTest.change("German_Germany", "1.0");
        assertEquals(3, StartedProgram.reset());
        UserLocaleProperty locale = (UserLocaleProperty)
            Property.getProperty("device.settings.config.localization.userlocale");
        assertEquals("German_Germany", locale.getLocale().name);
        assertEquals("Einstellungen", Phrases.getPhrase(358));
    }
}
