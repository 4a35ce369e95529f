package cip.setg;

import cip.app.AppEvent;

/*
 * User editable decimal field
 */
class DecimalEditItem extends TextEditItem{
    
    public DecimalEditItem(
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
        return getBoundProperty().getProvisionalIF().setProvisionalValue(value);
    }

    @Override
    protected AppEvent[] getBottomKeys() {
        return EditKeys.DECIMAL_KEYS;
    }

    /*
     * Append '.' to the edited value
     */
    @Override
    void appendSeparator() {
        addCharacter(".");
    }
}
