/*
 * A MIDP List screen that keeps its items and selection state in one ListData object and mirrors
 * every change into a ListScreen model. Each public mutator checks its arguments, then sends the
 * request through theListProxy, a ScreenSender connected to a ScreenSink that wraps the ListBridge
 * listener. The matching ...Impl method changes listData and, once createComponent has set
 * theModel, updates the model. Selection is stored as the selected flag on each ListItemRecord.
 * EXCLUSIVE and IMPLICIT lists are kept with at most one flag set. The model may not exist yet, so
 * every model call is guarded by a null check.
 */
package javax.microedition.lcdui;

import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.KeypadView;
import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.ItemAdapter;
import cip.midp.ui.ListData;
import cip.midp.ui.ListItemRecord;
import cip.midp.ui.ListScreen;
import cip.midp.ui.ScreenApi;
import cip.midp.ui.ScreenSender;
import cip.midp.ui.ScreenSink;

public class List extends Screen implements Choice {
  /**
   * Shared default select command with an empty label. IMPLICIT lists install it at construction,
   * and setSelectCommandImpl removes it only when this exact instance is replaced.
   */
  public static final Command SELECT_COMMAND = new Command("", Command.SCREEN, 0);

  private final static String COMPONENT_TYPE = "MIDP_List-";
  /**
   * Holds the title, the list type in action, the fit policy in style, the Vector of
   * ListItemRecord items, the commands and the current select command.
   */
  private ListData listData = new ListData();
  /**
   * Null until createComponent runs, so the ...Impl methods skip model updates before that.
   */
  private ListScreen theModel;
  private ScreenSender theListProxy;
  private ScreenApi theListListener;

  /**
   * Any type other than EXCLUSIVE, IMPLICIT or MULTIPLE is rejected. initialize runs before
   * setSelectCommand because setSelectCommand uses theListProxy, which is assigned only in
   * createProxies.
   */
  public List(String title, int type) {
    if (type!=Choice.EXCLUSIVE && type!=Choice.IMPLICIT && type!=Choice.MULTIPLE) {
      throw new IllegalArgumentException("Invalid list type");
    }
    listData.title = title;
    listData.action = type;

    initialize(listData);
    if (listData.action==Choice.IMPLICIT) {
      setSelectCommand(SELECT_COMMAND);
    }
  }

  /**
   * Each element is checked just before it is appended. With elements {"a", null}, "a" is already
   * appended when the NullPointerException is thrown. A null images array appends every entry
   * without an icon.
   */
  public List(String title, int type, String[] elements, Image[] images) {
    this(title, type);
    if (elements==null) {
      throw new NullPointerException("String elements are must not be null");
    }
    if (images!=null && images.length!=elements.length) {
      throw new IllegalArgumentException("Image elements array must be same length as string elements array");
    }

    for(int i=0; i<elements.length; i++) {
      if (elements[i]==null) {
        throw new NullPointerException("String elements must not be null");
      }
      if (images==null) {
        append(elements[i], (Image)null);
      } else {
        append(elements[i], images[i]);
      }
    }
  }

  /**
   * The returned index is read from listData after the proxy call. It names the new item only once
   * appendImpl has added the record.
   */
  @Override
  public int append(String s, Image image) {
    if (s==null) {
      throw new NullPointerException("List item string part cannot be null");
    }

    theListProxy.setTitleImage(s, image);
    return listData.items.size()-1;
  }

  final void appendImpl(String text, Image image) {
    // Only the first item added to an EXCLUSIVE or IMPLICIT list with nothing selected starts out
    // selected. Appending "a" then "b" to an empty EXCLUSIVE list selects "a" only, and MULTIPLE
    // items always start unselected.
    boolean selected = getSelectedIndexImpl() == -1 && listData.action != Choice.MULTIPLE;
    ListItemRecord item = new ListItemRecord(text,
      Font.getFont(Font.FONT_INPUT_TEXT), Font.getFont(Font.FONT_INPUT_TEXT).theR2dFont, image, null, selected, listData);
    // The image field takes the Image's theImage, or null when no image is given.
    item.image = image==null? null : image.theImage;
    listData.items.addElement(item);
    if (theModel!=null) {
      theModel.addItem(item);
    }
  }

  @Override
  public void insert(int elementNum, String stringPart, Image icon) {
    if (stringPart==null) {
      throw new NullPointerException("List item string part cannot be null");
    }
    // elementNum may equal size(), which inserts after the last item.
    if (elementNum<0||elementNum>listData.items.size()) {
      throw new IndexOutOfBoundsException("Invalid element number");
    }

    theListProxy.insertItem(elementNum, stringPart, icon);
  }

