/*
 * Reacts to property changes on behalf of the localization manager by writing its shared state
 * fields directly. A user or network locale change acts only when the locale's state differs from
 * the copy cached on the manager, so repeated notifications with the same state do nothing. After
 * every change, whatever the property, the updating flag is recomputed from the cached states.
 * Entering an update shows a message; leaving it clears localization, flushes properties and, if a
 * refresh is pending, asks the network for a soft reset. Losing every IP stack during an update
 * cancels and re-requests both locale downloads.
 */
package cip.localization;

import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.setg.IpStacksStateProperty;
import cip.system.InterfaceProvider;
import cip.system.NetworkRefresher;
import cip.system.SystemManager;

class LocalePropertyListener implements IPropertyListener {
    final LocalizationManager manager;

    LocalePropertyListener(LocalizationManager manager) {
        this.manager = manager;
    }

    @Override
    public void propertyAdded(Property prop) {

    }

    @Override
    public void propertyChanged(Property prop) {

        if (prop.getName().equals("device.settings.config.localization.userlocale")) {
            if (manager.userLocaleState != manager.userLocale.getState()) {
                // Set current state
                manager.userLocaleState = manager.userLocale.getState();

                // Take the appropriate action based on new state.
                switch(manager.userLocaleState) {
                // State 1 clears a pending refresh without reloading, state 2 also reloads
                // localization, and state 3 starts the update; any other state only updates the
                // cached copy.
                case 1:
                    manager.refreshPending = false;
                    break;
                case 2:
                    manager.refreshPending = false;
                    manager.reloadLocalization();
                    break;
                case 3:
                    manager.userLocale.startUpdate();
                    break;
                }
            }

        }
        else if (prop.getName().equals("device.settings.config.localization.networklocale")) {
            if (manager.networkLocaleState != manager.networkLocale.getState()) {
                // Set current state
                manager.networkLocaleState = manager.networkLocale.getState();

                // Take the appropriate action based on new state.
                switch(manager.networkLocaleState) {
                // Unlike the user locale, the network locale leaves refreshPending untouched here.
                case 2:
                    manager.reloadLocalization();
                    break;
                case 3:
                    manager.networkLocale.startUpdate();
                    break;
                }
            }
        }
        else if (prop.getName().equals("device.settings.network.ipstacksstate")) {
            checkIpStack();
        }
        else if (prop.getName().equals("device.settings.config.localization.userlocale.charset")) {
        }

        boolean wasUpdating = manager.updating;
        // State 4 on either locale counts as updating; for example, user state 4 with network
        // state 2 gives true.
        manager.updating = (manager.userLocaleState ==
	    4 ||
            manager.networkLocaleState ==  
	    4);

        // Acts only when the flag flips, so the message and the cleanup each run once per update.
        if (manager.updating ^ wasUpdating) {
            if (manager.updating)
                manager.showMessage(Phrases.getPhrase(756),
				    1, 0, 0);
            else {
		// We have finished updating localization
		manager.clearLocalization();
		// Force string definition persistence
		SystemManager.getPropertyManager().flushProperties();

		if (manager.refreshPending) {
		    // Force a refresh on the network
		    InterfaceProvider networkRefresherHandle =
			SystemManager.getModuleForClass(NetworkRefresher.class);
		    NetworkRefresher networkRefresher =
			(NetworkRefresher)networkRefresherHandle.getInterface(NetworkRefresher.class);
		    networkRefresher.softResetRequest2();
		    // Cleared after the request so the soft reset fires once per finished update.
		    manager.refreshPending = false;
		}
	    }
        }
    }

    private void checkIpStack() {
        boolean refreshLocaleNeeded = (manager.userLocale.getState() == 4 ||
                                       manager.networkLocale.getState() == 4);

        // The IP stack state matters only while either locale is updating; otherwise nothing is
        // done.
        if (refreshLocaleNeeded) {
            boolean haveIpStack = ((IpStacksStateProperty)
                Property.getProperty("device.settings.network.ipstacksstate")).isAnyStackValid();

            if (LocalizationLog.isLevelEnabled(LogLevel.INFO))
                LocalizationLog.debugInterface.info(this.getClass().getName(), "?", "LocaleMgr, IP stack changed during updating. Have IP stack="+haveIpStack);

            if (!haveIpStack) {
                manager.userLocale.cancelDownload();
                manager.networkLocale.cancelDownload();
                manager.updating = manager.refreshPending = false;

                // Localization is cleared after both downloads are cancelled and before they are
                // requested again, so the new downloads start from a cleared state.
                manager.clearLocalization();

                manager.userLocale.requestDownload();
                manager.networkLocale.requestDownload();
            }
        }
    }

    @Override
    public void propertyRemoved(Property prop) {
    }
}
