/*
 * Catalogue of phrase constants and the lookup they rely on. Each constant is a LocalizedPhrase
 * holding only a phrase id, whose text is fetched through getPhrase when it is first formatted.
 * getPhrase goes through lookupPhrase, which reads strings from the user locale property, caches
 * that property in a static field until reset clears it, and returns "???" when no text is found,
 * so callers never receive null.
 */
package cip.localization;

import cip.logger.LogLevel;

public final class Phrases {

    /**
     * Construction does no lookup, so these constants can be created before the user locale
     * property exists.
     */
    public static final LocalizedPhrase CALL_XFER_A_222098 =
	new LocalizedPhrase(241);

    public static final LocalizedPhrase PHRASE_ANCHOR_DENIED_213654 =
	new LocalizedPhrase(313);


    public static final LocalizedPhrase PHRASE_ANCHOR_DENIED_INVALID_URL_218172 =
     new LocalizedPhrase(316);


    public static final LocalizedPhrase PHRASE_ANCHOR_DENIED_TOO_MANY_CHARACTERS_218363 =
     new LocalizedPhrase(317);


    public static final LocalizedPhrase PHRASE_ANCHOR_DENIED_TOO_MANY_URL_218160 =
     new LocalizedPhrase(318);


    public static final LocalizedPhrase PHRASE_APPLICATION_AVAILABLE_RECONNECTED_249731 =
     new LocalizedPhrase(320);


    public static final LocalizedPhrase PHRASE_APP_DURATION_DAYS_257812 =
     new LocalizedPhrase(330);


    /**
     * LocalizedTextProvider.formatDayAndDate fills this phrase's placeholder with the day name and
     * appends the date after the result.
     */
    public static final LocalizedPhrase PHRASE_APP_DURATION_YESTERDAY_257811 =
     new LocalizedPhrase(331);

    public static final LocalizedPhrase PHRASE_APP_REQUIRES_REFRSH_257802 =
     new LocalizedPhrase(333);


    public static final LocalizedPhrase PHRASE_ARE_YOU_SURE_217747 =
     new LocalizedPhrase(342);


    public static final LocalizedPhrase _0_VOLUME_0_220091 =
     new LocalizedPhrase(351);


    public static final LocalizedPhrase PAUSE_TIMER_BOX_173855 =
     new LocalizedPhrase(352);


    public static final LocalizedPhrase AUDIBLE_ALERT_LOUDEST_225761 =
     new LocalizedPhrase(378);


    public static final LocalizedPhrase AUDIBLE_ALERT_LOUDEST_IC_225762 =
     new LocalizedPhrase(379);


    public static final LocalizedPhrase BAD_IDENTITY_42083 =
     new LocalizedPhrase(437);


    public static final LocalizedPhrase BAD_PIN_13293 =
     new LocalizedPhrase(438);


    public static final LocalizedPhrase PHRASE_BILLING_CALL_A_230734 = new LocalizedPhrase(440);


    public static final LocalizedPhrase BUSY_TIMER_BOX_173857 =
     new LocalizedPhrase(462);


    public static final LocalizedPhrase PHRASE_CALLED_PARTY_GONE_217866 =
     new LocalizedPhrase(488);


    public static final LocalizedPhrase PHRASE_CALLED_PARTY_NO_ANSWER_217868 =
     new LocalizedPhrase(491);


    public static final LocalizedPhrase PHRASE_CALLER_NO_ANSWER_217864 =
     new LocalizedPhrase(496);


    public static final LocalizedPhrase PHRASE_CALLER_PARTY_GONE_217863 =
     new LocalizedPhrase(497);

    public static final LocalizedPhrase PHRASE_CALL_REJECTED_217861 =
     new LocalizedPhrase(498);


    public static final LocalizedPhrase PHRASE_CANT_SHOW_FOROTB_DEB_147993 =
     new LocalizedPhrase(508);


    public static final LocalizedPhrase PHRASE_CONF_SIZE_235028 =
     new LocalizedPhrase(605);


    public static final LocalizedPhrase PHRASE_CONF_SIZE_235029 =
     new LocalizedPhrase(606);


    public static final LocalizedPhrase INPUT_PIN_20867 =
     new LocalizedPhrase(656);


    public static final LocalizedPhrase PHRASE_DO_YOU_WANT_TO_REBOOT_217745 =
     new LocalizedPhrase(706);


    public static final LocalizedPhrase PHRASE_DOWNLOAD_FAILED_226357 =
     new LocalizedPhrase(741);


    public static final LocalizedPhrase DUPLICATE_333_NUMBER_ENTERED_99251 =
     new LocalizedPhrase(745);


    public static final LocalizedPhrase DUPLICATE_333_VALUE_ENTERED_143878 =
     new LocalizedPhrase(746);

