/*
 * Text entry screen that parses its text as a short and hands the result to the bound property as
 * a provisional value. The property's answer decides whether the submit goes ahead, and the menu
 * commands come from a MenuDefinitions array.
 */
package cip.setg;

import cip.app.AppEvent;

/**
 * A text entry screen for a 16-bit value. The entered text is parsed and set as the
 * provisional value of the bound property.
 */

class ShortValueItem extends TextEntryScreen {
	public ShortValueItem( String ext, String itemName, String itemPrompt, String componentName, AppEvent archetype, boolean exitOnSubmit ) {
		
		super( ext, itemName, itemPrompt, componentName, archetype, exitOnSubmit );
	}
	
/*-------------------------------------------------------------------------------------------------------------------------------*
 * Machinating
 *-------------------------------------------------------------------------------------------------------------------------------*/
	
	protected boolean canSubmit() {
			
		// Text that is not a number, or that lies outside -32768 to 32767 (for example "40000"),
		// makes parseShort throw NumberFormatException, and the submit is then refused.
		Short value;
		try {
			value = new Short(Short.parseShort( text ));
		} catch ( NumberFormatException e ) {
			return false;
		}
		
		// The result is whatever the provisional interface returns, so any range rule beyond the
		// short limits is kept by the property.
		return getBoundProperty().getProvisionalIF().setProvisionalValue( value );
	}
	
/*-------------------------------------------------------------------------------------------------------------------------------*
 * Display Handling
 *-------------------------------------------------------------------------------------------------------------------------------*/

	/**
	 * Returns the shared feature array for this screen.
	 */	

	public AppEvent [] getEntryFeatures() {
	
		// The array is a MenuDefinitions field and is not copied, so changes to its elements show
		// wherever that field is used.
		return MenuDefinitions.backgroundMenuItems;
		
	}
}
