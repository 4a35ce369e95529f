/*
 * Holds a locale as a name/version LocaleId and keeps two StringProperties in step with it. It
 * also drives a state machine through which the locale's file is fetched over TFTP and applied to
 * the locale items the subclass lists. A subclass supplies the item list, the default locale, the
 * remote file name and the parsing step. startDownload must run before requestDownload so the
 * callback endpoint exists. requestDownload moves the state to 4 and issues the request, and
 * onFileComplete ends at state 1 or, through markFailed, state 2. applyLocale and needsUpdate work
 * on the registered items without any download.
 */
package cip.localization;

import cip.cfg.ConfigService;
import cip.io.FileCopier;
import cip.io.PathResolver;
import cip.logger.LogLevel;
import cip.pool.ObjectFactory;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.StringProperty;
import cip.system.QueueManager;
import cip.system.SystemManager;
import cip.tftp.TftpClient;
import cip.tftp.TftpListener;
import cip.tftp.TftpMessageSink;
import cip.tftp.TftpResultSender;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

/**
 * The LocaleProperty stores a locale as a name/version pair, mirrors it into
 * two StringProperties, and downloads the locale's file and applies it to
 * the locale items of this property.
 */
public abstract class LocaleProperty extends Property {
    /**
     * Entries naming the key and type of each locale item this property controls; needsUpdate,
     * applyLocale and getLocaleItem all walk or resolve these.
     */
    abstract PropertyEntry[] getLocaleItems();

    /* Property state: 0 unapplied, 1 applied, 2 failed, 3 locale changed, 4 download requested. */
    private int state = 0;
    
    /** The locale used when no locale has been applied. */
    static final LocaleId DEFAULT_LOCALE = LocaleId.UNASSIGNED;
    
    /**
     * Raw state code read by the manager to decide whether a property still needs applying, which
     * is the case while it reads 0.
     */
    final int getState() {
        return state;
    }
    
    /**
     * An applied LocaleProperty is either updated or in an error state.
     */
    public final boolean isApplied() {
        // A failed download (2) counts as applied, so only states 0, 3 and 4 are treated as
        // pending.
        return state == 1  ||  state == 2;
    }
    
    /**
     * Property Flags:
     */
    int flags = 0;

    /**
     * The Locale is a pair which holds the name and version of this locale.
     * The name selects the file to retrieve for this property.
     */
    private LocaleId locale = DEFAULT_LOCALE;

    /**
     * The name and version of the locale, each also published as a
     * StringProperty.
     */
    private final StringProperty charsetProperty;
    private final StringProperty languageProperty;

    /**
     * The constructor is given the keys of the properties holding the
     * locale's name and version.
     */
    LocaleProperty( final String nameKey, final String versionKey) {
        // Locate a previous name property, or create it anew:
        if (StringProperty.propertyExists(nameKey)) {
            // An already registered property is reused, so a value stored under this key is kept
            // until setLocale or readAttributes overwrites it.
            charsetProperty = (StringProperty)
                StringProperty.getProperty(nameKey);
        } 
        else {
            // A new property starts from DEFAULT_LOCALE, because the locale field initialiser has
            // already run when the constructor body executes.
            charsetProperty = new StringProperty(locale.name);
            StringProperty.addProperty(nameKey, charsetProperty);
        }

        // Do the same for the version portion:
        if (StringProperty.propertyExists(versionKey)) {
            // Same reuse rule for the version key; the field named languageProperty holds the
            // version half of the pair.
            languageProperty = (StringProperty)
                StringProperty.getProperty(versionKey);

        } else {
            languageProperty = new StringProperty(locale.value);
            StringProperty.addProperty(versionKey, languageProperty);
        }
    }

    /** The callback endpoint for download notifications.
     */
    private TftpResultSender fileCallback;

    /** The local L10N directory.
     */
    private String localDir;

    /**
     * Raised in download and cleared only by cancelDownload; cancelDownload contacts the TFTP
     * client only while it is set.
     */
    boolean downloading = false;

    /**
     * Retries made for the current download; TftpCompletionHandler retries a file not found in
     * EMCC mode once.
     */
    int retryCount = 0;

    /**
     * Set when the downloaded file could not be processed.
     */
    private boolean processed;

    /* State transition methods: */
    private void setState( final int newState) {
        state = newState;
        // Every transition goes through here and marks the property as changed; readAttributes
        // writes the field directly and so raises no change.
        setPropertyChanged();
    }

    /**
     * Create the endpoint through which download results are delivered.
     */
    final void startDownload( final QueueManager queueManager) {
        // The handler wraps this instance, and the resulting endpoint becomes fileCallback, which
        // is passed to every later requestFile and cancelTransfer call; until this runs
        // fileCallback is null.
        final TftpCompletionHandler handler = new TftpCompletionHandler( this);
        final TftpMessageSink sink = new TftpMessageSink( handler);
        fileCallback = (TftpResultSender)
            queueManager.createEndpoint( sink, TftpListener.family);
    }

