/*
 * Supplies FontProperty with the phone font's fixed file name and directory, and validates the
 * font by loading it.
 */
package cip.localization;

import cip.g3.display.R2d;
import cip.io.FlashPaths;
import cip.logger.LogLevel;

import java.io.File;

public final class PhoneFontProperty extends FontProperty {
	/**
	 * Loads the font if its resolved file exists; logs an error if the file
	 * is missing or could not be loaded.
	 */
	@Override
	protected boolean validateFile( final String pathAndFilename) {
		boolean success = false;
		// Existence is checked on the path after FlashPaths.resolve, while R2d.loadFont receives
		// the path as given; a missing file leaves success false and the load is never tried.
		if (new File( FlashPaths.resolve( pathAndFilename)).exists()) {
			success = R2d.loadFont( pathAndFilename);
		}
		// One error message covers both a missing file and a failed load.
		if (!success && LocalizationLog.isLevelEnabled( LogLevel.ERROR)) {
			LocalizationLog.debugInterface.error( getClass().getName(), "?",
				"Phone Font File is missing or bad!");
		}
		return success;
	}

	/**
	 * The phone font is fixed to a single filename.
	 */
	@Override
	protected String getFontFileName() {
		return "Unicode.font";
	}
	
	/**
	 * The phone font directory.
	 */
	@Override
	protected String getFontDirectory() {
		return "/resources/fonts/";
	}
}
