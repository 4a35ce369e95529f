/*
 * Extends RowBase for a CallItemDisplay and sizes it to the skin's menu row width by a fixed
 * height of 50, like the tall field row.
 */
package callui;

import cip.g3.display.Size;

class TallButtonRowWithFieldView extends Page {
    // Owner reference
    final CallItemDisplay owner;

    // Create: Initializes the view wrapper with computed dimensions
    TallButtonRowWithFieldView(CallItemDisplay owner) {
        super(owner);
        this.owner = owner;
        // Map: Compute tall-with-field variant size from skin bounds
        this.size = new Size(owner.currentBackground.getBounds().getWidth(), 50);
    }
}
