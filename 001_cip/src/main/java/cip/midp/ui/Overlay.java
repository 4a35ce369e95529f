/*
 * An item view that draws part of itself on request (a CustomItem's repaint region) without a
 * full layout of the form.
 */
package cip.midp.ui;

import cip.g3.display.Rect;

public interface Overlay
{
    /** @return true while the view is on display */
    boolean isVisible();

    /** Draws the part of the view inside clip (item coordinates). */
    void draw(Rect clip);
}
