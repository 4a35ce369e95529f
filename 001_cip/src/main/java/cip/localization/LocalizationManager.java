/*
 * Runs as a system module that brings up the two locale properties and keeps them observed.
 * onPreload creates or loads the user and network locale properties and applies each one when it
 * is new or its items are stale. It then records their states, opens their download endpoints,
 * preloads Phrases and subscribes to the network service through a queue endpoint. onLoad
 * subscribes a dispatcher to four property keys and installs the localized text provider, while
 * onUnload removes those subscriptions and resets Phrases. The popup helpers keep at most one
 * Notification on screen at a time.
 */
package cip.localization;

import cip.app.MessageService;
import cip.app.Notification;
import cip.logger.LogLevel;
import cip.pool.DateUtils;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Proxy;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.StatusProperty;
import cip.system.NetworkRefresher;
import cip.system.QueueKey;
import cip.system.QueueProxy;
import cip.system.QueueTask;
import cip.system.SystemManager;
import cip.system.SystemModule;

/**
 * The Locale Manager is responsible for managing both the UserLocale and
 * NetworkLocale properties, listening to their changes and to the network
 * service, and showing the related popup messages.
 */
public final class LocalizationManager extends SystemModule {
    /**
     * The user locale, stored under device.settings.config.localization.userlocale.
     */
    UserLocaleProperty userLocale;

    /**
     * The network locale, stored under device.settings.config.localization.networklocale.
     */
    NetworkLocaleProperty networkLocale;
    
    /**
     * Endpoint through which property manager events reach this module.
     */
    private IPropertyListener$Proxy listenerProxy;

    /**
     * The popup currently shown, or null.
     */
    private Notification statusMessage = null;
    /**
     * Looked up lazily by getPopupService and cached for the life of the module.
     */
    private MessageService popupService = null;
    boolean messageShowing = false;
    /**
     * Snapshots of each locale property's state, taken at the end of its setup in onPreload.
     */
    int userLocaleState, networkLocaleState;

    boolean networkReady = false;

    /**
     * True while either locale property downloads (state 4); LocalePropertyListener shows the
     * updating message while it is set.
     */
    boolean updating = false;

    /**
     * Set when the network must be refreshed once the locale update has ended.
     */
    boolean refreshPending = false;

    /**
     * The network service notifies the LocalizationManager of changes
     * through these.
     */
    private QueueProxy ipStackListener;
    private NetworkRefresher ipStackService;
    private QueueKey ipStackHandler;
    
    public LocalizationManager() {
        // Built once here and later wrapped in the queue endpoint that onPreload registers with
        // the network service.
        ipStackHandler = new LocalizationStatusListener( this);
    }
    
