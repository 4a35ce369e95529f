package cip.setg;

import cip.app.AppEvent;
import cip.go4.FeatureKeys;
import cip.go4.MenuGroup;
import cip.go4.MenuItem;
import cip.go4.SubMenuData;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.push.PushHandle;
import cip.push.PushListener;
import cip.push.PushListenerAdapter;
import cip.push.PushMessage;
import cip.system.SystemManager;
import cip.pool.ObjectQueue;

/**
 * Enables or disables menu items from the settings-restriction property. A value of 0 sends
 * SETTINGS_LOCKED, 2 leaves only the UserPrefs entry enabled, and any other value enables every
 * item. A soft-key push message acts like Exit.
 */
final class SettingsRestrictionPage extends SettingsMenuPage implements IPropertyListener, PushListener {

	IntegerProperty	settingsRestriction;

	private PushHandle	softKeyPusher;

	boolean	initialized	= false;

	@Override
	public void onPushMessage(String url, PushMessage _message) {
		// perform same action as if menu item Exit's is pressed
		onFeatureSelected(FeatureKeys.createItem(FeatureKeys.EXIT), 0);
	}

	@Override
	public void onPushMessageWithId(String url, int msgId, PushMessage _message) {
		// The message id is ignored, so both push forms take the same Exit path.
		onPushMessage(url, _message);
	}

	@Override
	protected void showStatus() {
		super.showStatus();
		// The handle is kept so releaseItems can unregister it. Keep these two calls paired.
		softKeyPusher = (PushHandle) getApplicationProxy().getPushManager().register(
				new PushListenerAdapter(this), PushListener.SOFTKEY_CHANNEL);
	}

	@Override
	protected void releaseItems() {
		getApplicationProxy().getPushManager().unregister(softKeyPusher);
		super.releaseItems();
	}

