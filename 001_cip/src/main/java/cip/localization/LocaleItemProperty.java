package cip.localization;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

/**
 * A part of a locale (a font, the skin, a dictionary, the tones) read from a file. Its built-in
 * file, getFileDirectory() + getFileName(), ships with the program; a downloaded locale hands the
 * item its own file. The item remembers its locale and the file it was loaded from, and loads
 * that file again when it is restored from the property store.
 */
public abstract class LocaleItemProperty extends Property {
    /** The value of the LocaleIds of the built-in locales. */
    static final String BUILT_IN = "Built-In";

    /** The locale whose data the item holds. */
    private LocaleId locale = LocaleId.UNASSIGNED;

    /** The file the item was last loaded from, or "". */
    private String source = "";

    /** True when the item holds the data of its locale. */
    private boolean current = false;

    /** True while the item loads a file. */
    private boolean busy = false;

    /** @return the name of the built-in file. */
    protected abstract String getFileName();

    /** @return the device folder of the built-in file, ending with '/'. */
    protected abstract String getFileDirectory();

    /**
     * Reads the item's data from the file.
     * @return true if the file could not be processed
     */
    abstract boolean processFile(String path);

    /**
     * Loads the file and remembers it as the item's source.
     * @return true if the file could not be processed
     */
    final boolean load(final String path) {
        busy = true;
        try {
            final boolean failed = processFile(path);
            if (!failed) {
                source = path;
            }
            current = !failed;
            return failed;
        }
        finally {
            busy = false;
        }
    }

    /**
     * Called when the property is added or loaded from the store; SkinProperty clears its tables
     * here, so the item counts as not current until it loads its file again.
     */
    protected void initialize() {
        super.initialize();
        current = false;
    }

    final LocaleId getLocale() {
        return locale;
    }

    /**
     * Sets the item's locale. A built-in locale loads the built-in file unless the item holds it
     * already; any other locale's data has been processed by its LocaleProperty beforehand.
     */
    final void setLocale(final LocaleId newLocale) {
        if (BUILT_IN.equals(newLocale.value)) {
            if (!newLocale.equals(locale) || !current) {
                load(getFileDirectory() + getFileName());
            }
        }
        else {
            current = true;
        }
        locale = newLocale;
        setPropertyChanged();
    }

    /** @return true when the item holds the data of its locale, after loading its file again if it does not. */
    final boolean isCurrent() {
        if (!current && source.length() > 0) {
            load(source);
        }
        return current;
    }

    /** @return true while the item loads a file. */
    final boolean isBusy() {
        return busy;
    }

    public void readAttributes(final DataInput in) throws IOException {
        locale = new LocaleId(in.readUTF(), in.readUTF());
        source = in.readUTF();
        // The data follow the item's source file; an item whose file is gone keeps what its
        // subclass stored.
        if (source.length() > 0 && new File(cip.io.PathResolver.resolve(source)).isFile()) {
            load(source);
        }
        else {
            current = true;
        }
    }

    public void writeAttributes(final DataOutput out) throws IOException {
        out.writeUTF(locale.name);
        out.writeUTF(locale.value);
        out.writeUTF(source);
    }

    public int getClassVersion() {
        return 1;
    }
}
