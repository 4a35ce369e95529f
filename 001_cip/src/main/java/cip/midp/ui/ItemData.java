package cip.midp.ui;

import java.util.Vector;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.midp.form.CommandEvent;
import cip.midp.form.ControlItem;
import cip.midp.form.FormController;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * This class represents all common data fields that are used in the laying
 * out of items
 */

public abstract class ItemData {

    /**
     * Layout fields shared by all item kinds. Peers write minWidth, minHeight, prefWidth and
     * prefHeight during layout.
     */
    public Item item;
    
    public String label;
    
    public int minWidth;
    
    public int minHeight;
    
    public int prefWidth;
    
    public int prefHeight;
    
    public int actualWidth;
    
    public int actualHeight;
    
    public int maxWidth;
    
    public int maxHeight;
    
    /**
     * While false, layout replaces the preferred width with the minimum width, as ImageItemPeer
     * does.
     */
    public boolean widthLocked = false;
    
    public boolean heightLocked = false;
    
    public int layoutMode = Item.LAYOUT_DEFAULT;
    
    public boolean dirty = false;
    
    public boolean laidOut = false;
    
    public boolean focused = false;

    /**
     * Each item gets its own vector.
     */
    public Vector children = new Vector();

    public ItemCommandListener commandListener = null;
    
    public Command defaultCommand = null;
    
    public FormController renderState = null;
    
    public boolean enabled = true;
    
    /**
     * One counter shared by every ItemData subclass.
     */
    private static int nextId = 0;

    /** True while the item's own soft keys replace its commands (an edit in progress). */
    public boolean commandsHidden = false;

    /** The soft keys made for the commands in children, kept so that a key stays the same object. */
    private final Vector commandKeys = new Vector();

    /**
     * @return the soft keys of the item's commands, in the order the commands were added
     */
    public AppEvent[] getItemCommands() {
        AppEvent[] keys = new AppEvent[children.size()];
        for (int i = 0; i < keys.length; i++) {
            Command c = (Command) children.elementAt(i);
            for (int j = 0; j < commandKeys.size() && keys[i] == null; j++)
                if (((AppEvent) commandKeys.elementAt(j)).getData() == c)
                    keys[i] = (AppEvent) commandKeys.elementAt(j);
            if (keys[i] == null) {
                keys[i] = new CommandEvent(c);
                commandKeys.addElement(keys[i]);
            }
        }
        return keys;
    }

    public ItemData(Item item, String label) {
        this.item = item;
        this.label = label;
    }
    
    @Override
    public String toString() {
        return "ItemData: label="+label+" layout="+layoutMode + 
               "\n     minWidth=" +  minWidth + " minHeight=" + minHeight +
               "\n     prefWidth="+ prefWidth + " prefHeight=" + prefHeight +
               "\n     actualWidth=" + actualWidth + " actualHeight=" + actualHeight +
               "\n     widthLocked=" + widthLocked + " heightLocked=" + heightLocked;
    }
    
    public abstract ControlItem createPeer(DataProvider dataProvider);
    
    
    protected String makeUniqueName(final String prefix) {
        // Numbers run across all item kinds. Example: "ImageItem-0", and then the next item of any
        // type gets 1.
        return prefix+"-"+nextId ++;
    }
}
