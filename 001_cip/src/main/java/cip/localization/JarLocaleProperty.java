package cip.localization;

import cip.io.FileCopier;
import cip.io.FlashPaths;
import cip.logger.LogLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A locale whose downloaded file is a jar holding the files of its locale items, each under the
 * item's file name. The files are extracted to the L10N folder, one folder per locale, where
 * the items load them again after a restart.
 */
public abstract class JarLocaleProperty extends LocaleProperty {

    JarLocaleProperty(final String nameKey, final String versionKey) {
        super(nameKey, versionKey);
    }

    /** @return the path of the locale's jar on the TFTP server. */
    abstract String getJarPath();

    @Override
    String getRemoteFileName() {
        return getJarPath();
    }

    /**
     * Extracts each item's file from the jar and loads it; all items are reverted if one fails,
     * else they take this locale and are committed.
     * @return true if processing failed
     */
    @Override
    boolean processFile(final String file) {
        final PropertyEntry[] items = getLocaleItems();
        final String dir = FileCopier.getDirectory("L10N") + getLocale().name + "/";
        boolean failed = false;
        ZipFile jar = null;
        try {
            jar = new ZipFile(FlashPaths.resolve(file));
            for (int i = 0; i < items.length && !failed; ++i) {
                final LocaleItemProperty item = getLocaleItem(items[i]);
                final ZipEntry entry = jar.getEntry(item.getFileName());
                if (entry == null) {
                    failed = true;
                    if (LocalizationLog.isLevelEnabled(LogLevel.WARN)) {
                        LocalizationLog.debugInterface.warn(getClass().getName(), "?",
                            file + " has no " + item.getFileName());
                    }
                }
                else {
                    final String path = dir + item.getFileName();
                    extract(jar, entry, FlashPaths.resolve(path));
                    failed = item.load(path);
                }
            }
        }
        catch (final IOException e) {
            failed = true;
            if (LocalizationLog.isLevelEnabled(LogLevel.WARN)) {
                LocalizationLog.debugInterface.warn(getClass().getName(), "?", file + ": " + e);
            }
        }
        finally {
            try {
                if (jar != null) {
                    jar.close();
                }
            }
            catch (final IOException e) {
            }
        }

        for (int i = 0; i < items.length; ++i) {
            final LocaleItemProperty item = getLocaleItem(items[i]);
            if (failed) {
                item.revert();
            }
            else {
                item.setLocale(getLocale());
                item.commit();
            }
        }
        return failed;
    }

    private static void extract(final ZipFile jar, final ZipEntry entry, final String dest) throws IOException {
        final InputStream in = jar.getInputStream(entry);
        try {
            final OutputStream out = new FileOutputStream(dest);
            try {
                final byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) >= 0;) {
                    out.write(buf, 0, n);
                }
            }
            finally {
                out.close();
            }
        }
        finally {
            in.close();
        }
    }
}
