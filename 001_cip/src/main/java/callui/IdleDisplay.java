/*
 * Display item of a call display without a call: it shows nothing and takes no height.
 */
package callui;

import cip.g3.display.Size;

final class IdleDisplay extends Page {
    IdleDisplay(CallItemDisplay display) {
        super(display);
        size = new Size(display.currentBackground.getSize().getWidth(), 0);
    }
}
