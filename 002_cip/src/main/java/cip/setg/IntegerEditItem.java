/*
 * Text entry screen for whole numbers that parses the text as a decimal int before storing it as
 * the bound property's provisional value.
 */
package cip.setg;

import cip.app.AppEvent;

/*
 * User editable integer field
 */
class IntegerEditItem extends TextEntryScreen {
    IntegerEditItem(
	String label,
        String property,
        String statusKey,
        String restrictionKey,
        AppEvent bottomBar,
        boolean restrictable)
    {
        super(label, property, restrictionKey, statusKey,
		bottomBar, restrictable);
    }

    @Override
    protected boolean canSubmit() {
        // Convert the value to a number
        int iValue = 0;
        try {
            // Input such as "12a", an empty string or "3000000000" (past int range) throws here
            // and blocks submission; "-5" parses to -5.
            iValue = Integer.parseInt(text);
        } catch (NumberFormatException ignore) {
            return false;
        }
        
        // Set the property to that value
        return getBoundProperty().getProvisionalIF().setProvisionalValue(
                new Integer(iValue));
    }

    @Override
    public AppEvent[] getEntryFeatures() {
        return MenuDefinitions.backgroundMenuItems;
    }
}