    /**
     * Sets the locale. Note that the Locale is composed of two pieces;
     * both properties are set when it changes.
     *
     * @param  inputLocale The object's new locale
     */
    public final void setLocale( final LocaleId inputLocale) {
        // Setting an equal locale changes nothing: no state move, no change event and no write to
        // the mirrored properties.
        if (locale.equals( inputLocale) == false) {
            locale = inputLocale;

            // Returning to the default needs no download.
            if (locale.equals( DEFAULT_LOCALE)) {
                setState( 0);
            } 
            else {
                // Any other locale becomes state 3 and waits for its update (a download, or the
                // built-in items for the default locale); nothing is fetched here.
                setState( 3);
            }

            // The mirrors are written after the state, the name to the property at the name key
            // and the value to the property at the version key.
            charsetProperty.setValue( inputLocale.name);
            languageProperty.setValue( inputLocale.value);
        }
    }

    /**
     * @return This Property's current Locale
     */
    final LocaleId getLocale() {
        return locale;
    }

    @Override
    public void readAttributes( final DataInput input) throws IOException {
        // The two UTF strings are read as name then value, the same order writeAttributes writes
        // them; changing one side alone would swap name and version.
        locale = new LocaleId( input.readUTF(), input.readUTF());

        // Since this may have come from a persisted property, make sure
        // the System Properties are in synch:
        charsetProperty.setValue( locale.name);
        languageProperty.setValue( locale.value);

        // Only an untouched property (0) is promoted to applied, so a locale read from storage
        // counts as in effect, while a state 3 or 4 set earlier is kept. Example: a freshly
        // constructed property read from storage ends in state 1, so the manager applies it only
        // if needsUpdate reports stale items.
        if (state == 0) {
            state = 1;
        }
    }

    @Override
    public void writeAttributes( final DataOutput output) throws IOException {
        output.writeUTF( locale.name);
        output.writeUTF( locale.value);
    }

    @Override
    public final int getClassVersion() {
        return 2;
    }

    protected LocaleItemProperty getLocaleItem( final PropertyEntry entry) {
        final LocaleItemProperty localeItem;

        // A registered item is returned as is; otherwise a fresh instance of the entry's type is
        // built through ObjectFactory and is not registered here.
        if (LocaleItemProperty.propertyExists(entry.key)) {
            localeItem = (LocaleItemProperty)
                LocaleItemProperty.getProperty(entry.key);
        }
        else {
            localeItem = (LocaleItemProperty)
                ObjectFactory.create( entry.type);
        }

        return localeItem;
    }

    /**
     * Issue a Tftp request for the file specified for this LocaleProperty
     */
    void download() {
        // The name comes from the subclass, and the file is written into the cached L10N
        // directory.
        final String remoteFileName = getRemoteFileName();
        if (LocalizationLog.isLevelEnabled(LogLevel.DEBUG)) {
            LocalizationLog.debugInterface.debug( getClass().getName(), "?",
                "getFile--(remoteFileName:" + remoteFileName + ")" +
                "\n");
        }

        TftpClient tftpClient = (TftpClient)
            SystemManager.getModuleForClass( TftpClient.class).getInterface( TftpClient.class);
        // The flag is raised before the request so that cancelDownload can withdraw it even before
        // the callback has run.
        downloading = true;
        tftpClient.getFile( getRemoteFileName(), getLocalDir() + getRemoteFileName(), fileCallback, false);
    }

    /**
     * Checks the items which are locale specific for this property.
     *
     * @return true if any item is missing, has another locale or is not current
     */
    final boolean needsUpdate() {
        // The loop does not stop at the first stale item. Any single item that is absent, tied to
        // another locale or not current makes the result true, and an empty item list returns
        // false.
        boolean stale = false;
        final PropertyEntry[] localeItems = getLocaleItems();

        for (int i=0; i < localeItems.length; ++i) {
            if (LocaleItemProperty.propertyExists( localeItems[i].key) == false) {
                stale = true;
            }
            else {
                // The key was just found registered, so this returns the registered instance
                // rather than a new one.
                LocaleItemProperty localeItem = getLocaleItem( localeItems[i]);
                if (localeItem.getLocale().equals( getLocale()) == false) {
                    stale = true;
                }
                else if (localeItem.isCurrent() == false) {
                    stale = true;
                }
            }
        }

        return stale;
    }