  final void insertImpl(int elementNum, String text, Image image) {
    // Same initial-selection rule as appendImpl, so inserting into an empty non-MULTIPLE list
    // selects the new item.
    boolean selected = getSelectedIndexImpl() == -1 && listData.action != Choice.MULTIPLE;
    ListItemRecord item = new ListItemRecord(text,
      Font.getFont(Font.FONT_INPUT_TEXT), Font.getFont(Font.FONT_INPUT_TEXT).theR2dFont, image, null, selected, listData);
    item.image = image==null? null : image.theImage;
    listData.items.insertElementAt(item, elementNum);
    if (theModel!=null) {
      theModel.insertItem(elementNum, item);
    }
  }

  @Override
  public void delete(int elementNum) {
    if (elementNum<0||elementNum>=listData.items.size()) {
      throw new IndexOutOfBoundsException("Invalid element number: "+elementNum);
    }

    theListProxy.removeItem(elementNum);
  }

  final void deleteImpl(int elementNum) {
    listData.items.removeElementAt(elementNum);
    if (theModel!=null) {
      theModel.removeItemAt(elementNum);
    }
    
    // Keeps a non-empty single-choice list from losing its selection. With [a, b, c] and b
    // selected, deleting index 1 leaves none selected, so a at index 0 is selected.
    if (getSelectedIndexImpl() == -1 && listData.action != Choice.MULTIPLE && listData.items.size()>0) {
      setSelectedIndexImpl(0, true);
    }
  }

  @Override
  public void set(int elementNum, String stringPart, Image icon) {
    if (stringPart==null) {
      throw new NullPointerException("List item string part cannot be null");
    }
    if (elementNum<0 || elementNum>=listData.items.size()) {
      throw new IndexOutOfBoundsException("Invalid element number");
    }

    theListProxy.setItem(elementNum, stringPart, icon);
  }

  final void setImpl(int elementNum, String text, Image icon) {
    // Only text and icon change. The item's selection and font stay as they were.
    ListItemRecord item = (ListItemRecord) listData.items.elementAt(elementNum);
    item.text = text;
    item.icon = icon;
    item.image = icon==null? null : icon.theImage;
    if (theModel!=null) {
      theModel.replaceItem(elementNum, item);
    }
  }

  @Override
  public void deleteAll() {
    theListProxy.show();
  }

  /**
   * Leaves the list empty, so getSelectedIndex returns -1 until an item is added again.
   */
  final void deleteAllImpl() {
    listData.items.removeAllElements();
    if (theModel!=null) {
      theModel.clearItems();
    }
  }

  @Override
  public Image getImage(int elementNum) {
    if (elementNum<0||elementNum>=listData.items.size()) {
      throw new IndexOutOfBoundsException("Invalid element number");
    }

    return ((ListItemRecord) listData.items.elementAt(elementNum)).icon;
  }

  @Override
  public String getString(int elementNum) {
    if (elementNum<0||elementNum>=listData.items.size()) {
      throw new IndexOutOfBoundsException("Invalid element number");
    }

    return ((ListItemRecord) listData.items.elementAt(elementNum)).text;
  }

  /**
   * Builds a full flags array through getSelectedFlags just to read one entry, so each call costs
   * time proportional to the list size.
   */
  @Override
  public boolean isSelected(int elementNum) {
    if (elementNum<0||elementNum>=listData.items.size()) {
      throw new IndexOutOfBoundsException("Invalid element number");
    }

    boolean[] isSelected = new boolean[listData.items.size()];
    getSelectedFlags(isSelected);
    return isSelected[elementNum];
  }

  @Override
  public void setSelectedFlags(boolean[] selectedArray_return) {
    if (selectedArray_return==null) {
      throw new NullPointerException("Selected flags array must not be null");
    }
    if (selectedArray_return.length<listData.items.size()) {
      throw new IllegalArgumentException("Specified array is shorter than item list");
    }

    // Length and null checks happen here. Extra entries beyond size() are ignored later by
    // setSelectedFlagsImpl.
    theListProxy.setFlags(selectedArray_return);
  }

