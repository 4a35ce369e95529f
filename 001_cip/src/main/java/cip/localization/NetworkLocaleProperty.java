/*
 * Specialises LocaleProperty for the network locale. Its items are the tone properties from
 * TonesPropertyRegistry, its default is a built-in United_States locale, and its downloaded file
 * is applied to every tone item at once. processFile succeeds only if every item handles the file,
 * and otherwise all items are reverted.
 */
package cip.localization;

import cip.logger.LogLevel;

/**
 * The NetworkLocaleProperty provides storage and management for the Network
 * Locale, whose downloaded file holds the tones.
 */
public class NetworkLocaleProperty extends LocaleProperty {
    /**
     * The built-in locale, used as the default.
     */
    private static final LocaleId builtInLocale = 
        new LocaleId("United_States", "Built-In");
    
    public NetworkLocaleProperty() {
        // The name and version are mirrored under the networklocale keys.
        super("device.settings.config.localization.networklocale.name",
            "device.settings.config.localization.networklocale.version");
    }
    
    /**
     * @return The default locale to use, the built in locale
     */
    @Override
    final LocaleId getDefaultLocale() {
        return builtInLocale;
    }
    
    /**
     * The tone properties controlled by this property.
     * 
     * @return All of the Tones this property controls
     */
    private PropertyEntry[] localeItems = null;
    @Override
    PropertyEntry[] getLocaleItems() {
        // The registry is queried once and the array is cached.
        if (localeItems == null) {
            localeItems = TonesPropertyRegistry.getTonesProperties();
        }
        return localeItems;
    }
    
    /**
     * @return The language file properly formatted for this Property
     */
    @Override
    String getRemoteFileName(){
        // Example: a locale named France yields France/g3-tones.xml.
        return getLocale().name + "/" + "g3-tones.xml";
    }
    
    /**
     * Processes the file with each locale item, then reverts all items if
     * any failed, or sets the current locale on all of them otherwise.
     * 
     * @param file The file downloaded for this property
     * @return true if processing failed
     */
    @Override
    boolean processFile( final String file) {

        if (LocalizationLog.isLevelEnabled( LogLevel.DEBUG)) {
            LocalizationLog.debugInterface.debug( getClass().getName(), "?",
                "****NetworkLocaleProperty::processFile--(" +
                "file:" + file +
                ")" +
                "\n");
        }
        
        boolean processingCompleteFailed = false;
        // Reads the cached localeItems field directly, so getLocaleItems must have run first; in
        // onPreload either needsUpdate or applyLocale calls it.
        for (int i=0; i < localeItems.length; ++i) {
        
            // Every item is given the file even after an earlier one has failed, so each failure
            // is logged.
            final boolean processingFailed = getLocaleItem( localeItems[i]).processFile( file);
            if (processingFailed) {
                if (LocalizationLog.isLevelEnabled( LogLevel.DEBUG)) {
                    LocalizationLog.debugInterface.debug( getClass().getName(), "?",
                        "processFile--(" +
                        "(getLocaleItem.processFile FAILED:" +
                        ",localeItems.length:" + localeItems.length +
                        ",i:" + i +
                        "localeItems[i].clazz:" + localeItems[i].type +
                        ",localeItems[i].name:" + localeItems[i].key +
                        ")" +
                        "\n");
                }

                processingCompleteFailed = true;
            }
        }

        // Update ALL of the items so that none are left pending.
        for (int i=0; i < localeItems.length; ++i) {
            // The second pass is all-or-nothing. Example: with five tone items where the second
            // fails, all five are reverted and true is returned.
            final LocaleItemProperty localeItem = getLocaleItem( localeItems[i]);
            if (processingCompleteFailed) {
                localeItem.revert();
            } 
            else {
                localeItem.setLocale( getLocale());
                localeItem.commit();
            }
        }

        return processingCompleteFailed;
    }
}