    /**
     * This method iterates over the items which are locale specific for
     * this property. If all items are available they are updated with the
     * default locale; otherwise the registered items are removed.
     *
     * @return true if any item was not available, false otherwise
     */
    final boolean applyLocale() {
        boolean notReady = false;
        final PropertyEntry[] items = getLocaleItems();

        // Walk the list of items, and separate out all of the items that exist
        // from the ones not yet available.
        for (int i=0; i < items.length; ++i) {
            // For an unregistered key this builds a new item, which is registered below only if it
            // is not busy.
            final LocaleItemProperty localeItem = getLocaleItem( items[i]);
            // One busy item is enough to abandon applying the whole set.
            if (localeItem.isBusy()) {
                notReady = true;
            } 
            else {

                if (LocaleItemProperty.propertyExists( items[i].key) == false) {
                    LocaleItemProperty.addProperty( items[i].key, localeItem, true);
                }
            }
        }

        // If there are pending items remove the registered ones,
        // otherwise update them with the default locale:
        for (int i=0; i < items.length; ++i) {
            // When every item was free, each one takes the default locale and is committed; this
            // second getLocaleItem call returns the instance registered in the first loop.
            if (notReady == false) {
                getLocaleItem( items[i]).setLocale( getDefaultLocale());
                getLocaleItem( items[i]).commit();
            } 
            else {
                // On failure every key is removed, including ones just added. Example: with three
                // items where the second is busy, the first and third are registered and then
                // removed, and removing the second throws NoSuchPropertyException, which is
                // ignored because it was never added.
                try {
                    LocaleItemProperty.removeProperty( items[i].key);
                }
                catch (final NoSuchPropertyException e) {}
            }
        }

        // If everything went ok mark this locale as updated
        if (notReady == false) {
            // The field is assigned directly rather than through setLocale (no download is
            // needed), and the mirrored StringProperties show it.
            locale = getDefaultLocale();
            charsetProperty.setValue( locale.name);
            languageProperty.setValue( locale.value);
            setState( 1);
            // Only a fully applied set reaches state 1 and commit.
            commit();
        }

        return notReady;
    }

    /**
     * @return The default locale to use
     */
    abstract LocaleId getDefaultLocale();

    /**
     * Cancel a pending download, if any.
     */
    void cancelDownload() {
        // Cancellation uses the same remote name, directory and callback as download, which is
        // what identifies the transfer.
        if (downloading) {
            ((TftpClient) SystemManager.getModuleForClass( TftpClient.class).getInterface( TftpClient.class))
                .cancelFile( getRemoteFileName(), getLocalDir() + getRemoteFileName(), fileCallback);
            downloading = false;
        }
    }

    /**
     * Starts the update of a locale in state 3: the default locale takes the built-in items at
     * once, any other is downloaded.
     */
    final void startUpdate() {
        if (getLocale().equals( getDefaultLocale()))
            applyLocale();
        else
            requestDownload();
    }

    /**
     * Starts the download of the current locale's file unless the locale is
     * unassigned or the default one.
     */
    final void requestDownload() {
        // Neither the unassigned nor the default locale has a file to fetch, so both leave the
        // state and processed untouched.
        if (getLocale().equals( LocaleId.UNASSIGNED) == false  &&
            getLocale().equals( getDefaultLocale()) == false)
        {
            // processed is cleared and state 4 set before the request, so each result starts from
            // a cleared flag.
            processed = false;
            setState( 4);
            // The queried value is only logged at INFO level and has no effect on whether the
            // download is issued.
            int rc = ((ConfigService) SystemManager.getModuleForClass( ConfigService.class)).queryValue( 2);

            if (LocalizationLog.isLevelEnabled(LogLevel.INFO)) {
                LocalizationLog.debugInterface.info( getClass().getName(), "?",
                    "rc=" + rc);
            }

            download();
        }
    }

    /**
     * Download callback. Processes the downloaded file, marks this property
     * as updated or failed, and deletes the file.
     */
    void onFileComplete( final boolean error, final String destFileName) {
        if (LocalizationLog.isLevelEnabled(LogLevel.DEBUG)) {
            LocalizationLog.debugInterface.debug( getClass().getName(), "?",
                "LocaleProperty::getFileComplete--(" +
                "error:" + error +
                "destFileName:" + destFileName +
                ")" +
                "\n");
        }

        // processed is true on failure: a transfer error skips parsing, and otherwise the
        // subclass's processFile result decides.
        if (error) {
            processed = true;

        }
        else {
            processed = processFile( destFileName);
        }
        // Failure goes through markFailed, which sets state 2 and reverts; success sets state 1
        // and commits.
        if( processed)
        {
        	markFailed();
        }
        else {
        	// Property successfully processed.  Go ahead and mark it as such
        	this.setState(1);
        	this.commit();
        }
        
        // Delete the downloaded file.
        final File containerFile = new File(PathResolver.resolve(destFileName));
        // Deletion is attempted after both outcomes.
        containerFile.delete();
    }
    
    public void markFailed() {
    	if( LocalizationLog.isLevelEnabled( LogLevel.WARN))
            LocalizationLog.debugInterface.warn(
                getClass().getName(), "?",
                "Unable to process LocaleProperty '" + getName() + "'");
        // State 2 still counts as applied in isApplied; revert is called after the state change.
        this.setState( 2);
        revert();
    }
    
    /**
     * @return The local L10N directory
     */
    private String getLocalDir() {
        // The directory is looked up once and cached, so later downloads and cancels pass the same
        // path as the request.
        if (localDir == null) {
            localDir = FileCopier.getDirectory( "L10N");
        }
        return localDir;
    }

    /**
     * @return The language file properly formatted for this Property
     */
    abstract String getRemoteFileName();
    
    /**
     * @param fileName The file downloaded for this property
     * @return true if processing failed
     */
    abstract boolean processFile( String fileName);
}
