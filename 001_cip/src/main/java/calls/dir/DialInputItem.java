/*
 * Text entry row for dial input whose length limit follows the input mode. Alphabetic mode allows
 * TextCursor.MAX_CHUNK characters, and any other mode allows the mode value given at construction.
 */
package calls.dir;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextCursor;
import cip.ui.view.TextEntryField;
import cip.pool.StringValue2;

public class DialInputItem extends TextEntryField {
    /**
     * Kept from the constructor and reused as the length limit outside alphabetic mode.
     */
    private int mode;

    public DialInputItem(String modelName, String label, DataProvider editContext, AppEvent options, String value, StringValue2 item, String help, boolean masked, int mode) {
        super(modelName, label, editContext, options, help, item, value, masked, mode);
        this.mode = mode;
    }

    public void onClose() {
        listener.onClose();
    }

    /** The committed text, without a pending character (the title includes it). */
    @Override
    public String getDescription() {
        return getTextValue();
    }

    @Override
    public boolean isEditable() {
        return inputMode.isAlphaMode();
    }

    @Override
    public void refreshFocusState() {
        super.refreshFocusState();
        // The limit is set after the base focus refresh, so each refresh applies the current
        // mode's limit.
        if (isEditable()) {
            setMaxLength(TextCursor.MAX_CHUNK);
        } else {
            setMaxLength(mode);
        }
    }

    @Override
    protected Rect alignCenter(Rect effectiveBounds) {
        // The x position is recomputed across the body width minus 15, with a margin of 15; y,
        // width and height stay as given.
        int fullPaneSpan = Skin.bodyBounds.getWidth() - 15;
        effectiveBounds = new Rect(Skin.computeSpan(effectiveBounds.getX(), effectiveBounds.getWidth(), fullPaneSpan, 15), effectiveBounds.getY(), effectiveBounds.getWidth(), effectiveBounds.getHeight());
        return effectiveBounds;
    }
}
