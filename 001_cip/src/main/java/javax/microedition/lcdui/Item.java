/*
 * Base for form items, with a two-step pattern for each change. Public mutators check arguments
 * and owner state, such as a Gauge inside an Alert or a Spacer, and then forward the call to a
 * FormCommandSender endpoint on the MIDlet's message queue. Package-private *Impl methods write
 * the shared ItemData and tell the parent Screen through itemDataChanged or
 * updateMenuItemCommands. The instance initializer reads the MIDletContext from the current thread
 * group's attachment, so an Item must be built on a thread whose group is a SystemThreadGroup;
 * otherwise the cast fails. A subclass must set itemData and then call initialize(), which creates
 * listeners before proxies.
 */
package javax.microedition.lcdui;

import cip.midp.midlet.MIDletContext;
import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.FormCommandSender;
import cip.midp.form.ControlItem;
import cip.midp.ui.ItemData;
import cip.midp.ui.ItemCommandControl;
import cip.midp.ui.ItemCommandSink;
import cip.system.SystemThreadGroup;

/**
 * javax.microedition.lcdui.Item
 * 
 **/
public abstract class Item {

   // ---------------------------------------------------------------------
   // Item Layout constants

   public static final int LAYOUT_DEFAULT = 0;
   public static final int LAYOUT_LEFT = 1;
   public static final int LAYOUT_RIGHT = 2;
   public static final int LAYOUT_CENTER = 3;

   public static final int LAYOUT_TOP = 16;
   public static final int LAYOUT_BOTTOM = 32;
   public static final int LAYOUT_VCENTER = 48;

   public static final int LAYOUT_NEWLINE_BEFORE = 256;
   public static final int LAYOUT_NEWLINE_AFTER = 512;

   public static final int LAYOUT_SHRINK = 1024;
   public static final int LAYOUT_EXPAND = 2048;
   public static final int LAYOUT_VSHRINK = 4096;
   public static final int LAYOUT_VEXPAND = 8192;

   public static final int LAYOUT_2 = 16384;

   // ---------------------------------------------------------------------
   // Item style constants

   public static final int PLAIN = Font.STYLE_PLAIN;
   public static final int HYPERLINK = 1;
   public static final int BUTTON = 2;

   // ---------------------------------------------------------------------
   // Item state fields

   ItemData itemData;
   /**
    * parentScreen is null until the item is placed on a screen. Many checks below apply only once
    * it is set.
    */
   ControlItem itemDisplay;
   Screen parentScreen;

   // ---------------------------------------------------------------------
   // Constants and variables

   static int LAYOUT_VALIDATION_MASK = LAYOUT_LEFT | LAYOUT_RIGHT | LAYOUT_CENTER | LAYOUT_TOP | LAYOUT_BOTTOM
         | LAYOUT_VCENTER | LAYOUT_SHRINK | LAYOUT_EXPAND | LAYOUT_VSHRINK | LAYOUT_VEXPAND | LAYOUT_NEWLINE_BEFORE
         | LAYOUT_NEWLINE_AFTER | LAYOUT_2;
   
   // ---------------------------------------------------------------------
   // MIDlet and Item proxy fields

   MIDletContext midletInfo;

   /**
    * Created in createProxies; it stays null until initialize() has run, so every public mutator
    * depends on that call.
    */
   private FormCommandSender theItemProxy;

   private ItemCommandControl theItemListener;

   {

      // ---------------------------------------------------------------------
      // Obtain the MIDlet's context
      midletInfo = (MIDletContext) ((SystemThreadGroup) Thread.currentThread().getThreadGroup()).getAttachment();

   } // private initialization block

   Item() {}

   // ----------------------------------------------------
   // Methods

