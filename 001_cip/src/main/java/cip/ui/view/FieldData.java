/*
 * Mutable holder for an input field's text, cursor position, maximum length and dirty flag, plus a
 * fixed name, key and kind.
 */
package cip.ui.view;

public final class FieldData {
    public final String name;
    public final String key;
    public String text = "";
    public int cursorPosition;
    public int maxLength;
    public boolean dirty;
    public final int kind;

    /**
     * Stores the first argument in name and the second in key, starting with cursor 0, maxLength 1
     * and dirty false.
     */
    FieldData(String key, String name, int kind) {
        this.cursorPosition = 0;
        this.maxLength = 1;
        this.dirty = false;
        this.name = key;
        this.key = name;
        this.kind = kind;
    }
}
