/*
 * Renders mode text with a colour, a font size, a horizontal alignment and a mask of events.
 */
package cip.app;

import cip.system.SystemListener;

public interface ModeInfoService
    extends SystemListener {

    void renderModeInfo(String text, int color, int fontSize, int hAlignment,
                        AppEvent[] keyMask);
}
