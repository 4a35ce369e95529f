package cip.setg;

import cip.app.AppEvent;

/*
 * User editable integer field
 */
class IntegerEditItem extends TextEditItem {
    IntegerEditItem(
	String label,
        String property,
        String statusKey,
        String restrictionKey,
        AppEvent bottomBar,
        boolean restrictable)
    {
        super(label, property, statusKey, restrictionKey,
		bottomBar, restrictable);
    }

    @Override
    protected boolean storeValue() {
        // Convert the value to a number
        int iValue = 0;
        try {
            iValue = Integer.parseInt(value);
        } catch (NumberFormatException ignore) {
            return false;
        }
        
        // Set the property to that value
        return getBoundProperty().getProvisionalIF().setProvisionalValue(
                new Integer(iValue));
    }

    @Override
    protected AppEvent[] getBottomKeys() {
        return EditKeys.INTEGER_KEYS;
    }
}
