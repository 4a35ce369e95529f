/*
 * Read-only details page for one vpn concentrator. It shows a heading and the concentrator's
 * details text, with only an Exit key. initialize sets the title, keys and status, then subscribes
 * to the lock property and the three concentrator properties; destroy must remove exactly those
 * listeners. When the lock changes, the keys are rebuilt. When a concentrator property changes
 * after initialization, the text is rebuilt, and the page closes itself once that text comes out
 * empty.
 */
package cip.setg;

import cip.ui.view.LabelProvider;
import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.system.SystemManager;
import cip.vpn.VpnConcentratorProperty;

/**
 * Details page for a vpn concentrator
 */
class ConcentratorDetailsPage extends cip.comp.ItemComponent
	implements LabelProvider, IPropertyListener {
	private String statusText;
	private String title;

	private VpnConcentratorProperty concentrator;
	private BooleanProperty lockProperty;


	public ConcentratorDetailsPage(String name, String aStatusText, AppEvent appItem, String aTitle, VpnConcentratorProperty aConc) {
		super(name, appItem);

		statusText = aStatusText;
		title = aTitle;
		concentrator = aConc;

		// setFullData is given the page itself, which as a LabelProvider supplies its text through
		// getDetails.
		setFullData(this);
	}

	/*
	 * (non-Javadoc)
	 * @see cip.comp.BaseItem#handleFeature(cip.app.AppItem, int)
	 */
	@Override
	protected void handleFeature(AppEvent aSelectedAppItem, int anArrayIndex) {
		// Exit closes the page; every other action is ignored.
		if (aSelectedAppItem.getData().equals(EditCommand.EXIT)) {
			removeMe();
		}
	}

	/**
	 *	Set up the status and data based item.
	 */
	protected void setupFeatures() {
		// Only slot 2 is filled, so a lock change rebuilds the array but never changes what is
		// offered.
		AppEvent[] features = new AppEvent[5];
		features[0] = null;
		features[1] = null;
		features[2] = EditCommand.create(EditCommand.EXIT, 1016);
		features[2].setEnabled(true);
		features[3] = null;
		features[4] = null;
		setDynamicFeatures(features);
	}

	/*************************************************************************
	 *** Setting up of message processing passed to the view item
	 ************************************************************************/
	/**
	 * Initialize the item
	 */
	@Override
	protected void onAttach() {

		setTitle(title);
		setupFeatures();
		setStatus(createStatus(statusText));
		
		// The lock property is kept in a field so that destroy detaches from the same object.
		lockProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.lock");
		lockProperty.addListener(this);

		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator1").addListener(this);
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator2").addListener(this);
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator3").addListener(this);
	}

	/**
	 * Destroy the item
	 */
	@Override
	protected void onDetach() {
		lockProperty.removeListener(this);
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator1").removeListener(this);
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator2").removeListener(this);
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator3").removeListener(this);
	}

	public String buildSummary() {
		StringBuffer builder = new StringBuffer();

		// A null concentrator or an empty details string yields an empty summary, and
		// propertyChanged closes the page on an empty summary.
		if (concentrator != null) {
			String concString = concentrator.getDetails();
			if (concString.length() > 0) {
				// Example: details "X" give catalog string 1141, a colon and a blank line, then
				// "X" and a newline.
				builder.append(Phrases.getPhrase(1141) + ":\n\n");
				builder.append(concString + "\n");
			} 
		}

		return builder.toString();
	}

	@Override
	public String getLabelText() {
		return buildSummary();
	}

	/**
	 * Add this item to the display.
	 */
	@Override
	protected void onShow() {
		super.onShow();
	}

	/**
	 * Lose this item's display insertion.
	 */
	@Override
	protected void onHide() {
		super.onHide();
	}


	protected void onStart() {}

	protected void onStop() {}


	/**
	 * Property has changed
	 */
	@Override
	public void propertyChanged(Property property) {
		// Handle lock property changes
		if (property.getName().equals("device.settings.lock")) {
			setupFeatures();
		}

		// isInitialized keeps changes that arrive before initialize from touching the page. A
		// change to any of the three concentrator properties triggers a rebuild, not only the one
		// this page shows.
		if (isInitialized() &&
				(property.getName().equals("device.settings.security.vpn.concentrator1") ||
                 property.getName().equals("device.settings.security.vpn.concentrator2") ||
			 	 property.getName().equals("device.settings.security.vpn.concentrator3"))) {
		
			if (!buildSummary().equals(""))
				setData(buildSummary());
			else
				removeMe();	
		}
	}

	@Override
	public void propertyRemoved(Property property) {}

	@Override
	public void propertyAdded(Property property) {}
}
