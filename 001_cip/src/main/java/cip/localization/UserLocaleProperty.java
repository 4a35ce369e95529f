package cip.localization;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

/**
 * The UserLocaleProperty provides an interface to all LocaleItemProperty
 * implementations contained within jar files.
 */
public class UserLocaleProperty extends JarLocaleProperty {
    /**
     * Returned by getDefaultLocale.
     */
    private static final LocaleId defaultLocale =
        new LocaleId("English_United_States", "Built-In");

    // Name of the locale jar file.
    private String jarPath;

    /**
     * The locale items contained in the jar file.
     */
    private PropertyEntry[] localeItems = null;
    private DictionaryProperty[] dictionaries = null;

    private Property primaryProperty;
    private Property secondaryProperty;

    /**
     * Fill in the configuration data for the superclass.
     */
    public UserLocaleProperty() {
        super(
            "device.settings.config.localization.userlocale.name",
            "device.settings.config.localization.userlocale.version"
        );
    }

    /**
     * Set the primary property so that it can be notified of locale changes.
     */
    public void setPrimaryProperty(final Property property) {
        primaryProperty = property;
    }

    /**
     * Set the secondary property so that it can be notified of locale changes.
     */
    public void setSecondaryProperty(final Property property) {
        secondaryProperty = property;
    }

    /**
     * Returns the default locale id.
     */
    @Override
    final LocaleId getDefaultLocale() {
        return defaultLocale;
    }

    /**
     * Retrieves the String associated with the given id.  Will return "null"
     * if the id is not valid.
     */
    public final String getLocaleString(final Integer id) {
        //Load the dictionaries lazily.
        if (dictionaries == null) {
            // loadDictionaries reads localeItems, so getLocaleItems must have filled it first;
            // otherwise this throws NullPointerException.
            loadDictionaries();
        }

        //Search through the dictionaries for a match.
        for (int i = 0; i < dictionaries.length; i++) {
            // Dictionaries are searched in localeItems order, and the first non-null value wins.
            final String value = dictionaries[i].getString(id);

            if (value != null) {
                return value;
            }
        }

        // Not found: reload the dictionaries and search again.
        dictionaries = null;
        // Every miss rebuilds the dictionary list, so repeated lookups of an unknown id each cost
        // a rebuild.
        loadDictionaries();
        for (int i = 0; i < dictionaries.length; i++) {
            final String value = dictionaries[i].getString(id);
            if (value != null) {
                return value;
            }
        }
           
         return null;
    }

    /**
     * Define the callback for JarLocaleProperty which lists all of
     * the locale items to be loaded.
     */
    @Override
    PropertyEntry[] getLocaleItems() {
        // Built once and cached. The order is fonts, generation, call control, then target, and it
        // also sets the dictionary search order.
        if (localeItems == null) {
            Vector propertyList = new Vector();

            //Add the font properties to the locale item list.
            addAll(propertyList, FontPropertyRegistry.getFontProperties());

            addAll(propertyList, GenerationLocalePropsFactory.getLocaleItems());

            addAll(propertyList, CallControlLocalePropsFactory.getLocaleItems());

            addAll(propertyList, TargetLocalePropsFactory.getLocaleItems());

            localeItems = new PropertyEntry[propertyList.size()];
            propertyList.copyInto(localeItems);
        }

        return localeItems;
    }

    /**
     * Assemble the name of the jar file.
     */
    @Override
    String getJarPath() {
        // Recomputed on every call from the current locale. For a locale named Foo this gives
        // "Foo/ipc-" plus the call-control suffix plus ".jar".
        jarPath = getLocale().name + "/"
            + TargetLocalePropsFactory.getIpcName()
            + "-" + CallControlLocalePropsFactory.getJarNameSuffix()
            + ".jar";

        return jarPath;
    }

    private void loadDictionaries() {
        if (dictionaries == null) {
            Vector propertyList = new Vector();

            for (int i = 0; i < localeItems.length; i++) {
                final LocaleItemProperty item = getLocaleItem(localeItems[i]);

                // Only DictionaryProperty items are kept; other locale items are skipped.
                if (item instanceof DictionaryProperty) {
                    propertyList.add(item);
                }
            }

            dictionaries = new DictionaryProperty[propertyList.size()];
            propertyList.copyInto(dictionaries);
        }
    }

    private void addAll(Vector vector, Object[] array) {
        for (int i = 0; i < array.length; i++) {
            vector.add(array[i]);
        }
    }

    public final void readAttributes(final DataInput in)
        throws IOException {
        // The superclass reads first, so the dependent properties see the new locale when they
        // revert.
        super.readAttributes(in);

        //Inform the dependent properties that we have changed locale.
        if (primaryProperty != null) {
            primaryProperty.revert();
        }

        if (secondaryProperty != null) {
            secondaryProperty.revert();
        }
    }

    public void writeAttributes(final DataOutput out)
        throws IOException {
        // Dependents commit only after the superclass has written its data.
        super.writeAttributes(out);

        //Inform the dependent properties that we have changed locale.
        if (primaryProperty != null) {
            primaryProperty.commit();
        }

        if (secondaryProperty != null) {
            secondaryProperty.commit();
        }
    }
}
