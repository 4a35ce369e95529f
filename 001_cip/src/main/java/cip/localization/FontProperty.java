package cip.localization;

import cip.io.FlashPaths;

import java.io.File;

/**
 * A font of the locale. Processing a font file validates it; subclasses load it into the
 * renderer.
 */
public abstract class FontProperty extends LocaleItemProperty {

    /** @return the name of the font file. */
    protected abstract String getFontFileName();

    /** @return the device folder of the font file, ending with '/'. */
    protected abstract String getFontDirectory();

    /**
     * @return true if the file holds a usable font; by default isValidFontFile.
     */
    protected boolean validateFile(final String pathAndFilename) {
        return isValidFontFile(pathAndFilename);
    }

    /**
     * @return true if the font file exists and is not empty.
     */
    protected boolean isValidFontFile(final String fontFileName) {
        final File f = new File(FlashPaths.resolve(fontFileName));
        return f.isFile() && f.length() > 0;
    }

    @Override
    protected String getFileName() {
        return getFontFileName();
    }

    @Override
    protected String getFileDirectory() {
        return getFontDirectory();
    }

    @Override
    boolean processFile(final String path) {
        return !validateFile(path);
    }
}
