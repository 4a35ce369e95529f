package cip.setg;

import cip.app.AppItem;
import cip.l10n.KateProperty;
import cip.l10n.MessageCatalog;
import cip.util.InputMode;

/*
 * User editable field with colons
 */
class ColonSeparatedEditItem extends TextEditItem {

    
    public ColonSeparatedEditItem(
	String label,
        String property,
        String statusKey,
        String restrictionKey,
        AppItem bottomBar,
        boolean restrictable)
    {
        super(label, property, statusKey, restrictionKey,
		bottomBar, restrictable);
    }

    @Override
    public InputMode getInputMode() {
        return KateProperty.ALPHANUMERIC;
    }

    @Override
    protected boolean storeValue() {
        final int bytesAllowed = 39;
        final int bytesRemaining = -1;
        if(value.length() > bytesAllowed){
            getBoundProperty().setValidateError(
                MessageCatalog.getString(987));
            return false;
        }

        return getBoundProperty().getProvisionalIF().setProvisionalValue(value);
    }

    @Override
    protected AppItem[] getBottomKeys() {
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