	public SettingsRestrictionPage(final String name,
			final MenuGroup group, final String title,
			final cip.comp.PageController pageController,
			final cip.comp.ViewState vs) {

		super(name, group, title, pageController, vs);

		try {

			settingsRestriction = (IntegerProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.config.vendorconfig.settingsrestriction");
			// initialized stays false during this first call so no "SoftKey:Exit" push is sent;
			// softKeyPusher is only assigned in showStatus.
			initialized = false;
			propertyChanged(settingsRestriction);
			initialized = true;
		} catch (final PropertyException e) {
			// A failed lookup is at most logged, and construction continues.
			if ( SettingsLog.isLoggable( cip.logger.LogLevel.ERROR ) ) {
				SettingsLog.logger.trace(getClass().getName(), "?", e.getMessage());
			}
		}

		// Background image access defaults to true, and any failure reading the property keeps it
		// true.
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

	/**
	 * Sets every BackgroundImageSetting entry in the UserPrefs submenu on or off, stopping after
	 * the first UserPrefs item. Items with null data get an empty name and are passed over.
	 */
	private final void setBackgroundAccess(final boolean access) {
		for (final Iterator2 e = menuGroup.items.elements(); e.hasMoreElements();) {
			final MenuItem it = (MenuItem) e.nextElement();
			String tempName = "";

			if (it.data != null) {
				if (it.data.getClass() == MenuGroup.class) {
					tempName = ((MenuGroup) it.data).name;
				} else {
					// Data that is not a MenuGroup must be SubMenuData here, or the cast throws.
					tempName = ((SubMenuData) it.data).group.name;
				}
			}

			// This part handles the user pref extra menu set.
			if (tempName.equals("UserPrefs")) {

				for (final Iterator2 e1 = ((SubMenuData) it.data).group.items.elements(); e1
						.hasMoreElements();) {
					final MenuItem it1 = (MenuItem) e1.nextElement();

					if (it1.data.getClass() == BackgroundImageSetting.class) {
						it1.getAppItem().setEnabled(access);
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onFeatureSelected(final AppEvent item, final int aid) {
		if (item.getData().equals(FeatureKeys.RESET)) {
			SettingsState.getInstance().resetAll();
		} else if (item.getData().equals(FeatureKeys.EXIT)) {
			removeMe();
		} else
			super.onFeatureSelected(item, aid);
	}

	@Override
	protected void activate() {
		super.activate();
		// The listener is added on activate and resume and removed on deactivate and pause. Keep
		// these pairs matched.
		settingsRestriction.addListener(this);
	}

	@Override
	protected void deactivate() {
		super.deactivate();
		settingsRestriction.removeListener(this);
	}

	@Override
	public void pause() {
		super.pause();
		settingsRestriction.removeListener(this);
	}

	@Override
	public void resume() {
		super.resume();
		settingsRestriction.addListener(this);

	}

	@Override
	public final void propertyChanged(final Property property) {
		if (property.getName().equals(
				"device.settings.config.vendorconfig.settingsrestriction")) {
			// Keeps the delivered instance so later reads see the same property object.
			settingsRestriction = (IntegerProperty) property;

			if (settingsRestriction.getValue() == 0) {
				getApplicationProxy().sendEvent(cip.app.AppEvent.SETTINGS_LOCKED);
			} else {
                if (settingsRestriction.getValue() == 2) {
                    // enable modification of users pref menu set only
                    for (final Iterator2 e = menuGroup.items.elements(); e.hasMoreElements();) {
                        final MenuItem it = (MenuItem) e.nextElement();
                        String tempName = "";

                        if (it.data != null) {
                            if (it.data.getClass() == MenuGroup.class) {
                                tempName = ((MenuGroup) it.data).name;
                            } else if (it.data.getClass() == LineGroupData.class) {
                                // LineGroupData is recognised here but not in setBackgroundAccess.
                                tempName = ((LineGroupData) it.data).group.name;
                            } else {
                                tempName = ((SubMenuData) it.data).group.name;
                            }
                        }

                        // This part handles the user pref extra menu set.
                        if (!tempName.equals("UserPrefs")) {
                            it.getAppItem().setEnabled(false);
                        }
                    }
                    // The push is sent only after construction, when showStatus has had the chance
                    // to set softKeyPusher.
                    if (initialized) {
                        softKeyPusher.send("SoftKey:Exit", null);
                    }
                } else {
                    // all prefs are modifiable
                    for (final Iterator2 e = menuGroup.items.elements(); e.hasMoreElements();) {
                        final MenuItem it = (MenuItem) e.nextElement();
                        it.getAppItem().setEnabled(true);
                    }
                    if (initialized) {
                        softKeyPusher.send("SoftKey:Exit", null);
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
	protected AppEvent[] buildSoftKeys() {
		// Five soft-key slots; null slots stay empty. Slot 4 holds RESET only when this group can
		// be restored and restoreLocked is false.
		final AppEvent keys[] = new AppEvent[5];

		keys[0] = FeatureKeys.createItem(FeatureKeys.SELECT, 1015);
		keys[1] = null;
		keys[2] = FeatureKeys.createItem(FeatureKeys.EXIT, 1016);
		keys[3] = null;

        if (SettingsState.getInstance().canRestore(menuGroup.name) &&  !restoreLocked.getValue()) {
            keys[4] = FeatureKeys.createItem(FeatureKeys.RESET, 1066);
        } else {
            keys[4] = null;
        }
		MenuItem current = (MenuItem) getListItem(selectedIndex);

		// disable the first soft key when the selected item is disabled
		if (current != null && !current.getAppItem().isEnabled()) {
			if (keys[0] != null) {
				keys[0].setEnabled(false);
			}
		}

		// RESET may still be shown, but it stays disabled unless the restriction value is exactly
		// 1.
		if (settingsRestriction.getValue() != 1) {
			if (keys[4] != null) {
				keys[4].setEnabled(false);
			}
		}

		return keys;
	}
}
