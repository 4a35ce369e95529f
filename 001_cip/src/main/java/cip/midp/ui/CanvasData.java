/*
 * A FormField subclass that adds no fields or behaviour.
 */
package cip.midp.ui;

public class CanvasData extends DisplayableData {
    /** True when the Canvas is in full screen mode. */
    public boolean fullScreen;

}
