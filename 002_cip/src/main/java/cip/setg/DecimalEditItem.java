/*
 * Text entry screen for decimal values: the star key types '.', and the text is passed unchanged
 * to the bound property as a provisional value, so any format check is left to the property.
 */
package cip.setg;

import cip.app.AppEvent;

/*
 * User editable decimal field
 */
class DecimalEditItem extends TextEntryScreen{
    
    public DecimalEditItem(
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
        return getBoundProperty().getProvisionalIF().setProvisionalValue(text);
    }

    @Override
    public AppEvent[] getEntryFeatures() {
        return MenuDefinitions.ringMenuItems;
    }

    /*
     * Append '.' to the edited value
     */
    @Override
    void onStarKey() {
        addCharacter(".");
    }
}
