/*
 * Extends RowBase for a CallItemDisplay and sets its size to the skin's menu row width by a fixed
 * height of 50.
 */
package callui;

import cip.g3.display.Size;

class TallButtonRowView extends Page {
    // Owner reference
    final CallItemDisplay owner;

    // Create: Initializes the view wrapper with computed dimensions
    TallButtonRowView(CallItemDisplay owner) {
        super(owner);
        this.owner = owner;
        // Map: Compute tall variant size from skin bounds
        this.size = new Size(owner.currentBackground.getBounds().getWidth(), 50);
    }
}