    public static final LocalizedPhrase EDITABLE_ANCHOR_SYMBOL_244450 =
     new LocalizedPhrase(750);


    public static final LocalizedPhrase PHRASE_EMAIL_ATTACHMENT_HAS_BEEN_REMOVED_259222 =
     new LocalizedPhrase(783);


    public static final LocalizedPhrase PHRASE_EMAIL_MESSAGE_EXCEEDS_MAX_SIZE_260022 =
     new LocalizedPhrase(784);


    public static final LocalizedPhrase PHRASE_ENTER_VALUE_178957 =
     new LocalizedPhrase(793);


    public static final LocalizedPhrase PHRASE_EXCHANGE_MARKER_225314 =
     new LocalizedPhrase(878);


    public static final LocalizedPhrase PHRASE_FILENAME_ACCESS_DENIED_225382 =
     new LocalizedPhrase(884);


    public static final LocalizedPhrase PHRASE_FILENAME_EXISTS_225381 =
     new LocalizedPhrase(885);


    public static final LocalizedPhrase PHRASE_FILL_FIELD_88033 =
     new LocalizedPhrase(916);


    public static final LocalizedPhrase PHRASE_FORMATTED_422_INVALID_ENTRY_147571 =
     new LocalizedPhrase(920);


    public static final LocalizedPhrase PHRASE_GPRS_PING_CHECK_260425 =
     new LocalizedPhrase(944);


    public static final LocalizedPhrase HIT_EITHER_FUNCTIONS_TO_CONTINUE_224998 =
     new LocalizedPhrase(985);


    public static final LocalizedPhrase PHRASE_HTML_FILE_TOO_LARGE_345045 =
     new LocalizedPhrase(986);


    public static final LocalizedPhrase PHRASE_ILLEGAL_FILE_225384 =
     new LocalizedPhrase(1040);
    /**
     * Call line formats; each fills its '%' segment with a number or name.
     */
    public static final LocalizedPhrase PRIMARY_LINE_FORMAT = new LocalizedPhrase(1301);
    public static final LocalizedPhrase ALT_LINE_FORMAT = new LocalizedPhrase(1302);
    public static final LocalizedPhrase SECONDARY_PARTY_FORMAT = new LocalizedPhrase(1303);
    public static final LocalizedPhrase FIRST_PARTY_FORMAT = new LocalizedPhrase(1304);
    public static final LocalizedPhrase PRIMARY_PARTY_FORMAT = new LocalizedPhrase(1305);
    public static final LocalizedPhrase BUSY_LINE = new LocalizedPhrase(1306);
    public static final LocalizedPhrase CALLED_PARTY = new LocalizedPhrase(1307);
    public static final LocalizedPhrase CALLING_PARTY = new LocalizedPhrase(1308);
    /**
     * Title and hint of a password screen, filled with the entry's title.
     */
    public static final LocalizedPhrase headerFormat = new LocalizedPhrase(1309);
    public static final LocalizedPhrase hintFormat = new LocalizedPhrase(1310);

    /**
     * Boxes the id into the Integer key that lookupPhrase expects; the result follows the same
     * "???" fallback.
     */
    public static String getPhrase(int phraseId) {
	String result = lookupPhrase(new Integer(phraseId));

	return result;
    }

    /**
     * Cached property used by every lookup; while it stays null, each lookup checks again whether
     * the property exists.
     */
    private static UserLocaleProperty userLocaleProperty = null;

    /**
     * Example: with the property present but getLocaleString giving null for the key, the caller
     * gets "???", the same text returned when the property is absent.
     */
    public static String lookupPhrase(Integer key) {
	String phrase = null;

	// The property is fetched only after propertyExists confirms it, and only once until reset.
	if (userLocaleProperty == null && UserLocaleProperty.propertyExists("device.settings.config.localization.userlocale")) {
	    userLocaleProperty = (UserLocaleProperty)UserLocaleProperty.getProperty("device.settings.config.localization.userlocale");
	}

	if (userLocaleProperty == null) {
	    // Logged only when DEBUG is enabled; the caller still gets "???".
	    if (LocalizationLog.isLevelEnabled(LogLevel.DEBUG)) {
		LocalizationLog.debugInterface.debug("Phrase Tags", "?",
					   "UserLocaleProperty does not exist.");
	    }

	    phrase = "???";
	}
	else {
	    phrase = userLocaleProperty.getLocaleString(key);

	    if (phrase == null)
		phrase = "???";
	}

	return phrase;
    }

    /**
     * Clears the cache so the next lookup fetches the user locale property again.
     */
    static void reset() {
	userLocaleProperty = null;
    }

    /**
     * Nothing is loaded ahead; phrases are fetched on demand.
     */
    static void preload() {
	// nothing to do
    }
}
