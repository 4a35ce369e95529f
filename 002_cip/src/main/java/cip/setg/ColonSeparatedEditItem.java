/*
 * Text entry screen for a settings value that may contain colons, with alphanumeric input and
 * masked display. The star key appends ':' instead of its usual role, and submission caps the text
 * at 39 characters before handing it to the bound property as a provisional value.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.localization.KateProperty;
import cip.localization.Phrases;
import cip.pool.StringValue2;

/*
 * User editable field with colons
 */
class ColonSeparatedEditItem extends TextEntryScreen {

    
    public ColonSeparatedEditItem(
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
    public StringValue2 getSource() {
        return KateProperty.ALPHANUMERIC;
    }

    @Override
    protected boolean canSubmit() {
        final int bytesAllowed = 39;
        final int bytesRemaining = -1;
        // A 40-character entry fails here with phrase 987 set as the validation error, while 39
        // characters still pass.
        if(text.length() > bytesAllowed){
            getBoundProperty().setValidateError(
                Phrases.getPhrase(987));
            return false;
        }

        return getBoundProperty().getProvisionalIF().setProvisionalValue(text);
    }

    @Override
    public AppEvent[] getEntryFeatures() {
        return MenuDefinitions.ringToneMenuItems;
    }

    @Override
    public boolean isSecret() {
        return true;
    }

    /*
     * Append ':' to the edited value
     */
    @Override
    void onStarKey() {
        addCharacter(":");
    }
}