   public void addCommand(Command cmd) {
      // A null command is rejected before any forwarding, while the Gauge-in-Alert check applies
      // only once the item has an owner.
      if (null == cmd) throw new NullPointerException("Command cannot be null");
      if (parentScreen != null && this instanceof Gauge && parentScreen instanceof Alert)
         throw new IllegalStateException("Gauges contained in Alerts cannot have Item commands");
      if (this instanceof Spacer) throw new IllegalStateException("Cannot add Commands to Spacers");

      theItemProxy.addItemCommand(cmd);
   }


   /**
    * The command is appended with no duplicate check, so adding the same command twice stores it
    * twice. The owner's menu is then refreshed, and the subclass hook runs last.
    */
   final void addCommandImpl(Command cmd) {
      itemData.children.addElement(cmd);
      updateMenuItemCommands();
      onAddCommand(cmd);
   }


   public void setDefaultCommand(Command cmd) {
      if (this instanceof Spacer) throw new IllegalStateException("Cannot add Commands to Spacers");
      if (parentScreen != null && this instanceof Gauge && parentScreen instanceof Alert)
         throw new IllegalStateException("Cannot set Default Command for Gauges contained in Alerts");

      theItemProxy.setDefaultCommand(cmd);
   }


   /**
    * A null argument only clears the default; the command stays in children.
    */
   final void setDefaultCommandImpl(Command cmd) {
      if (cmd == null)
         itemData.defaultCommand = null;
      else {
         // A default that is not yet listed goes through the public addCommand, so it is validated
         // and forwarded like any other added command.
         if (itemData.children.indexOf(cmd) == -1) addCommand(cmd);
         itemData.defaultCommand = cmd;
      }
   }


   public void removeCommand(Command cmd) {
      // A null command is ignored silently rather than rejected.
      if (cmd != null) theItemProxy.removeItemCommand(cmd);
   }


   final void removeCommandImpl(Command cmd) {
      // removeElement drops only the first matching entry, so a command that was added twice
      // remains listed once.
      itemData.children.removeElement(cmd);
      updateMenuItemCommands();
      onRemoveCommand(cmd);
   }


   public void setItemCommandListener(ItemCommandListener iCommandListener) {
      if (parentScreen != null && this instanceof Gauge && parentScreen instanceof Alert)
         throw new IllegalStateException("Cannot set listener for Gauges contained in Alerts");

      theItemProxy.setItemCommandListener(iCommandListener);
   }


   final void setItemCommandListenerImpl(ItemCommandListener itemCommandListener) {
      itemData.commandListener = itemCommandListener;
   }


   public void setLabel(String label) {
      // The Spacer and Gauge-in-Alert label checks apply only once the item has an owner.
      if (parentScreen != null) {
         if (this instanceof Spacer) throw new IllegalStateException("Spacers cannot have labels");
         if (this instanceof Gauge && parentScreen instanceof Alert)
            throw new IllegalStateException("Cannot set label for Gauges contained in Alerts");
      }

      theItemProxy.setLabel(label);
   }


   final void setLabelImpl(String label) {
      itemData.label = label;

      itemDataChanged();
   }


   public String getLabel() {
      return itemData.label;
   }


   public void setLayout(int layout) {
      if (parentScreen != null && this instanceof Gauge && parentScreen instanceof Alert)
         throw new IllegalStateException("Cannot set layout for Gauges contained in Alerts");
      // The mask ORs every layout bit, so any value that uses another bit fails. For example,
      // LAYOUT_CENTER | LAYOUT_NEWLINE_BEFORE (3 | 256 = 259) passes, while 4 gives 4 & mask = 0,
      // which is not 4, so it throws. LAYOUT_DEFAULT (0) always passes.
      if ((layout & LAYOUT_VALIDATION_MASK) != layout) throw new IllegalArgumentException(
            "Illegal value for layout directives");

      theItemProxy.setLayout(layout);
   }


   final void setLayoutImpl(int layout) {
      itemData.layoutMode = layout;
      
      itemDataChanged();
   }


   public int getLayout() {
      return itemData.layoutMode;
   }


   public int getMinimumWidth() {

      return itemData.minWidth;
   }


   public int getMinimumHeight() {

      return itemData.minHeight;
   }


