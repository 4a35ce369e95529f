/*
 * Settings item that shows the lines of a status property as one block of text, newest line first.
 * It listens to the bound property while attached. Its commands are CLEAR, which empties the
 * property and commits, and BACK, which closes the screen.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.ui.view.EditCommand;
import cip.ui.view.LabelProvider;

/**
* An item which displays status information for Settings.
*/

class StatusFeature extends SettingsItem implements LabelProvider {
	
	StatusFeature( String extend, String statusProperty, String statusName, AppEvent archetype ) {
		
		super( extend, statusProperty, "", statusName, archetype );
		
		// Registers this item as the source of the full data, so getFullText provides the text.
		setFullData( this );
	}
	
	/**
	 * @return null. Status items do not have a second menu item.
	 */
	
	protected AppEvent getExtraFeature() {
		return null;
	}
	
	/**
	 * Adds the property listener to the bound property, sets the title, the features and the status value.
	 */
	
	protected void onAttach() {
		
		// The listener added here is removed in onDetach, so the two calls must stay paired.
		getBoundProperty().addListener( propertyListener );

		setTitle( getLabel() );
		
		updateFeatures();

		setStatus( createStatus( statusName ));
	}

	/**
	 * Removes the property listener from the bound property.
	 */
	
	protected void onDetach() {
		
		getBoundProperty().removeListener( propertyListener );
		
	}
	
	protected void updateFeatures() {
		
		// Three slots: slot 0 empty, CLEAR at 1 and BACK at 2. getExtraFeature is not consulted.
		dynamicFeatures = new AppEvent[3];

		dynamicFeatures[0] = null;
		
		dynamicFeatures[1] = EditCommand.create(EditCommand.CLEAR, 1103);
		
		dynamicFeatures[2] = EditCommand.create(EditCommand.BACK, 1016);
		
		setDynamicFeatures( dynamicFeatures );
		
	}	
	
	public String getLabelText() {
		
		String result = "";
		
		final String[] value = ((StatusProperty)getBoundProperty()).getValue();
		
		// The array is walked from its last element to its first. Null entries are skipped and
		// each line ends in a newline, so {"a", null, "c"} gives "c\na\n" and an empty array gives
		// "".
		for( int i = value.length - 1; i >= 0; i-- ) {
			
			if( value[i] != null )
			result += value[i] + "\n";
			
		}

		return result;
	}

	/**
	 * @return The status lines, newest first, one per line
	 */
	
	public String getFullText() {
		
		return getLabelText();
	}
	
	protected void onPropertyChanged() {
		
		// Resetting the full data makes the shown text follow the new property value.
		setFullData( this );
	}
	
	protected void handleFeature( AppEvent feature, int position ) {
		
		if( feature.getData().equals(EditCommand.BACK) ) {
			
			removeMe();
			
		} else if( feature.getData().equals(EditCommand.CLEAR) ) {
		
			((StatusProperty) getBoundProperty()).setValue( new String[] {} );
			
			// Clearing marks the property changed before the commit.
			getBoundProperty().setPropertyChanged();
			
			getBoundProperty().commit();
			
		}
		
	}
}