  /**
   * MULTIPLE lists copy each flag. Single-choice lists keep only the first true flag and select
   * index 0 when none is true. For an EXCLUSIVE list, [false, true, true] selects only index 1 and
   * [false, false] selects index 0.
   */
  final void setSelectedFlagsImpl(boolean[] selectedFlags) {
    boolean selectedFound = false;
    for(int i=0; i<listData.items.size(); i++) {
      ListItemRecord item = (ListItemRecord) listData.items.elementAt(i);
      if (listData.action==Choice.MULTIPLE) {
        item.selected = selectedFlags[i];
      } else {
        if (selectedFlags[i] && !selectedFound) {
          selectedFound = true;
          item.selected = true;
        } else {
          item.selected = false;
        }
      }
    }
    if (!selectedFound && listData.action != Choice.MULTIPLE && listData.items.size()>0) {
      ListItemRecord item = (ListItemRecord) listData.items.elementAt(0);
      item.selected = true;
    }
    if (theModel!=null) {
      theModel.refreshItems();
    }
  }

  @Override
  public void setSelectedIndex(int index, boolean selected) {
    if (index<0||index>=listData.items.size()) {
      throw new IndexOutOfBoundsException("Invalid element number");
    }

    theListProxy.setItemEnabled(index, selected);
  }

