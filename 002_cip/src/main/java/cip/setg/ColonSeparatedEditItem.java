package cip.setg;

import cip.app.AppEvent;
import cip.localization.KateProperty;
import cip.localization.Phrases;
import cip.pool.StringValue2;

/*
 * User editable field with colons
 */
class ColonSeparatedEditItem extends TextEditItem {

    
    public ColonSeparatedEditItem(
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
    public StringValue2 getInputMode() {
        return KateProperty.ALPHANUMERIC;
    }

    @Override
    protected boolean storeValue() {
        final int bytesAllowed = 39;
        final int bytesRemaining = -1;
        if(value.length() > bytesAllowed){
            getBoundProperty().setValidateError(
                Phrases.getPhrase(987));
            return false;
        }

        return getBoundProperty().getProvisionalIF().setProvisionalValue(value);
    }

    @Override
    protected AppEvent[] getBottomKeys() {
        return EditKeys.COLON_KEYS;
    }

    @Override
    public boolean isAlphanumeric() {
        return true;
    }

    /*
     * Append ':' to the edited value
     */
    @Override
    void appendSeparator() {
        addCharacter(":");
    }
}
