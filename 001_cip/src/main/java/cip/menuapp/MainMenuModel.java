/*
 * List screen of five top-level entries keyed Messages, Directories, Settings, Services and Info.
 * Each entry is an AppRequest built once in the constructor and reloaded into itemGroup on every
 * start; onStop clears the group. Selecting an entry registers its Key push with the Launcher, or
 * opens help for the last entry. If that entry's application is already the one
 * ApplicationFocusTracker reports active, it is raised instead. A settings restriction property,
 * looked up once and listened to while started, decides whether the settings row is enabled.
 */
package cip.menuapp;

import cip.app.AppEvent;
import cip.app.Application;
import cip.comp.ComponentView;
import cip.ui.view.AppRequest;
import cip.ui.view.FeatureList;
import cip.ui.view.ListScreen;
import cip.ui.view.EditCommand;
import cip.help.HelpRequest;
import cip.help.HelpService;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.pool.Recyclable;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.push.Launcher;
import cip.system.SystemManager;

public class MainMenuModel extends ListScreen implements IPropertyListener {

	/**
	 * Push keys indexed like menuItems and like the tracker's indices 0 to 4.
	 */
	private String[] menuKeys;
	private AppRequest[] menuItems;
	private ApplicationFocusTracker focusTracker;
	/**
	 * Null when the lookup failed; updateItemState then leaves the settings row to the base class.
	 */
	IntegerProperty settingsRestrictionProperty;

	public MainMenuModel(final String a_appName, final FeatureList a_initModel, 
			final String a_model, final ComponentView a_listener, final AppEvent a_event) {
		super(a_appName, a_initModel, a_model, a_listener, a_event);
		// Ensures itemGroup exists before onStart fills it.
		if (itemGroup == null) {
			itemGroup = new FeatureList(getName());
		}
		menuKeys = new String[5];
		menuKeys[0] = "Key:Messages";
		menuKeys[1] = "Key:Directories";
		menuKeys[2] = "Key:Settings";
		menuKeys[3] = "Key:Services";
		menuKeys[4] = "Key:Info";
		menuItems = new AppRequest[5];
		menuItems[0] = new AppRequest(Phrases.getPhrase(549), "", AppMenuItemFactory.class, "", MenuAppConfig.INSTANCE, 0, 0);
		menuItems[1] = new AppRequest(Phrases.getPhrase(347), "", AppMenuItemFactory.class, "", MenuAppConfig.INSTANCE, 0, 0);
		menuItems[2] = new AppRequest(Phrases.getPhrase(358), "", AppMenuItemFactory.class, "", MenuAppConfig.INSTANCE, 0, 0);
		menuItems[3] = new AppRequest(Phrases.getPhrase(390), "", AppMenuItemFactory.class, "", MenuAppConfig.INSTANCE, 0, 0);
		menuItems[4] = new AppRequest(Phrases.getPhrase(338), "", AppMenuItemFactory.class, "", MenuAppConfig.INSTANCE, 0, 0);
		
		this.focusTracker = ApplicationFocusTracker.getInstance();
		try {
			settingsRestrictionProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction");
		} catch (PropertyException e){
			settingsRestrictionProperty = null;
			if(MenuLogger.isLogEnabled(LogLevel.DEBUG)) {
			MenuLogger.logger.trace(getClass().getName(), "?", e.getMessage());
			}
		}
	}

	@Override
	protected AppEvent[] createCommands() { 
		// Built fresh on each call: slot 0 opens the selected entry, slot 2 closes the menu when
		// closable, and slot 1 stays empty.
		AppEvent[] softKeys = new AppEvent[3];
		softKeys[0] = EditCommand.create(EditCommand.TOKEN_0, 0); 
		softKeys[1] = null;
		softKeys[2] = EditCommand.create(EditCommand.TOKEN_2, 0);
		return softKeys;
	}
	
	@Override
	protected void onStart() {
		// Entries are loaded before the base start so it sees all five rows; the property listener
		// is added after it.
		loadMenuItems();
		setDynamicFeatures(createCommands());
		super.onStart();
		if (settingsRestrictionProperty != null) {
			settingsRestrictionProperty.addListener(this);
		}
	}
	
