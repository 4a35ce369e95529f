/*
 * Property value item for short settings: it commits the input text, parsed as a short, as the
 * setting's provisional value and offers numeric soft keys.
 */
package cip.setg;

/**
 * ShortValueItem
 * 
 * 
 */
class ShortValueItem extends PropertyValueItem {

    public ShortValueItem(String requestedValue,
                           String actualValue,
                           String partitionName,
                           String settingPath,
                           cip.app.AppEvent feature,
                           boolean hasOnOffProperty) {
        super(requestedValue, actualValue, partitionName, settingPath, feature, hasOnOffProperty);
    }   
            
    @Override
    protected boolean commitValue() {
        // Short.parseShort throws NumberFormatException for empty text, non-digits or values
        // outside -32768 to 32767, such as "40000"; nothing here catches it.
        return settingProperty().getProvisionalIF().setProvisionalValue(new Short(Short.parseShort(inputText)));
    }  
        
    @Override
    protected cip.app.AppEvent[] getSoftKeysForValue() {
        // The numeric soft key set limits typing to digits, which parseShort expects.
        return SoftKeySets.NUMERIC;
    } 

}
