/*
 * Settings entry that shows the summary of one vpn concentrator property, named at construction.
 * It opens the details page on Details or on any key press. A ConcentratorListener on all three
 * concentrator properties keeps the summary current; it is attached in initialize after the
 * superclass setup and removed in destroy. updateFeatures enables Details only when the property's
 * details text is non-empty. showConcentratorDetails builds a titled ConcentratorInfo, creates the
 * view through VpnConcentratorDetailsFactory and opens it as a child.
 */
package cip.setg;

import cip.app.AppDescriptor;
import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.localization.Phrases;
import cip.props.IPropertyListener;
import cip.system.SystemManager;
import cip.vpn.VpnConcentratorProperty;

/**
 * Feature that displays an vpn concentrator and gets information about it on selection
 */
class VpnConcentratorFeature extends SettingsItem {
	/**
	 * Property-manager name of the concentrator this entry shows; every read looks the property up
	 * again by this name instead of keeping a reference.
	 */
	private String propertyName;

	// Listener for the different concentrator properties so we
	// can reset the data when the property changes
	protected IPropertyListener concentratorListener = new ConcentratorListener(this);

	/**
	 * Constructor
	 */
	VpnConcentratorFeature(String aKeyPrefix, String vpnPropertyName, String aPromptLabel, String categoryName, 
					   AppEvent features, boolean getStatus) {
		super(aKeyPrefix, aPromptLabel, categoryName, features, getStatus);
		propertyName = vpnPropertyName;
	}
		
	@Override
	protected void initialize() {
		super.initialize();

		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator1").addListener(concentratorListener);
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator2").addListener(concentratorListener);
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator3").addListener(concentratorListener);
	}

	@Override
	protected void destroy() {
		super.destroy();

		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator1").removeListener(concentratorListener);
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator2").removeListener(concentratorListener);
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator3").removeListener(concentratorListener);
	}

	/*
	 * (non-Javadoc)
	 * @see cip.setg.SettingsItem#handleFeature(cip.app.AppItem, int)
	 */
	@Override
	protected void handleFeature(AppEvent aSelectedAppItem, int anArrayIndex) {
		if (aSelectedAppItem.getData().equals(EditCommand.DETAILS)) {
			showConcentratorDetails();
		
		} else if (aSelectedAppItem.getData().equals(EditCommand.EXIT) && removable) {
			// Reached only for Exit when removable is set; Exit on a non-removable entry falls
			// through to deferFeature.
			removeMe();
		
		} else {
			deferFeature(aSelectedAppItem, anArrayIndex);
		}
	}

	/**
	 * Update the customized box display.
	 */
	@Override
	protected void updateFeatures() {
		AppEvent[] features = new AppEvent[5];
		features[0] = null;
		features[1] = null;
		features[2] = null;
		features[3] = null;
		features[4] = null;

		// Details starts disabled and is enabled below only if there is something to show, so a
		// blank concentrator keeps it greyed.
		features[0] = EditCommand.create(EditCommand.DETAILS, 1015);
		features[0].setEnabled(false);

		// get the concentrator property
		VpnConcentratorProperty conc = (VpnConcentratorProperty)SystemManager.getPropertyManager().getProperty(propertyName);
		
		if (!conc.getDetails().equals("")) {
			features[0].setEnabled(true);
		}
	
		features[2] = EditCommand.create(EditCommand.EXIT, 1016);
		features[2].setEnabled(true);

		setDynamicFeatures(features);
	}

	/**
	 * Return the display label.
	 */
	@Override
	public String getDisplayData() {
		VpnConcentratorProperty conc = (VpnConcentratorProperty)SystemManager.getPropertyManager().getProperty(propertyName);
		return conc.getSummary();
	}

	/**
	 * When Details is selected, show the vpn concentrator details
	 */
	private final void showConcentratorDetails() {
		VpnConcentratorProperty conc = (VpnConcentratorProperty)SystemManager.getPropertyManager().getProperty(propertyName);

		// Example: identifier "2" gives catalog string 1137, a space, then "2" as the page title.
		String itemTitle = Phrases.getPhrase(1137) + " " + conc.getIdentifier();
		// A new placeholder view state is built each time the details are opened.
		cip.app.AppEvent dummyLaunchedFrom = new AppDescriptor("", false, 0, null);
		cip.comp.ComponentLink view;

			view = new VpnConcentratorDetailsFactory().createView(new ConcentratorInfo(itemTitle, conc),
						 												 "",
						 												 getApplicationProxy(),
						 												 dummyLaunchedFrom);

			// The child is added first and then opened by the key the new view reports.
			addChild(view);
			openChild(view.getKey());
	}

	/**
	 * Implementation of handleKey for SettingsItem
	 * @see cip.setg.SettingsItem#handleKey(int)
	 */
	@Override
	protected void handleKey(int aKey) {
		VpnConcentratorProperty conc = (VpnConcentratorProperty)SystemManager.getPropertyManager().getProperty(propertyName);

		// Any key opens the details, but only when the details text is non-empty; the key code
		// itself is not examined.
		if (!conc.getDetails().equals("")) 
			showConcentratorDetails();
	}
}
