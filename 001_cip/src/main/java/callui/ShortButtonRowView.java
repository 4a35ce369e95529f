/*
 * Extends RowBase for a CallItemDisplay and sets its size to the skin's menu row width by a fixed
 * height of 30.
 */
package callui;

import cip.g3.display.Size;

class ShortButtonRowView extends Page {
    // Owner reference
    final CallItemDisplay owner;

    // Create: Initializes the view wrapper with computed dimensions
    ShortButtonRowView(CallItemDisplay owner) {
        super(owner);
        this.owner = owner;
        // Map: Compute short variant size from skin bounds
        this.size = new Size(owner.currentBackground.getBounds().getWidth(), 30);
    }
}