   public int getPreferredWidth() {

      return itemData.prefWidth;
   }


   public int getPreferredHeight() {

      return itemData.prefHeight;
   }


   public void setPreferredSize(int width, int height) {
      if (parentScreen != null && this instanceof Gauge && parentScreen instanceof Alert)
         throw new IllegalStateException("cannot set preferred size for Gauges contained in Alerts");

      // -1 means the size is unlocked, so -1 is valid and only values below it are rejected.
      if (width < -1 || height < -1) throw new IllegalArgumentException("Invalid preferred width or height");

      theItemProxy.setSize(width, height);
   }


   /**
    * Each dimension is handled on its own. For example, (-1, 40) unlocks the width and keeps the
    * old prefWidth, while it locks the height and sets prefHeight to 40.
    */
   final void setPreferredSizeImpl(int width, int height) {

      if (width == -1)
         itemData.widthLocked = false;
      else {
         itemData.widthLocked = true;
         itemData.prefWidth = width;
      }

      if (height == -1) {
         itemData.heightLocked = false;
      } else {
         itemData.heightLocked = true;
         itemData.prefHeight = height;
      }

      itemDataChanged();
   }


   public void notifyStateChanged() {
      // An item with no owner, or owned by a non-Form screen, throws before anything is sent.
      if (!(parentScreen instanceof Form)) throw new IllegalStateException(
            "Item must be owned by a Form when calling notifyStateChanged()");

      theItemProxy.clear();
   }


   /**
    * Proxied method that notifies the owning Form of a state change of this Item
    **/
   final void notifyStateChangedImpl() {
      ((Form) parentScreen).notifyStateChanged(this);
   }



   final void itemDataChanged() {
      itemDataChanged(null);
   }


   /**
    * Only Form and Alert owners are told of data changes; with any other owner, or none, the call
    * does nothing.
    */
   final void itemDataChanged(Object arg) {
      if (parentScreen instanceof Form) {
         ((Form) parentScreen).itemDataChanged(this, arg);
      } else if (parentScreen instanceof Alert) {
         ((Alert) parentScreen).itemDataChanged(this, arg);
      }
   }


   final void updateMenuItemCommands() {
      // Any owning Screen gets the command refresh, unlike itemDataChanged, which only notifies
      // Form and Alert.
      if (parentScreen != null) parentScreen.itemCommandsChanged(this);
   }


   // Package Methods

   void initialize() {
      // Create the Item listeners
      createListeners();

      // Create a proxy objects for the item.
      createProxies();
   }


   /**
    * Create the Item listener
    **/
   void createListeners() {

      // Subclasses that override createListeners must call super, because createProxies wraps this
      // listener.
      theItemListener = new ItemBridge(this);
   }


   /**
    * Create proxies for the Item
    **/
   void createProxies() {
      // Create/initialize the item proxy.
      ItemCommandSink itemListenerProxy = new ItemCommandSink(this.theItemListener);
      // The endpoint is bound to the MIDlet's message queue thread.
      theItemProxy = (FormCommandSender) this.midletInfo.messageQueue.createEndpoint(
            itemListenerProxy, 
            ItemCommandControl.family);
      theItemProxy.bind(itemListenerProxy, this.midletInfo.messageQueueThread);
      
      // Make sure that this object is bound to the MIDletSuite
      new MidletSuiteBinding(this, midletInfo.messageQueue, theItemProxy);
   }


   /**
    * Subclasses that hold their own endpoints release them after calling super.dispose().
    */
   void dispose() {
      // Release the item proxy
      midletInfo.messageQueue.releaseEndpoint(theItemProxy);
   }


   // ---------------------------------------------------------------------------------
   // Bridge Methods

   /**
    * Called after a Command has been added. Overridden by subclasses that need it.
    **/
   void onAddCommand(Command cmd) {}


   /**
    * Called after a Command has been removed. Overridden by subclasses that need it.
    **/
   void onRemoveCommand(Command cmd) {}


}
