/*
 * A call display item that only takes its space: used while a call display starts up in a call
 * state (the full item for that state replaces it on the next refresh), and for the idle state.
 */
package callui;

import cip.g3.display.Size;

abstract class Page implements DisplayItem {
    final CallItemDisplay display;
    /** Set by the subclass. */
    Size size;

    Page(CallItemDisplay display) {
        this.display = display;
    }

    public void refresh() {}
    public void syncTop() {}
    public void updateIcon() {}
    public void onFocus() {}
    public void syncBottom() {}
    public void syncMiddle() {}
    public void onPause() {}
    public void updateFooter() {}
    public void reapplyStyle() {}
    public void dispose() {}
    public void suspend() {}
    public void attachAll() {}
    public void beginFrame() {}
    public void endFrame() {}
    public void updateTime(long t) {}

    public Size getSize() {
        return size;
    }
}
