/*
 * Settings item for a boolean property that offers one command, TURN_ON or TURN_OFF, and switches
 * the provisional value when that command is chosen. A pending provisional value counts ahead of
 * the stored value, both for the command that is offered and for the text that is shown.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.ui.view.EditCommand;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.props.Provisional;

/**
 * An item which displays a binary selection value.
 */

class BooleanToggleFeature extends SettingsItem  {
	
	BooleanToggleFeature( String ext, String itemName, String itemPrompt, String componentName, AppEvent wrapperFunction, boolean exitOnCommit ) {
		
		super( ext, itemName, itemPrompt, componentName, wrapperFunction, exitOnCommit );

	}	
/*-------------------------------------------------------------------------------------------------------------------------------*
 * Display Handling
 *-------------------------------------------------------------------------------------------------------------------------------*/

	/**
	 * Returns the toggle command matching the current or provisional value, or null when the item is
	 * locked or the property is not available.
	 */	

	protected AppEvent getExtraFeature() {

		// The command is built when the lock is off or refreshOnChange is false. It returns null
		// when the item is locked and refreshes on change, or when SettingsHolder does not list the
		// property as available.
		if( ! lockProperty.getValue() || ! refreshOnChange ) {

			
			
			if(SettingsHolder.getInstance().isAvailable(getBoundProperty().getName()) ) {
			
				boolean showState;
	
				Provisional pro = getBoundProperty().getProvisionalIF();
				
				// A pending provisional value wins. For example, stored false with provisional
				// true offers TURN_OFF.
				if( pro.hasProvisionalValue() )
					showState = ((Boolean) pro.getProvisionalValue()).booleanValue();
				else
					showState = ((BooleanProperty) getBoundProperty()).getValue();
				
				if( showState ){
					return EditCommand.create(EditCommand.TURN_OFF, 1069);
					
				}
				else{
					return EditCommand.create(EditCommand.TURN_ON, 1068);
					
				}	
			}
		}
		
		return null;
	}

	/**
	 * @param feature The AppEvent that was selected.
	 * @param position The position of the feature.
	 * Handles this feature, if the feature is the toggleON or the toggleOFF feature selection. Otherwise let SettingsItem
	 * handle the request
	 */
	
	protected void handleFeature( AppEvent feature, int position ) {
		
		// Both commands only flip the provisional value; the offered command always matches the
		// current state, so flipping gives the named result.
		if( feature.getData().equals(EditCommand.TURN_ON) || feature.getData().equals(EditCommand.TURN_OFF) ){

			((BooleanProperty) getBoundProperty()).toggleProvisionalValue();

			// Marking the change comes after the toggle, so SettingsHolder records the property
			// with its new provisional value.
			SettingsHolder.getInstance().setModified( true );
			
			SettingsHolder.getInstance().markChanged( getBoundProperty() );
			
			// The commands are rebuilt only if they were built before, so the offered command
			// follows the new state.
			if( dynamicFeatures != null )
				updateFeatures();
				
			setData( getValueText() );
			
			setFullData( this );
			
		} else {
			
			super.handleFeature( feature, position );
			
		}
	}

	/**
	 * @return The current or provisional value as localized text
	 */
	
	public String getValueText() {
		// Without a pending value the stored value's own localized text is returned. Otherwise
		// phrase 583 is returned for true and phrase 584 for false.
		if(!getBoundProperty().getProvisionalIF().hasProvisionalValue())
			return ((BooleanProperty) getBoundProperty()).toLocalizedString();

		if(((Boolean) getBoundProperty().getProvisionalIF().getProvisionalValue()).booleanValue())
			return Phrases.getPhrase(583);
	
		return Phrases.getPhrase(584);

}

}