	@Override
	protected void selectItem(final int a_index) {
		// activeItem stays -1 when nothing is tracked, so any index 0 to 4 is launched. For
		// example, with directories active, index 1 raises that application and index 2 registers
		// Key:Settings. Indices outside 0 to 4 do nothing.
		int activeItem = -1;
		Application appInFocus = focusTracker.getActiveApplication();
		if (appInFocus != null) {
			activeItem = toSettingsIndex(focusTracker.getAppIndex(appInFocus));
		}
		if (a_index != activeItem) {
			if (a_index >= 0 && a_index <= 4) {
				if (a_index == 4) {
					openHelp();
				} else {
					Launcher.registerWithDefault(menuKeys[a_index]);
				}
			}
		} else if (appInFocus != null) {
			appInFocus.raise();		
		}
	}
	
	private void openHelp() {
		((HelpService)SystemManager.getModuleForClass(HelpService.class).getInterface(HelpService.class)).
				showOrRaise(new HelpRequest(0), true);
	}

	@Override
	public void setSelected(final String a_selection) {
		// Soft keys are restored on each selection before the base class handles it.
		setDynamicFeatures(createCommands());
		super.setSelected(a_selection);
	}

	@Override
	protected void onStop() {
		// The group is emptied before the base stop, and the listener is removed after it.
		itemGroup.items.clear();
		super.onStop();
		if (settingsRestrictionProperty != null) {
			settingsRestrictionProperty.removeListener(this);
		}
	}
	
	private void loadMenuItems() {
		// Releases each request still in the group, then refills it with the same five request
		// objects in index order, so row numbers match menuKeys.
		Recyclable cursor = itemGroup.items.iterator();
		while (cursor.isReady()) {
			AppRequest request = (AppRequest)cursor.obtain();
			request.release();
		}
		itemGroup.items.clear();	
		for(int i=0;i <= 4; i++) {
			itemGroup.items.add(menuItems[i]);
		}
	}
		
	private void openSelectedItem() {
		selectItem(getListItemNumber(selectedKey));
	}
	
	@Override
	protected void handleEvent(final AppEvent a_event, final int a_index) {
		// TOKEN_0 opens the highlighted row, and TOKEN_2 removes the model only when closable.
		// Anything else, including TOKEN_2 while not closable, is deferred.
		if (a_event.getData() == EditCommand.TOKEN_0) {
			openSelectedItem();
		} else if (a_event.getData() == EditCommand.TOKEN_2 && closable) {
			removeMe();
		} else {
			deferFeature(a_event, a_index);
		}
	}


	/**
	 * Maps tracker indices 0 to 4 onto the same row numbers; anything else, including 5 for the
	 * applications menu, gives -1.
	 */
	private int toSettingsIndex(int a_activeItem) {
		int itemMatch = -1;
		if (a_activeItem == 2) {
			itemMatch = 2;
		} else if (a_activeItem == 1) {
			itemMatch = 1;
		} else if (a_activeItem == 3) {
			itemMatch = 3;
		} else if (a_activeItem == 0) {
			itemMatch = 0;
		} else if (a_activeItem == 4) {
			itemMatch = 4;
		}
		return itemMatch;
	}
	
	/**
	 * Property Listener Methods.
	 */
	@Override
	public void propertyAdded(Property newProperty) {
	}

	@Override
	public void propertyChanged(Property updatedProperty) {
		// Keeps the latest property object, so updateItemState reads its current value.
		if ("device.settings.config.vendorconfig.settingsrestriction".equals(updatedProperty.getName())) {	
			settingsRestrictionProperty = (IntegerProperty)updatedProperty;
		}
	}

	@Override
	public void propertyRemoved(Property removedProperty) {
	}

	@Override
	protected final void updateItemState(String a_itemKey) {
		// Only row 2 is affected: a restriction value of 0 disables it and any other value enables
		// it. The base update then runs for every row.
		if (settingsRestrictionProperty != null && getListItemNumber(a_itemKey) == 2) {
			if(settingsRestrictionProperty.getValue() == 0) {
				((AppRequest)getListItem(a_itemKey)).getView().setEnabled(false);
			} else {
				((AppRequest)getListItem(a_itemKey)).getView().setEnabled(true);
			}
		}
		super.updateItemState(a_itemKey);
	}

}