    /**
     * The UserLocale and NetworkLocale properties are loaded or created here,
     * and applied when needed.
     */
    @Override
    protected boolean onPreload() {
        // All setup is skipped when the base preload fails, and that result is returned unchanged.
        boolean success = super.onPreload();

        if (success) {
            // Configure our logger instance immediately
            LocalizationLog.loggerInterface.register( 
                LocalizationLog.component, LocalizationLog.logListener);
            final PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
            
            // Locate the charset and language code properties of the user
            // locale, or create them with default values.
            final Property charset;
            // The charset and language code properties are created with the defaults ASCII and en
            // only when absent, so values already stored are kept.
            if (!propertyManager.propertyExists( "device.settings.config.localization.userlocale.charset")) {
            	charset = new StringProperty("ASCII");
            	propertyManager.addProperty( charset, "device.settings.config.localization.userlocale.charset", true);
            } else {
            	charset = propertyManager.getProperty( "device.settings.config.localization.userlocale.charset");
            }
            final Property language;
            if (!propertyManager.propertyExists( "device.settings.config.localization.userlocale.languagecode")) {
            	language = new StringProperty("en");
            	propertyManager.addProperty( language, "device.settings.config.localization.userlocale.languagecode", true);
            } else {
            	language = propertyManager.getProperty( "device.settings.config.localization.userlocale.languagecode");
            }
            
            // Locate the user locale property, or create it:
            final boolean propertyExists;
            if (propertyManager.propertyExists( "device.settings.config.localization.userlocale") == false) {
                propertyExists = false;
                // A new instance is not registered yet; registration waits until applyLocale has
                // succeeded.
                userLocale = new UserLocaleProperty();
            } 
            else {
                propertyExists = true;
                userLocale = (UserLocaleProperty)
                    propertyManager.getProperty( "device.settings.config.localization.userlocale");
            }
            
            // The charset and language code properties are attached before the apply check runs.
            userLocale.setPrimaryProperty( charset);
            userLocale.setSecondaryProperty( language);
            
            // If the UserLocale was created here it needs to be applied, if loaded
            // then it is enough to verify that it uses the latest Locale Items.
            if ((userLocale.getState() == 0) || 
                userLocale.needsUpdate()) {
                    
                // If the locale items weren't all available to apply, remove
                // this previously persisted locale property, otherwise register it.
                if (userLocale.applyLocale()) {
                    // applyLocale returned true, so some item was busy. Example: a loaded property
                    // with a busy item is removed from the manager but still held in userLocale,
                    // so startDownload below runs on it anyway.
                    if (propertyExists) {
                        propertyManager.removeProperty( userLocale);
                    }
                } 
                else {
                    // A loaded property is already registered, so only a newly created one is
                    // added after a successful apply.
                    if (propertyExists == false) {
                        UserLocaleProperty tempLocale = userLocale;
                        UserLocaleProperty tempLocale2 = userLocale;

                        // Register this property with the property manager:
                        propertyManager.addProperty( 
                            tempLocale2, "device.settings.config.localization.userlocale", true);
                    }
                }
            }
            // Taken after applying: it reads 1 when applyLocale succeeded, 0 for a new property
            // whose items were busy, and the loaded state otherwise.
            userLocaleState = userLocale.getState();
            // The download endpoint is opened in every outcome, even when the property was not
            // registered.
            userLocale.startDownload( getQueueManager());
            
            // Determine if a network locale property exists in the property manager:
            final boolean networkPropertyExists = 
                propertyManager.propertyExists( "device.settings.config.localization.networklocale");
            
            // The network locale follows the same create-or-load path, but without primary or
            // secondary properties.
            if (networkPropertyExists == false) {
                networkLocale = new NetworkLocaleProperty();
            } 
            else {
                networkLocale = (NetworkLocaleProperty)
                    propertyManager.getProperty( "device.settings.config.localization.networklocale");
            }
            
            // If the NetworkLocale was created here, simply apply it, otherwise
            // verify the LocaleItems are still what's expected.
            if ((networkLocale.getState() == 0) || 
                networkLocale.needsUpdate()) {
                // If the locale items weren't all available to apply, remove
                // this previously persisted locale property, otherwise register it.
                if (networkLocale.applyLocale()) {
                    if (networkPropertyExists) {
                        propertyManager.removeProperty( networkLocale);
                    }
                }
                else {
                    if (networkPropertyExists == false) {
                        // Register this property with the property manager:
                        propertyManager.addProperty( 
                            networkLocale, "device.settings.config.localization.networklocale", true);
                    }
                }
            }
            // Recorded the same way as userLocaleState.
            networkLocaleState = networkLocale.getState();
            networkLocale.startDownload( getQueueManager());
            // Phrases are preloaded only after both locale properties are set up.
            Phrases.preload();
            // Register as an observer of the network service.
            this.ipStackService = (NetworkRefresher) SystemManager.getModuleForClass(
                NetworkRefresher.class).getInterface( NetworkRefresher.class);
            // ipStackHandler is wrapped in a QueueTask endpoint, and registering that endpoint
            // with the network service is the last preload step.
            this.ipStackListener = (QueueProxy)
                getQueueManager().createEndpoint( 
                    new QueueTask( ipStackHandler), QueueKey.family);
            ipStackService.subscribe( ipStackListener);
        }
        
        return success;
    }
    
    /**
     * Registers a property listener for the locale, charset and IP stack
     * properties, and sets the text provider.
     */
    @Override
    protected boolean onLoad() {
        // Listeners are added only if the base load succeeded.
        boolean success = super.onLoad();
        
        if (success) {
		    // Create a listenerProxy for the service, and pass it to a new Dispatcher:
		    LocalePropertyListener listener = new LocalePropertyListener( 
		        this);
		    // Property events are queued through this endpoint to a Dispatcher, which forwards
		    // them to a LocalePropertyListener holding this manager.
		    listenerProxy = (IPropertyListener$Proxy) getQueueManager().createEndpoint(
		        new IPropertyListener$Dispatcher( listener), IPropertyListener.propertyEventFamily);
		    
		    PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
		    propertyManager.addListener( listenerProxy, "device.settings.config.localization.userlocale");
		    propertyManager.addListener( listenerProxy, "device.settings.config.localization.networklocale");
			// Besides the two locale keys, the IP stack state and the user charset are also
			// watched.
			propertyManager.addListener( listenerProxy, "device.settings.network.ipstacksstate");
			propertyManager.addListener( listenerProxy, "device.settings.config.localization.userlocale.charset");
			
			// DateUtils receives a LocalizedTextProvider bound to this manager, installed after
			// the listeners are registered.
			DateUtils.setNames(new LocalizedTextProvider(this));
       }

        return success;
    }
    
