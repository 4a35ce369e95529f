/*
 * Page for a single-line call row, as wide as the display's current background and 30 high.
 */
package callui;

import cip.g3.display.Size;

class CallUiMiniPage extends Page {
        final CallItemDisplay parent;

        CallUiMiniPage(final CallItemDisplay display) {
            super(display);
            parent = display;
            size = new Size(display.currentBackground.getSize().getWidth(), 30);
        }
   }
