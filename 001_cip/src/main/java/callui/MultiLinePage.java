/*
 * Page for the multi-line call view, as wide as the display's current background and 90 high.
 */
package callui;

import cip.g3.display.Size;

class MultiLinePage extends Page {
        final CallItemDisplay parent;

        MultiLinePage(final CallItemDisplay display) {
            super(display);
            parent = display;
            size = new Size(display.currentBackground.getSize().getWidth(), 90);
        }
        
    }
