/*
 * Immutable holder for a desktop entry's text, path and enabled flag, read by DesktopMenu.
 */
package cip.setg;

final class DesktopEntry {
    final String text;
    final String path;
    final boolean enabled;
    
    public DesktopEntry(String text, String path, boolean enabled) {
        this.text=text;
        this.path=path;
        this.enabled=enabled;
    }
    
    /**
     * Entries built without a flag default to enabled.
     */
    public DesktopEntry(String text, String path) {
        this(text, path, true);
    }
}
