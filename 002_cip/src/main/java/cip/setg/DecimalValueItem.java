package cip.setg;

import cip.localization.KateProperty;

/**
 * Sets a decimal value for a setting item.
 * 
 * 
 */
class DecimalValueItem extends PropertyValueItem {

    DecimalValueItem(String title, String description, String itemName, String settingPath, cip.app.AppEvent menuFeatureItem, boolean hasOnOffStateProperty) {
        super(title, description, itemName, settingPath, menuFeatureItem, hasOnOffStateProperty);
    }
    
    @Override
    protected cip.app.AppEvent[] getSoftKeysForValue() {
        return SoftKeySets.DECIMAL;
    }
    
    @Override
    public cip.pool.StringValue2 getInputFilter() {
        return KateProperty.DECIMAL_INPUT;
    }

    @Override
    protected boolean commitValue() {
        // The text is stored unparsed. Only the decimal input filter limits what can be entered.
        boolean propChanged = settingProperty().getProvisionalIF().setProvisionalValue(inputText);
        return propChanged;
    }
    
    @Override
    public boolean isDecimal() {
        return true;
    }
    
    @Override
    void appendDot() {
        // The dot is added like any other typed character.
        addCharacter(".");
    }
}
