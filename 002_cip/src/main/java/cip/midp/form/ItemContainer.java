/*
 * Display data that holds a form's items in a Vector, plus an optional item state listener.
 */
package cip.midp.form;

import java.util.Vector;

import javax.microedition.lcdui.ItemStateListener;

public class ItemContainer extends cip.midp.ui.DisplayableData {
   public Vector items = new Vector();
   /**
    * null until a listener is set.
    */
   public ItemStateListener itemListener = null;
}
