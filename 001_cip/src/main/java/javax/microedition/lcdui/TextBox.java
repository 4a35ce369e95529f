/*
 * An editable text screen whose text, maximum length and constraints live in an InputModeData.
 * Public mutators check length, constraints and numeric rules, then send the request through a
 * ListSender proxy. The proxy method names differ from the operations: setString calls append,
 * delete calls setPosition and setMaxSize calls setSelectedIndex. All text changes end in
 * setStringImpl, which stores the text and pushes textBoxData to theFeature. theModel is a
 * SymbolPickerForm and stays null until createComponent runs.
 */
package javax.microedition.lcdui;

import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.InputModeData;
import cip.midp.ui.ItemAdapter;
import cip.midp.ui.ListApi;
import cip.midp.ui.ListSender;
import cip.midp.ui.ListSink;
import cip.midp.ui.SymbolPickerForm;
import cip.midp.ui.TextInputForm;

public class TextBox extends Screen {

  private final static String COMPONENT_TYPE = "MIDP_TextBox-";
  private SymbolPickerForm theModel;

  private InputModeData textBoxData;
  private ListSender theTextFieldProxy;
  private ListApi theTextFieldListener;

  /**
   * Constraints with any bit outside CONSTRAINT_VALIDATION_MASK are rejected. A null text becomes
   * the empty string and skips the constraint and length checks.
   */
  public TextBox(String title, String text, int maxSize, int constraints) {
    if (maxSize<=0) {
      throw new IllegalArgumentException("Invalid maxSize");
    }
    if ((constraints & TextField.CONSTRAINT_VALIDATION_MASK)!=constraints) {
      throw new IllegalArgumentException("Invalid constraints");
    }
    if (text==null) { 
      text = "";
    } else {
      if (!cip.midp.ui.TextField.isValidInput(text, constraints, true)) {
        throw new IllegalArgumentException("Invalid text for given constraints " +
          "text="+text+" constraints="+constraints);
      }
      if (text.length()>maxSize) {
        throw new IllegalArgumentException("Text length exceeds max size");
      }
    }
    textBoxData = new InputModeData(title, text, maxSize, constraints);
    initialize(textBoxData);
  }

  /**
   * Same rules as the constructor. Null clears the box, and non-null text must fit maxLength and
   * the current constraints before it goes to the proxy.
   */
  public void setString(String text) {
    if (text==null) {
      text = "";
    } else {
      if (!cip.midp.ui.TextField.isValidInput(text, textBoxData.getConstraints(), true)) {
        throw new IllegalArgumentException("Invalid text for given constraints " +
          "text="+text+" constraints="+textBoxData.getConstraints());
      }
      if (text.length()>textBoxData.maxLength) {
        throw new IllegalArgumentException("Text length exceeds maximum size");
      }
    }

    theTextFieldProxy.append(text);
  }

  /**
   * Every edit path (insert, delete, truncation) funnels through here, so the feature always
   * receives the whole updated data.
   */
  final void setStringImpl(String text) {
    textBoxData.text = text;
    theFeature.setData(textBoxData);
  }

  public String getString() {
    return textBoxData.text;
  }

  /**
   * Copies the text to the front of data and returns its length. Slots past the text are left
   * untouched, so text "abc" in a 5-slot array returns 3 with data[3] and data[4] unchanged.
   */
  public int getChars(char[] data) {
    if (data==null) {
      throw new NullPointerException("Character array cannot be null");
    }
    if (data.length<textBoxData.text.length()) {
      throw new ArrayIndexOutOfBoundsException("Character array is too small to contain the TextBox String");
    }

    for(int i=0; i<textBoxData.text.length(); i++) {
      data[i] = textBoxData.text.charAt(i);
    }

    return textBoxData.text.length();
  }

  public void setChars(char[] data, int offset, int length) {
    if (data==null) {
      setString(null);
    } else {
      // Comparing length to data.length - offset avoids overflow in offset + length. With a 4-char
      // array, offset 3 and length 2 fail because 2 > 1.
      if (offset<0 || length<0 || length>data.length-offset) {
        throw new ArrayIndexOutOfBoundsException("Invalid length or offset");
      }
      setString(new String(data, offset, length));
    }
  }

