/*
 * Menu screen whose entries are enabled or greyed by the integer settings-restriction property: 0
 * closes the application, 2 greys every top-level entry except the one titled "UserPrefs", and any
 * other value enables them all. The page listens to that property while opened or shown and stops
 * on hide or reset, and it holds a URI endpoint while resumed so that a restriction change after
 * construction pushes "SoftKey:Exit", which handleUri turns into an exit. A background-access flag
 * enables or disables the DesktopEntry items inside the UserPrefs submenu. Selection and the soft
 * keys follow each entry's enabled state.
 */
package cip.setg;

import cip.ui.view.MenuItemSpec;
import cip.ui.view.EditCommand;
import cip.ui.view.AppRequest;
import cip.ui.view.FeatureList;
import cip.app.AppEvent;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.push.PushRequest;
import cip.push.UriListener;
import cip.push.UriProxy;
import cip.push.UriSink;
import cip.system.SystemManager;
import cip.pool.ObjectQueue;

final class SettingsRestrictionPage extends LockableMenuScreen implements IPropertyListener, UriListener {

	/**
	 * Set in the constructor; if the property lookup throws, it stays null.
	 */
	IntegerProperty	settingsRestriction;

	private UriProxy	softKeyPusher;

	/**
	 * False while the constructor applies the first restriction value, so that pass does not push
	 * an exit through softKeyPusher, which exists only after onResume.
	 */
	boolean	initialized	= false;

	@Override
	public void handleUri(String url, PushRequest _message) {
		// perform same action as if menu item Exit's is pressed
		handleEvent(EditCommand.create(EditCommand.EXIT), 0);
	}

