/*
 * Descriptor whose data is the given title string itself.
 */
package cip.ui.view;

public final class TitleField extends cip.app.AppDescriptor {
    public TitleField(String text) {
        super("", true, 0, text);
    }
}
