/*
 * Text entry screen for a decimal setting: the star key inserts a decimal point, input is shown
 * masked, and submitting hands the raw text to the bound property's provisional value.
 */
package cip.setg;

import cip.localization.KateProperty;

/**
 * Sets a decimal value for a setting item.
 * 
 * 
 */
class DecimalValueItem extends TextEntryScreen {

    DecimalValueItem(String title, String description, String itemName, String settingPath, cip.app.AppEvent menuFeatureItem, boolean hasOnOffStateProperty) {
        super(title, description, itemName, settingPath, menuFeatureItem, hasOnOffStateProperty);
    }
    
    @Override
    public cip.app.AppEvent[] getEntryFeatures() {
        return MenuDefinitions.ringMenuItems;
    }
    
    @Override
    public cip.pool.StringValue2 getSource() {
        return KateProperty.DECIMAL_INPUT;
    }

    @Override
    protected boolean canSubmit() {
        // Submission goes ahead only when setProvisionalValue returns true; otherwise the screen
        // does not submit.
        boolean propChanged = getBoundProperty().getProvisionalIF().setProvisionalValue(text);
        return propChanged;
    }
    
    @Override
    public boolean isSecret() {
        return true;
    }
    
    @Override
    void onStarKey() {
        addCharacter(".");
    }
}
