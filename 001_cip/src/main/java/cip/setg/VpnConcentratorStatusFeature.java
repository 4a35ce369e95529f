/*
 * Detail screen content for one VPN concentrator. Its only command is BACK, and its full text is
 * built from the concentrator's details. While attached it listens to the lock property and to the
 * three concentrator properties. A concentrator change shows the details again, or closes the
 * screen once the details are empty. The lock property is looked up in onAttach, so onDetach
 * relies on onAttach having run first.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.comp.ItemComponent;
import cip.ui.view.EditCommand;
import cip.ui.view.LabelProvider;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.system.SystemManager;
import cip.vpn.VpnConcentratorProperty;

class VpnConcentratorStatusFeature extends ItemComponent implements LabelProvider, IPropertyListener {
	/**
	 * Holds the main caption string for the first status item.
	 */
	
	private String statusText;		
	
	/**
	 * Holds the title text for the entire menu
	 */
	
	private String titleText;
	
	/**
	 * keeps track of the concentrator that applies to this component
	 */
	
	private VpnConcentratorProperty concentrator;
	
	/**
	 * Keeps track of the global edit-lock property.
	 */
	
	private BooleanProperty lockProperty;
		
	public VpnConcentratorStatusFeature( String data, String newStatusText, AppEvent archetype, String newTitleText, VpnConcentratorProperty newConcentrator ) {
		
		super( data, archetype );
		
		statusText = newStatusText;
		
		titleText = newTitleText;
		
		concentrator = newConcentrator;
		
		// Registers this object as the full-data source, so getFullText supplies the detail text.
		setFullData( this );
		
	}
/*---------------------------------------------------------------------------------------------------------------------------------*
 * Menu Interface
 *---------------------------------------------------------------------------------------------------------------------------------*/

	/**
	 * @param feature The AppEvent to handle
	 * @param position The position of the feature in the AppEvent list.
	 * Closes the screen on the back command.
	 */
	
	protected void handleFeature( AppEvent feature, int position ) {
		
		if( feature.getData().equals(EditCommand.BACK) )
			removeMe();
		
	}	
	
	/**
	 * Sets the back command as the only dynamic feature.
	 */
	
	protected void refreshFeatures() {
		
		// Five slots with only BACK at 2, enabled. The lock value is not read, so a lock change
		// rebuilds the same array.
		AppEvent [] features = new AppEvent[5];
	
		features[0] = null;
		features[1] = null;
		features[2] = EditCommand.create(EditCommand.BACK, 1016);
		features[2].setEnabled(true);
		features[3] = null;
		features[4] = null;

		setDynamicFeatures( features );
		
	}

	
	
/*---------------------------------------------------------------------------------------------------------------------------------*
 * Display Handling
 *---------------------------------------------------------------------------------------------------------------------------------*/

	/**
	 * Sets the title, the features and the status value, and listens to the lock property and the
	 * three concentrator properties.
	 */
	
	protected void onAttach() {
		
		setTitle( titleText );
		
		refreshFeatures();
		
		// Status text, title and features are set before the listeners are added.
		setStatus( createStatus( statusText ));
		
		// The lock property is fetched here, not in the constructor, so it is null until attach;
		// onDetach uses it without a check.
		lockProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.lock");
		
		lockProperty.addListener( this );
		
		// When we get new options for concentrators, we update the list.
		
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator1").addListener( this );
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator2").addListener( this );
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator3").addListener( this );
		
	}		
	
	/**
	 * Stops listening to the lock property and the concentrator properties.
	 */
	
	protected void onDetach() {
		
		lockProperty.removeListener( this );
		
		// The three removals match the three additions in onAttach.
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator1").removeListener( this );
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator2").removeListener( this );
		SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator3").removeListener( this );

	}
	
	/**
	 * Builds the detail text of the concentrator; empty when it has no details.
	 */
	
	public String buildDetails() {
		
		StringBuffer buffer = new StringBuffer();
		
		// A null concentrator, or one with empty details, gives "".
		if( concentrator != null ) {
			
			final String details = concentrator.getDetails();
			
			if( details.length() > 0 ) {
				
				// Example: details "X" give phrase 1141 followed by ":\n\nX\n".
				buffer.append( Phrases.getPhrase( 1141 ) + ":\n\n" );	
			
				buffer.append( details + "\n" );
				
			}
			
		}
		
		return buffer.toString();
		
	}

	/**
	 * @return The detail text of the concentrator
	 */
	
	public String getLabelText() {
		
		return buildDetails();
		
	}
	
/*---------------------------------------------------------------------------------------------------------------------------------*
 * Callbacks
 *---------------------------------------------------------------------------------------------------------------------------------*/

	/**
	 * Passes the state change on.
	 */
	
	protected void onSelectionChanged(int i1) {
		
		// The state value is passed to the superclass unchanged.
		super.onSelectionChanged(i1);
		
	}

	protected void onHide() {

		super.onHide();

	}
		
	/**
	 * Empty, so starting and stopping do not change the listeners set up in onAttach.
	 */
	public void onStart() {
		
	}

	public void onStop() {
		
	}

	/**
	 * @param property The property that just changed.
	 * On a lock change the features are refreshed. On a concentrator change the details are shown again, or
	 * the screen is closed when there are none.
	 */
	
	public void propertyChanged( Property property ) {
		
		// The two checks are independent, so a lock change only refreshes the commands.
		if( property.getName().equals("device.settings.lock") )
			refreshFeatures();
		
		// Concentrator changes are ignored until the component reports itself initialized.
		if( isInitialized() && ( property.getName().equals("device.settings.security.vpn.concentrator1") || property.getName().equals("device.settings.security.vpn.concentrator2") || property.getName().equals("device.settings.security.vpn.concentrator3") ) ) {

			// The details are built once for the test and again for the display. Empty details
			// close the screen instead of showing a blank page.
			if( ! buildDetails().equals("") )
				setData( buildDetails() );
			else
				removeMe();
			
		}		
		
	}
	
	public void propertyRemoved( Property property ) {
			// Do Nothing
	}
	
	public void propertyAdded( Property property ) {
			// Do Nothing
	}
	
}
