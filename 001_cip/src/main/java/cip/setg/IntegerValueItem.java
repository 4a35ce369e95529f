/*
 * Entry field for integer values that accepts 0 to 4094, or empty text. A valid entry becomes the
 * provisional value and is marked changed in SettingsHolder. Shown text comes from the provisional
 * value when there is one, otherwise from the stored value.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.localization.Phrases;
import cip.props.IntegerProperty;

/**
 * A text entry screen which allows number values to be entered. The value is stored
 * in an IntegerProperty, and is validated before being submitted.
 */
class IntegerValueItem extends IntegerEntryField {
	IntegerValueItem( String ext, String itemName, String itemPrompt, String componentName, AppEvent wrapperFunction, boolean exitOnCommit ) {

		super( ext, itemName, itemPrompt, componentName, wrapperFunction, exitOnCommit );

	}
/*-------------------------------------------------------------------------------------------------------------------------------*
 * Machinating
 *-------------------------------------------------------------------------------------------------------------------------------*/

	protected boolean canSubmit() {

		int sub;
		
		// Text that cannot be parsed, including empty text, is treated as 4095.
		try { sub = Integer.parseInt( text ); } catch(NumberFormatException e) { sub = 4095; }

		// Non-empty text of 4095 or more, a negative number, or text that is not a number, sets a
		// validation error and stops the submit.
		if(((sub >= 4095) || (sub < 0)) && (text.length() != 0)){
			getBoundProperty().setValidateError( Phrases.getPhrase(420) );

			return false;
		}
		else {
			
			// Empty text reaches this branch with 4095, so 4095 becomes the provisional value, and
			// getValueText then shows "".
			boolean provisioned = getBoundProperty().getProvisionalIF().setProvisionalValue( new Integer( sub) );
			
			// The property is marked changed even when setProvisionalValue returns false.
			SettingsHolder.getInstance().markChanged( getBoundProperty() );

			return provisioned;
			
		}	
	}

	/**
	 * @return The value of the IntegerProperty as text.  Returns a blank string if not within valid range.
	 */

	public String getValueText() {
		
		final IntegerProperty property = ((IntegerProperty) getBoundProperty());

		if(property != null) {

			int provisionalVal = 0;

			if( !property.getProvisionalIF().hasProvisionalValue() )
				provisionalVal = property.getValue();
			else
			{
				provisionalVal = ((Integer) property.getProvisionalIF().getProvisionalValue()).intValue(); 

			}

			// Example: a provisional 4095 or -1 shows "", and 12 shows "12".
			if( provisionalVal < 0 || provisionalVal > 4094 )
				return "";
			else {
				Integer value = new Integer( provisionalVal );

				return value.toString();
			}
		}
		else
			return (String)getFeature().getData();			
	}
}