  /**
   * The combined length must fit maxLength, and src on its own must satisfy the constraints. The
   * position is not checked here because insertImpl clamps it.
   */
  public void insert(String src, int position) {
    if (src==null) {
      throw new NullPointerException("String cannot be null");
    }
    if ((src.length()+textBoxData.text.length())>textBoxData.maxLength) {
      throw new IllegalArgumentException("Cannot insert - resulting string exceeds max size");
    }
    if (!cip.midp.ui.TextField.isValidInput(src, textBoxData.getConstraints(), true)) {
      throw new IllegalArgumentException("Invalid text for given constraints " +
        "text="+src+" constraints="+textBoxData.getConstraints());
    }
    // The low 16 bits drop the modifier flags. NUMERIC input must parse as a double, and an empty
    // string is allowed.
    if ((getConstraints()&0xFFFF)==TextField.NUMERIC) {
      try {
        if (src.length()>0) {
          Double.parseDouble(src);
        }
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("resulting contents would be illegal for the" +
          " current input constraints");
      }
    }

    theTextFieldProxy.insertString(src, position);
  }

  /**
   * Out-of-range positions are clamped. With text "abcd", inserting "X" at 2 gives "abXcd", at -1
   * gives "Xabcd" and at 10 gives "abcdX".
   */
  final void insertImpl(String src, int position) {
    String newText = "";
    if (position<=0) {
      newText = src + textBoxData.text;
    } else if (position>=textBoxData.text.length()) {
      newText = textBoxData.text + src;
    } else {
      newText = textBoxData.text.substring(0, position) + src + textBoxData.text.substring(position);
    }
    setStringImpl(newText);
  }

  /**
   * Repeats the numeric parse on the extracted string, then delegates to insert(String), which
   * applies the length and constraint checks.
   */
  public void insert(char[] data, int offset, int length, int position) {
    if (offset<0 || length<0 || length>data.length-offset) {
      throw new ArrayIndexOutOfBoundsException("Invalid length or offset");
    }
    String src = new String(data, offset, length);
    if ((getConstraints()&0xFFFF)==TextField.NUMERIC) {
      try {
        if (src.length()>0) {
          Double.parseDouble(src);
        }
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("resulting contents would be illegal for the" +
          " current input constraints");
      }
    }

    insert(src, position);
  }
  
  public void delete(int offset, int length) {
    if (offset <0 || length <0 || length >(textBoxData.text.length() -offset)) {
      throw new StringIndexOutOfBoundsException("Invalid length or offset");
    }
    // Blocks a deletion at offset 1 from a two-character NUMERIC text starting with '-', since
    // deleting "5" from "-5" would leave a lone "-".
    if ((getConstraints()&0xFFFF)==TextField.NUMERIC &&
      textBoxData.text.length()==2 && textBoxData.text.startsWith("-") && 1==offset ) {
      throw new IllegalArgumentException("resulting contents would be illegal for the" +
        " current input constraints");
    }

    theTextFieldProxy.setPosition(offset,length);
  }

  /**
   * Removes length chars starting at offset. For "hello", offset 1 and length 3 leave "ho".
   */
  final void deleteImpl(int offset, int length) {
    setStringImpl(textBoxData.text.substring(0, offset) + textBoxData.text.substring(offset + length));
  }

  public int setMaxSize(int maxSize) {
    if (maxSize<=0) {
      throw new IllegalArgumentException("Size must be greater than zero");
    }
    // Truncating a NUMERIC text that starts with '-' to one character would leave "-", so that is
    // rejected.
    if ((getConstraints()&0xFFFF)==TextField.NUMERIC &&
      textBoxData.text.startsWith("-") && maxSize==1 ) {
      throw new IllegalArgumentException("contents after truncation would be illegal" +
        " for the current input constraints");
    }

    theTextFieldProxy.setSelectedIndex(maxSize);
    // Returns the requested size, not a value read back after setMaxSizeImpl runs.
    return maxSize;
  }

  /**
   * The text is truncated before maxLength changes. "abcdef" with maxSize 4 becomes "abcd", and
   * the feature is updated again with the new limit.
   */
  final void setMaxSizeImpl(int maxSize) {
    if (maxSize<textBoxData.text.length()) {
      setStringImpl(textBoxData.text.substring(0, maxSize));
    }
    textBoxData.maxLength = maxSize;
    theFeature.setData(textBoxData);
  }