    /**
     * Unregister listeners, release the listener endpoint, reset the
     * phrases, and unload.
     */
    @Override
    protected void onUnload() {
        final PropertyManagerServices properyManager = SystemManager.getPropertyManager();
        // Each removal sits in its own try, so a PropertyException on one key is only logged at
        // DEBUG and the other keys are still removed.
        try { 
            properyManager.removeListener( listenerProxy, "device.settings.network.ipstacksstate");
        } 
        catch (final PropertyException e) {
          	if (LocalizationLog.isLevelEnabled( LogLevel.DEBUG)) {
                LocalizationLog.debugInterface.debug(getClass().getName(), "?",
                    e.toString());
        	}
        }
        try { 
            properyManager.removeListener( listenerProxy, "device.settings.config.localization.userlocale");
        } 
        catch (final PropertyException e) {
            if (LocalizationLog.isLevelEnabled( LogLevel.DEBUG)) {
                LocalizationLog.debugInterface.debug(getClass().getName(), "?",
                    e.toString());
            }
        }
        try { 
            properyManager.removeListener( listenerProxy, "device.settings.config.localization.networklocale");
        } 
        catch (final PropertyException e) {
            if (LocalizationLog.isLevelEnabled( LogLevel.DEBUG)) {
                LocalizationLog.debugInterface.debug(getClass().getName(), "?",
                    e.toString());
            }
        }
		try { 
			properyManager.removeListener( listenerProxy, "device.settings.config.localization.userlocale.charset");
        } 
        catch (final PropertyException e) {
            if (LocalizationLog.isLevelEnabled( LogLevel.DEBUG)) {
                LocalizationLog.debugInterface.debug(getClass().getName(), "?",
                    e.toString());
            }
        }

        // Remove the listener proxy from the queue manager:
        this.getQueueManager().releaseEndpoint( listenerProxy);
        // The endpoint is released after all four removals, and Phrases are reset before the base
        // unload.
        Phrases.reset();
        super.onUnload();
    }

    /**
     * Shows phrase 607 as a popup for two seconds, after hiding any shown
     * popup, and adds it to the status messages.
     */
    final void showStatusMessage() {
        // Hiding first lets the new popup replace one already on screen; otherwise showMessage
        // would drop it.
        hideMessage();
        // A non-zero timeout means this goes through addItemAt.
        showMessage( 
            Phrases.getPhrase( 607), 0, 0, 2000);
        final StatusProperty status = (StatusProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.status.messages");
        // The same phrase is also appended, with a timestamp, to the status messages property.
        status.addTimestampedValue( Phrases.getPhrase( 607));
    }
    
    /**
     * A locale failed to update: its items were reverted. Phrases are read afresh and the user
     * is told (phrase 607).
     */
    final void reloadLocalization() {
        Phrases.reset();
        showStatusMessage();
    }

    /**
     * The locale update has ended: the updating message goes and phrases are read afresh.
     */
    final void clearLocalization() {
        hideMessage();
        Phrases.reset();
    }

    /**
     * Return true if a popup is currently shown.
     */
    private boolean isMessageShowing() {
        // Only a non-null statusMessage is checked; the messageShowing field is not consulted.
        return (statusMessage != null);
    }
    
    /**
     * Remove the popup currently displayed, and clear statusMessage.
     */
    final void hideMessage() {
        if (isMessageShowing()) {
            // The reference is cleared after removal so that the next showMessage is allowed.
            getPopupService().removeItem( statusMessage);
            statusMessage = null;
        }
    }
    
    /**
     * Create and show a popup message to the user, unless one is shown.
     *
     * @param message The displayed message
     * @param timeOut The popup's duration in milliseconds; 0 shows it without one.
     */
    final void showMessage( final String message, final int x, final int y, final int timeOut) {
        // While a popup is shown, a new message is dropped, not queued.
        if (isMessageShowing() == false) {
            statusMessage = new Notification( message, x, y);
            // A zero timeout adds the item with no duration; any other value is handed to
            // addItemAt.
            if (timeOut == 0) {
                getPopupService().addItem( statusMessage);
            } 
            else {
                getPopupService().addItemAt( statusMessage, timeOut);
            }
        }
    }
    
    /**
     * accessor for the messageService interface
     * @return MessageService
     */
    private MessageService getPopupService() {
        // Resolved on first use and reused afterwards; hideMessage and showMessage both go through
        // here.
        if (popupService == null) {
            popupService = (MessageService) SystemManager.getModuleForClass(
                MessageService.class).getInterface( MessageService.class);
        }
        return popupService;
    }
}