	@Override
	public void handleUriWithPriority(String url, int msgId, PushRequest _message) {
		handleUri(url, _message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The endpoint is created on resume and released on pause, so softKeyPusher is usable only
		// between those two calls.
		softKeyPusher = (UriProxy) getApplicationProxy().getQueueManager().createEndpoint(
				new UriSink(this), UriListener.family);
	}

	@Override
	protected void onPause() {
		getApplicationProxy().getQueueManager().releaseEndpoint(softKeyPusher);
		super.onPause();
	}

	public SettingsRestrictionPage(final String name,
			final FeatureList group, final String title,
			final cip.comp.ComponentListener pageController,
			final cip.app.AppEvent vs) {

		super(name, group, title, pageController, vs);

		try {

			settingsRestriction = (IntegerProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.config.vendorconfig.settingsrestriction");
			initialized = false;
			// Calling propertyChanged directly applies the current restriction to the entries
			// before any listener is added.
			propertyChanged(settingsRestriction);
			initialized = true;
		} catch (final PropertyException e) {
			if ( SettingsLog.isLoggable( cip.logger.LogLevel.ERROR ) ) {
				SettingsLog.logger.trace(getClass().getName(), "?", e.getMessage());
			}
		}

		// Background access stays true when the property is missing or reading it throws any
		// exception.
		boolean backgroundAccess = true;
		try {
			final BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.backgroundimageaccess");
			backgroundAccess = prop.getValue();
		} catch (final Exception e) {
			backgroundAccess = true;
		}
		setBackgroundAccess(backgroundAccess);
	}

	private final void setBackgroundAccess(final boolean access) {
		for (final ObjectQueue e = itemGroup.items.iterator(); e.hasNext();) {
			final AppRequest it = (AppRequest) e.next();
			String tempName = "";

			// Entries with null data keep the empty name and so never match "UserPrefs".
			if (it.data != null) {
				// The class is compared exactly, so subclasses of FeatureList or MenuData fall to
				// the later branches.
				if (it.data.getClass() == FeatureList.class) {
					tempName = ((FeatureList) it.data).title;
				} else if (it.data.getClass() == MenuData.class) {
					tempName = ((MenuData) it.data).menuItem.title;
				} else {
					// Data that is neither FeatureList nor MenuData must be MenuItemSpec here, or the cast throws.
					tempName = ((MenuItemSpec) it.data).node.title;
				}
			}

			// This part handles the user pref extra menu set.
			if (tempName.equals("UserPrefs")) {

				// Children are taken from the FeatureList items, or else from the MenuItemSpec
				// node's items.
				for (final ObjectQueue e1 = it.data.getClass() == FeatureList.class
						? ((FeatureList) it.data).items.iterator()
						: ((MenuItemSpec) it.data).node.items.iterator(); e1
						.hasNext();) {
					final AppRequest it1 = (AppRequest) e1.next();

					// Only DesktopEntry children change state; other children keep whatever state
					// they had.
					if (it1.data.getClass() == DesktopEntry.class) {
						it1.getEntry().setEnabled(access);
					}
				}
				// Only the first entry titled "UserPrefs" is handled; the loop stops there.
				break;
			}
		}
	}

	@Override
	protected void handleEvent(final AppEvent item, final int aid) {
		// Reset hands the list title to SettingsHolder and the page stays open; Exit removes the
		// page.
		if (item.getData().equals(EditCommand.RESET)) {
			SettingsHolder.getInstance().onReset(itemGroup.title);
		} else if (item.getData().equals(EditCommand.EXIT)) {
			removeMe();
		} else
			super.handleEvent(item, aid);
	}

	/** A greyed (restricted) entry does not open. */
	@Override
	protected void selectItem(int index) {
		Object item = getListItem(index);
		// Items that are not AppRequest objects always open; AppRequest items open only when their
		// entry is enabled.
		if (!(item instanceof AppRequest) || ((AppRequest) item).getEntry().isEnabled())
			super.selectItem(index);
	}

	@Override
	protected void onOpen() {
		super.onOpen();
		// A value of 0 closes the application here, because the same check during construction had
		// no application to close.
		if (settingsRestriction.getValue() == 0)
			getApplicationProxy().close(cip.app.CloseReason.appKeyInactive);
		settingsRestriction.addListener(this);
	}

	@Override
	protected void onReset() {
		super.onReset();
		settingsRestriction.removeListener(this);
	}

	@Override
	protected void onHide() {
		super.onHide();
		settingsRestriction.removeListener(this);
	}

	@Override
	protected void onShow() {
		super.onShow();
		settingsRestriction.addListener(this);

	}

	@Override
	public final void propertyChanged(final Property property) {
		if (property.getName().equals(
				"device.settings.config.vendorconfig.settingsrestriction")) {
			settingsRestriction = (IntegerProperty) property;

			// A value of 0 closes the application without changing any entry's state.
			if (settingsRestriction.getValue() == 0) {
				// While the page is built it has no application yet: onOpen closes it then.
				if (getApplicationProxy() != null)
					getApplicationProxy().close(cip.app.CloseReason.appKeyInactive);
			} else {
                if (settingsRestriction.getValue() == 2) {
                    // enable modification of users pref menu set only
                    for (final ObjectQueue e = itemGroup.items.iterator(); e.hasNext();) {
                        final AppRequest it = (AppRequest) e.next();
                        String tempName = "";

                        if (it.data != null) {
                            if (it.data.getClass() == FeatureList.class) {
                                tempName = ((FeatureList) it.data).title;
                            } else if (it.data.getClass() == MenuData.class) {
                                // MenuData is recognised here as in setBackgroundAccess.
                                tempName = ((MenuData) it.data).menuItem.title;
                            } else {
                                tempName = ((MenuItemSpec) it.data).node.title;
                            }
                        }

                        // This part handles the user pref extra menu set.
                        if (!tempName.equals("UserPrefs")) {
                            // The "UserPrefs" entry itself is not enabled here; it keeps whatever
                            // state it already had.
                            it.getEntry().setEnabled(false);
                        }
                    }
                    // After construction, a restriction change pushes an exit so the page leaves
                    // instead of staying on screen with new entry states.
                    if (initialized) {
                        softKeyPusher.handleUri("SoftKey:Exit", null);
                    }
                } else {
                    // all prefs are modifiable
                    for (final ObjectQueue e = itemGroup.items.iterator(); e.hasNext();) {
                        final AppRequest it = (AppRequest) e.next();
                        it.getEntry().setEnabled(true);
                    }
                    if (initialized) {
                        softKeyPusher.handleUri("SoftKey:Exit", null);
                    }
                }
            }
		}
	}

	@Override
	public final void propertyAdded(final Property property) {
		// does nothing
	}

	@Override
	public final void propertyRemoved(final Property property) {
		// does nothing
	}

	@Override
	protected AppEvent[] createCommands() {
		// Five soft key slots: slots 1 and 3 stay empty, 0 is select, 2 is exit and 4 may hold
		// reset.
		final AppEvent keys[] = new AppEvent[5];

		keys[0] = EditCommand.create(EditCommand.SELECT, 1015);
		keys[1] = null;
		keys[2] = EditCommand.create(EditCommand.EXIT, 1016);
		keys[3] = null;

        // Reset is offered only when the holder marks this list visible and the lock property is
        // off.
        if (SettingsHolder.getInstance().isSettingVisible(itemGroup.title) &&  !lockProperty.getValue()) {
            keys[4] = EditCommand.create(EditCommand.RESET, 1066);
        } else {
            keys[4] = null;
        }
		AppRequest current = (AppRequest) getListItem(selectedIndex);

		// disable the first soft key when the selected item is disabled
		if (current != null && !current.getEntry().isEnabled()) {
			if (keys[0] != null) {
				keys[0].setEnabled(false);
			}
		}

		// Reset can still appear but is disabled for every restriction value other than 1.
		if (settingsRestriction.getValue() != 1) {
			if (keys[4] != null) {
				keys[4].setEnabled(false);
			}
		}

		return keys;
	}
}
