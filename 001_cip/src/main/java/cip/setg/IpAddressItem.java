/*
 * Text entry screen for an address that masks its text and takes characters from a fixed character
 * set. The star key inserts a period. The raw text (the number it is, for an integer setting) goes
 * to the bound property as a provisional value, and the property's answer decides the submit.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.localization.KateProperty;
import cip.pool.StringValue2;

/**
 * A text entry screen for an address. The star key enters a period, and the text is
 * set as the provisional value of the bound property.
 */

class IpAddressItem extends TextEntryScreen  {

	IpAddressItem( String ext, String itemName, String itemPrompt, String componentName, AppEvent wrapperFunction, boolean exitOnCommit ){
		
		super( ext, itemName, itemPrompt, componentName, wrapperFunction, exitOnCommit );
		
	}

/*-------------------------------------------------------------------------------------------------------------------------------*
 * Display Handling
 *-------------------------------------------------------------------------------------------------------------------------------*/
	
	public AppEvent[] getEntryFeatures() {
		
		return MenuDefinitions.ringMenuItems;
		
	}
	
	public StringValue2 getSource() {
		
		// The screen draws its characters from KateProperty.INSTANCE.
		return KateProperty.INSTANCE;
		
	}
/*-------------------------------------------------------------------------------------------------------------------------------*
 * Machinating
 *-------------------------------------------------------------------------------------------------------------------------------*/

	protected boolean canSubmit() {

		// The text goes to the property unchanged, and any address format rule is left to its
		// provisional interface; an integer setting takes the number the text is, and no other text.
		Object value = text;
		if ( getBoundProperty() instanceof cip.props.IntegerProperty ) {
			try {
				value = Integer.valueOf( text );
			} catch ( NumberFormatException e ) {
				return false;
			}
		}
		return getBoundProperty().getProvisionalIF().setProvisionalValue( value );
	}

	public boolean isSecret() {
		
		// Always true, so the entered text is treated as secret.
		return true;
	}

	/**
	 *
	 * Adds a period to the number string.
	 */
	
	void onStarKey() {

		addCharacter( "." );
	}
}