  public int getMaxSize() {
    return textBoxData.maxLength;
  }

  /**
   * Always reports the end of the text as the caret position.
   */
  public int getCaretPosition() {
    return textBoxData.text.length();
  }

  public int size() {
    return textBoxData.text.length();
  }

  public void setConstraints(int constraints) {
    if ((constraints & TextField.CONSTRAINT_VALIDATION_MASK)!=constraints) {
      throw new IllegalArgumentException("Invalid constraints");
    }

    theTextFieldProxy.deleteIndex(constraints);
  }

  /**
   * Text that fails the new constraints is cleared. For example, "abc" becomes "" when NUMERIC is
   * applied. The model's feature state is rebuilt before the feature update, and a cleared text
   * also forces the component's view to update.
   */
  final void setConstraintsImpl(int constraints) {
    textBoxData.setConstraints(constraints);

    boolean clearedText = false;
    if (!cip.midp.ui.TextField.isValidInput(textBoxData.text, constraints, true)) {
      textBoxData.text = "";
      clearedText = true;
    }

    textBoxData.applyConstraints(constraints);
    if (theModel!=null) {
      theModel.initFeatureState();
    }
    theFeature.setData(textBoxData);
    if (textBoxData.text.equals("") && clearedText && getComponent()!=null) {
      getComponent().getView().refresh();
    }
  }

  public int getConstraints() {
    return textBoxData.getConstraints();
  }

  public void setInitialInputMode(String characterSubset) {
    theTextFieldProxy.remove(characterSubset);
  }

  /**
   * Applies only when textBoxData knows the subset and the box is not UNEDITABLE. ANY takes any
   * subset, NUMERIC, PHONENUMBER and DECIMAL take only digit sets, and other constraints take only
   * non-digit sets. The switch compares the full constraint value, so constraints with modifier
   * bits set take the default branch.
   */
  final void setInitialInputModeImpl(String characterSubset) {
    if (textBoxData.hasCharSet(characterSubset) && textBoxData.getConstraints()!=TextField.UNEDITABLE) {
      switch(textBoxData.getConstraints()) {
        case TextField.ANY:
          textBoxData.setCharSet(characterSubset);
          break;
        case TextField.NUMERIC:
        case TextField.PHONENUMBER:
        case TextField.DECIMAL:
          if (textBoxData.isDigitSet(characterSubset)) {
            textBoxData.setCharSet(characterSubset);
          }
          break;
        default:
          if (!textBoxData.isDigitSet(characterSubset)) {
            textBoxData.setCharSet(characterSubset);
          }
          break;
      }
      if (theModel!=null) {
        theModel.initFeatureState();
      }
    }
  }

  @Override
  void createListeners() {
    super.createListeners();
    theTextFieldListener = new TextBoxListener(this);
  }

  /**
   * The ListSink wraps theTextFieldListener, so createListeners must have run first.
   */
  @Override
  void createProxies() {
    super.createProxies();

    ListSink sink = new ListSink(theTextFieldListener);
    theTextFieldProxy = (ListSender) theMidletInfo.messageQueue.createEndpoint(sink, ListApi.FAMILY);
    theTextFieldProxy.bind(sink, theMidletInfo.messageQueueThread);
    
    new MidletSuiteBinding(this, theMidletInfo.messageQueue, theTextFieldProxy);
  }

  /**
   * Builds a component named with the MIDP_TextBox- prefix. A TextInputForm serves as the keypad
   * view inside the adapter's binding, and the SymbolPickerForm model built from theFeature is
   * stored in theModel.
   */
  @Override
  ComponentLink createComponent() {
    String componentName = createComponentName(COMPONENT_TYPE);
    TextInputForm keypad = new TextInputForm(theMidletInfo.displayInfo, theFeature);
    ComponentBinding binding = new ComponentBinding(ValueComponent.NULL_COMPONENT, keypad);
    ItemAdapter adapter = new ItemAdapter(binding);
    theModel = new SymbolPickerForm(componentName, theFeature);
    return new ComponentLink(theModel, adapter, new ComponentId(componentName), theMidletInfo.appProxy);
  }

  /**
   * Releases the text proxy before the superclass disposes.
   */
  @Override
  void dispose() {
    theMidletInfo.messageQueue.releaseEndpoint(theTextFieldProxy);
    super.dispose();
  }

}