  /**
   * In EXCLUSIVE and IMPLICIT lists a false value does nothing, and a true value moves the single
   * selection. Both the old and the new rows are refreshed in the model.
   */
  final void setSelectedIndexImpl(int index, boolean selected) {
    switch (listData.action) {
      case Choice.EXCLUSIVE:
      case Choice.IMPLICIT:
        // The old index comes from scanning the flags, not from listData.selectedIndex.
        if (selected == true) {
          int oldIndex = getSelectedIndexImpl();
          if (oldIndex!=-1) {
            ((ListItemRecord)listData.items.elementAt(oldIndex)).selected = false;
            if (theModel!=null) {
              theModel.refreshItem(oldIndex);
            }
          }

          ((ListItemRecord)listData.items.elementAt(index)).selected = true;
          listData.selectedIndex = index;
          if (theModel!=null) {
            theModel.refreshItem(index);
          }
        }
        break;
      // MULTIPLE lists set or clear the one flag without touching the others.
      case Choice.MULTIPLE:
        ((ListItemRecord)listData.items.elementAt(index)).selected = selected;
        if (theModel!=null) {
          theModel.refreshItem(index);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Returns how many items are selected. Entries past size() are set to false. With three items
   * flagged true, false, true and an array of length 5, the array becomes [t, f, t, f, f] and the
   * result is 2.
   */
  @Override
  public int getSelectedFlags(boolean[] selectedArray_return) {
    if (selectedArray_return==null) {
      throw new NullPointerException("Selected flags array must not be null");
    }
    if (selectedArray_return.length<listData.items.size()) {
      throw new IllegalArgumentException("Specified array is shorter than item list");
    }

    int selected = 0;
    for(int i=0; i<selectedArray_return.length; i++) {
      if (i<listData.items.size()) {
        selectedArray_return[i] = ((ListItemRecord)listData.items.elementAt(i)).selected;
        if (selectedArray_return[i]) {
          selected++;
        }
      } else {
        selectedArray_return[i] = false;
      }
    }
    return selected;
  }

  @Override
  public int getSelectedIndex() {
    return getSelectedIndexImpl();
  }

  /**
   * MULTIPLE lists always report -1. Otherwise the result is the first item whose flag is set, or
   * -1 when the list is empty.
   */
  private int getSelectedIndexImpl() {
    if (listData.action==Choice.MULTIPLE) {
      return -1;
    }

    for(int i=0; i<listData.items.size(); i++) {
      ListItemRecord item = (ListItemRecord) listData.items.elementAt(i);
      if (item.selected) {
        return i;
      }
    }

    return -1;
  }

  @Override
  public int size() {
    return listData.items.size();
  }

  @Override
  public Font getFont(int elementNum) {
    if (elementNum<0||elementNum>=listData.items.size()) {
      throw new IndexOutOfBoundsException("Invalid element number");
    }

    return ((ListItemRecord) listData.items.elementAt(elementNum)).font;
  }

  @Override
  public void setFont(int elementNum, Font font) {
    if (elementNum<0||elementNum>=listData.items.size()) {
      throw new IndexOutOfBoundsException("Invalid element number");
    }

    theListProxy.setFont(elementNum, font);
  }

  /**
   * A null font falls back to the FONT_INPUT_TEXT font. The record's action field is kept in step
   * with that font's theR2dFont.
   */
  final void setFontImpl(int elementNum, Font font) {
    ListItemRecord item = (ListItemRecord) listData.items.elementAt(elementNum);
    item.font = (font==null? Font.getFont(Font.FONT_INPUT_TEXT) : font);
    item.action = item.font.theR2dFont;
    if (theModel!=null) {
      theModel.replaceItem(elementNum, item);
    }
  }

  @Override
  public int getFitPolicy() {
    return listData.style;
  }

  /**
   * The model is reloaded right after the proxy call. getFitPolicy reads listData.style, which
   * only setFitPolicyImpl writes.
   */
  @Override
  public void setFitPolicy(int fitPolicy) {
    if (fitPolicy!=TEXT_WRAP_DEFAULT && fitPolicy!=TEXT_WRAP_OFF && fitPolicy!=TEXT_WRAP_ON) {
      throw new IllegalArgumentException("Invalid Fit Policy");
    }

    theListProxy.setCurrent(fitPolicy);
    if (theModel!=null) {
      theModel.reloadList();
    }
  }

  final void setFitPolicyImpl(int fitPolicy) {
    listData.style = fitPolicy;
  }

  /**
   * Ignored for EXCLUSIVE and MULTIPLE lists. Only IMPLICIT lists have a select command.
   */
  public void setSelectCommand(Command command) {
    if (listData.action!=Choice.IMPLICIT) {
      return;
    }

    theListProxy.addCommand(command);
  }

  /**
   * Nothing happens when the command is already current. Only the built-in SELECT_COMMAND is
   * removed on replacement, so a previous custom command stays in the command list. A null command
   * clears the select command without adding anything.
   */
  final void setSelectCommandImpl(Command command) {
    if (listData.command!=command) {
      if (listData.command == SELECT_COMMAND) {
        removeCommandImpl(listData.command);
      }
      if (command!=null) {
        int i = 0;
        // Identity scan, so the command is added only if this exact instance is not already
        // registered.
        while (i<listData.commands.size() && listData.commands.elementAt(i)!=command) {
          i++;
        }
        if (i==listData.commands.size()) {
          addCommandImpl(command);
        }
      }
      // On an empty list the model gets state true for the outgoing command and false for the
      // incoming one.
      if (listData.items.isEmpty() && theModel!=null) {
        theModel.setCommandEnabled(listData.command, true);
        theModel.setCommandEnabled(command, false);
      }
      listData.command = command;
    }
  }

  /**
   * Clears the select command when it is removed through the general command path, so later
   * setSelectCommandImpl calls do not treat it as current.
   */
  @Override
  final void onRemoveCommand(Command command) {
    if (command==listData.command) {
      listData.command = null;
    }
  }

  /**
   * Must run before createProxies, which wraps theListListener in the ScreenSink.
   */
  @Override
  final void createListeners() {
    super.createListeners();
    theListListener = new ListBridge(this);    
  }

  /**
   * The registry builds a ScreenApi-family sender for the sink, and the sender is connected with
   * the midlet's proxyInfo. The MidletSuiteBinding is created for its side effects and is not
   * kept.
   */
  @Override
  final void createProxies() {
    super.createProxies();

    ScreenSink sink = new ScreenSink(theListListener);
    theListProxy = (ScreenSender) theMidletInfo.messageQueue.createEndpoint(sink, ScreenApi.FAMILY);
    theListProxy.bind(sink, theMidletInfo.messageQueueThread);

    new MidletSuiteBinding(this, theMidletInfo.messageQueue, theListProxy);
  }

  /**
   * Builds a component named with the MIDP_List- prefix. A KeypadView bound to
   * ValueComponent.NULL_COMPONENT is wrapped in an ItemAdapter that the ListScreen model and the
   * returned link share.
   */
  @Override
  ComponentLink createComponent() {
    String componentName = createComponentName(COMPONENT_TYPE);
    KeypadView keypad = new KeypadView(theMidletInfo.displayInfo, theFeature);
    ComponentBinding binding = new ComponentBinding(ValueComponent.NULL_COMPONENT, keypad);
    ItemAdapter adapter = new ItemAdapter(binding);
    theModel = new ListScreen(componentName, adapter, theFeature);
    return new ComponentLink(theModel, adapter, new ComponentId(componentName), theMidletInfo.appProxy);
  }

  /**
   * Releases the list proxy before the superclass disposes its own resources.
   */
  @Override
  void dispose() {
    theMidletInfo.messageQueue.releaseEndpoint(theListProxy);
    super.dispose();
  }

}
