/*
 * How a CallItemDisplay presents its call in one call state: the widgets it borrows from the
 * display, their layout and what is redrawn when one of the display's texts, icons or the call
 * timer changes. CallItemDisplay holds one and swaps it when the call state changes.
 */
package callui;

import cip.g3.display.Size;

interface DisplayItem {
    /** Lays the lines out and draws their background (the item is shown). */
    void refresh();

    /** The status text (owner.lastStatusText) changed. */
    void syncTop();

    /** The call icon (owner.lastIcon) changed. */
    void updateIcon();

    /** The edit state or the indicators changed. */
    void onFocus();

    /** The first text line (owner.primaryText) changed. */
    void syncBottom();

    /** The second text line (owner.secondaryText) changed. */
    void syncMiddle();

    /** The further detail lines changed. */
    void onPause();

    /** The priority icon (owner.stateIcon) changed. */
    void updateFooter();

    /** The display moved: the widgets follow. */
    void reapplyStyle();

    /** The item is replaced; no call may follow. */
    void dispose();

    /** Hides the widgets. */
    void suspend();

    /** Makes the widgets valid and shown. */
    void attachAll();

    /** Starts a batch of widget changes. */
    void beginFrame();

    /** Ends a batch of widget changes. */
    void endFrame();

    /** The call timer shows this elapsed time (ms) and counts on from it. */
    void updateTime(long t);

    /** The space the item takes. */
    Size getSize();
}
