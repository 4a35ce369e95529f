/*
 * Settings item for one VPN concentrator, named by concentratorName. It shows the concentrator's
 * summary and offers VIEW and BACK. VIEW, and onMessage when there are details, builds a details
 * node through VpnConcentratorDetailsFactory, adds it as a child and opens it. While attached, a
 * ConcentratorListener refreshes the summary when any of the three concentrator properties
 * changes.
 */
package cip.setg;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.ComponentLink;
import cip.ui.view.EditCommand;
import cip.localization.Phrases;
import cip.props.IPropertyListener;
import cip.system.SystemManager;
import cip.vpn.VpnConcentratorProperty;

/**
 * Describes the status features, menus and actions for the VPN Concentrators
 */

class VpnConcentratorFeature extends SettingsItem {
	/** Back closes the item. */
	private boolean removeOnClose = true;
	/**
	 * The name of the property that this menu entry Represents
	 */
	
	private String concentratorName;
	
	/**
	 * Refreshes the shown value when a concentrator property changes.
	 */
		
	protected IPropertyListener concentratorListener = new ConcentratorListener( this );

	VpnConcentratorFeature( String ext, String concentratorName, String itemName, String itemPrompt, AppEvent prototype, boolean exitOnSubmit ) {
		
		// The concentrator name is kept apart from the superclass arguments, and every lookup
		// below uses it.
		super( ext, itemName, itemPrompt, prototype, exitOnSubmit );
		
		this.concentratorName = concentratorName;
		
	}	
	
/*-------------------------------------------------------------------------------------------------------------------------------*
 * Display Handling
 *-------------------------------------------------------------------------------------------------------------------------------*/

	/**
	 * Listens to the three concentrator properties.
	 */
	
	protected void onAttach() {
		
		super.onAttach();
		
		// The listener is added after the superclass attach, and onDetach removes it from the same
		// three properties.
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator1").addListener(concentratorListener);
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator2").addListener(concentratorListener);
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator3").addListener(concentratorListener);
		
	}
	
	/**
	 * Stops listening to the three concentrator properties.
	 */
	
	protected void onDetach() {
		super.onDetach();
		
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator1").removeListener(concentratorListener);;
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator2").removeListener(concentratorListener);;
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator3").removeListener(concentratorListener);;
		
	}
	
	/**
	 * @param feature The AppEvent that was selected.
	 * @param position The position of the feature.
	 * Opens the details on View, closes on Back when allowed. Otherwise the feature is deferred.
	 */
	
	protected void handleFeature( AppEvent feature, int position ) {

		// BACK closes the item only when removeOnClose is set; otherwise it goes to deferFeature
		// like any other command.
		if( feature.getData().equals(EditCommand.VIEW) )
			openDetails();
		else if( feature.getData().equals(EditCommand.BACK) && removeOnClose )
			removeMe();
		else
			deferFeature( feature, position );
		
	}
	
	protected void updateFeatures() {
		
		// Five slots: VIEW at 0 and BACK at 2, always enabled.
		dynamicFeatures = new AppEvent[5];
		
		dynamicFeatures[0] = null;
		dynamicFeatures[1] = null;
		dynamicFeatures[2] = null;
		dynamicFeatures[3] = null;
		dynamicFeatures[4] = null;

		dynamicFeatures[0] = EditCommand.create(EditCommand.VIEW, 1015);
		dynamicFeatures[0].setEnabled( false );
		
		// VIEW is enabled only when the concentrator's details are not empty, so there is always
		// something to open.
		if( !((VpnConcentratorProperty)SystemManager.getPropertyManager().getProperty(concentratorName)).getDetails().equals("") ) {

			dynamicFeatures[0].setEnabled( true );
			
		}

		dynamicFeatures[2] = EditCommand.create(EditCommand.BACK, 1016);
		dynamicFeatures[2].setEnabled( true );
			

		setDynamicFeatures( dynamicFeatures );
			
	}	

	/**
	 * @return A String containing the entry for this property
	 */
	
	public String getValueText() {

		// The property is looked up on each call, so the text follows its current summary.
		return ((VpnConcentratorProperty)SystemManager.getPropertyManager().getProperty(concentratorName)).getSummary();
		
	}

	/** The item shows the concentrator's summary. */
	public String getDisplayValue() {
		return getValueText();
	}
	
	protected void onMessage(int i1) {

		// The message value is not read: any message opens the details when they are not empty.
		if( !((VpnConcentratorProperty)SystemManager.getPropertyManager().getProperty(concentratorName)).getDetails().equals("") ) {
	
			openDetails();
		
		}
		
	}
	
	/**
	 * Displays the detail pushpage.
	 */
	
	private final void openDetails() {
		
		VpnConcentratorProperty concentrator = ((VpnConcentratorProperty)SystemManager.getPropertyManager().getProperty(concentratorName));  
		
		// The title is phrase 1137, a space, and the concentrator's own name.
		final String title = Phrases.getPhrase( 1137 ) + " " + concentrator.getConcentratorName();
		
		AppEvent context = new AppDescriptor( "", false, 0, null );
		
		VpnConcentratorDetailsFactory factory = new VpnConcentratorDetailsFactory();
		
		VpnConcentratorInfo info = new VpnConcentratorInfo( title, concentrator );
		
		// The new node gets an empty name and a fresh context built from "", false, 0 and null.
		ComponentLink node = factory.createLink( info, "", getApplicationProxy(), context );
		
		// The child is added before it is opened by its model name, because opening looks it up
		// among the children.
		addChild( node );
		openChild( node.getModelName() );
	}

}
