package cip.setg;

import cip.props.IntegerProperty;

/**
 * A value item for setting an integer value.
 * 
 * 
 */
class IntegerValueItem extends NumericValueItem {

    IntegerValueItem(String title, String description, String itemName, String settingPath, cip.app.AppEvent menuFeatureItem, boolean hasOnOffStateProperty) {
        super(title, description, itemName, settingPath, menuFeatureItem, hasOnOffStateProperty);
    }

    /**
     * Overridden to for special handling of a blank value. If the provisional value is '' the default value '4095' is used.
     */
    @Override
    protected boolean commitValue() {
        // handles the case where the provisional value is blank or if it is larger than 4094
        int intValue;
        try {
            // Empty or non-numeric text falls back to 4095.
            intValue = Integer.parseInt(inputText);
        } 
        catch (NumberFormatException nfe) {
            intValue = 4095; 
        }
        // Non-empty input of 4095 or more is rejected, and so is any non-numeric text. Blank input
        // stores 4095. "4094" is stored, "5000" and "12a" are rejected, and negative numbers pass.
        if (intValue >= 4095 && inputText.length() != 0) {
            settingProperty().setValidateError(cip.localization.Phrases.getPhrase(420));
            return false;
        }

        boolean propChanged = settingProperty().getProvisionalIF().setProvisionalValue(new Integer(intValue));
        
        // The setting is marked changed even when setProvisionalValue returns false.
        SettingsState.getInstance().markChanged(settingProperty());

        return propChanged;
    }

    @Override
    public String getDisplayText() {
        IntegerProperty setting = (IntegerProperty) settingProperty();
        if ( setting != null ) {
            // determines if the property is modified and converts the string to an int
            int intValue;
            if(setting.getProvisionalIF().hasProvisionalValue()) {
                intValue = ((Integer)setting.getProvisionalIF().getProvisionalValue()).intValue();
            } else {
                intValue = setting.getValue();
            }

            // this determines what the display text should be
            if ( (intValue < 0) || (intValue > 4094) ) {
                return "";
            }
            return (new Integer(intValue)).toString();
        }
        // Without a property, the feature data is shown, and it must be a String.
        return (String) getFeature().getData();
    }

}
