/*
 * Immutable holder for one settings entry's index range, count, three text strings, and enabled,
 * visible and selectable flags.
 */
package cip.ui.view;

public final class SettingsRecord {
    public final int startIndex;
    public final int endIndex;
    public final int count;
    public final String label;
    public final String hint;
    public final String tooltip;
    public final boolean enabled;
    public final boolean visible;
    public final boolean selectable;

    /**
     * Copies every argument exactly as given with no checks, so the index range is not validated
     * and the strings may be null.
     */
    public SettingsRecord(
    int startIndex,
    int endIndex,
    int count,
    String label,
    String hint,
    String tooltip,
    boolean enabled,
    boolean visible,
    boolean selectable) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.count = count;
        this.label = label;
        this.hint = hint;
        this.tooltip = tooltip;
        this.enabled = enabled;
        this.visible = visible;
        this.selectable = selectable;
    }
}
