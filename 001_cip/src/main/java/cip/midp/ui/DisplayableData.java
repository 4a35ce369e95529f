/*
 * The state of a javax.microedition.lcdui.Displayable that its views read: title, commands and
 * their listener, ticker, display mode and whether it is shown. Subclasses add the state of each
 * kind of screen.
 */
package cip.midp.ui;

import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;

public class DisplayableData
{
    /** The Displayable holding this data. */
    public Displayable owner;

    public String title;

    /** The Commands added to the Displayable, in the order they were added. */
    public Vector commands = new Vector();

    public CommandListener commandListener;

    public Ticker ticker;

    /** True while the Displayable is visible on the display. */
    public boolean shown;

    /** True once the Displayable has been told its size. */
    public boolean sized;

    /** The Display that last made the Displayable current. */
    public Display display;

    /** The window mode: 0 normal, 1 without status bar, 2 without soft keys, 3 full screen. */
    public int displayMode;
}
