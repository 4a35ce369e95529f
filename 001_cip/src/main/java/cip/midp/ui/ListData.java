/*
 * Plain mutable holder for a list's entries, selection, action code, command and style.
 */
package cip.midp.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;

public class ListData extends DisplayableData
{
    public Vector items = new Vector();
    public int selectedIndex;
    public int action;
    public Command command;
    public int style;
}
