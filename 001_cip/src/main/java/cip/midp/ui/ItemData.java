package cip.midp.ui;

import java.util.Vector;

import cip.comp.DataProvider;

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
    
    public ContainerForm renderState = null;
    
    public boolean enabled = true;
    
    /**
     * One counter shared by every ItemData subclass.
     */
    private static int nextId = 0;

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
    
    public abstract FormItemBase createPeer(DataProvider dataProvider);
    
    
    protected String makeUniqueName(final String prefix) {
        // Numbers run across all item kinds. Example: "ImageItem-0", and then the next item of any
        // type gets 1.
        return prefix+"-"+nextId ++;
    }
}
