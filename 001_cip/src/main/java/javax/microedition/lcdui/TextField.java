package javax.microedition.lcdui;

import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.ListApi;
import cip.midp.ui.ListSender;
import cip.midp.ui.ListSink;
import cip.midp.ui.TextFieldData;

/**
 * The <code>TextField</code> class is an item that allows the user to enter
 * and edit text. A <code>TextField</code> object is an editable text component
 * that can be placed into a <code>Form</code>. <code>TextField</code> is
 * intended for single-line text entry. (For multiple-line text entry, use
 * <code>TextBox</code>).
 *
 * <p>
 * The contents of the text field can be queried using
 * <code>getChars()</code>, <code>getString()</code>, and <code>size()</code>.
 *
 * <p>
 * The implementation checks that the contents of <code>TextField</code>
 * (obtained from <code>getString</code> or <code>getChars</code> ) always
 * conforms to the input constraints specified by constraints mutator/accessor
 * methods, even if the contents were set by the application via
 * <code>setString</code>, <code>insert</code>, and <code>setChars</code>
 * methods that do not themselves have explicit constraints parameters.
 *
 * <p>
 * The application can request a particular initial input mode. If not, the
 * implementation selects the default. This is only a hint, however. The
 * implementation may choose not to set any initial input mode.
 *
 * <p>
 * This class is designed for inputting small amounts of text. The maximum
 * input size is limited to 100 characters. If an input character string is
 * larger than 100 characters at the time an instance is constructed, the
 * string will be truncated to 100 characters automatically.
 *
 * @see javax.microedition.lcdui.Form
 * @see javax.microedition.lcdui.TextBox
 * @see javax.microedition.lcdui.StringItem
 *
 */

public class TextField extends Item {
	/**
	 * Indicates that the text entered can be any text, including line feeds.
	 * All characters shall be accepted. This value does not restrict the
	 * length of the string, use the <code>setMaxSize</code> method to do
	 * that.
	 */

	public static final int ANY = 0;
	/**
	 * Indicates that the text entered can be an e-mail address.
	 */
	public static final int EMAILADDR = 1;
	/**
	 * Indicates that the text entered is to be an integer value. The
	 * implementation must restrict the text to integer values only. The
	 * implementation must accept an optional '-' at the beginning and decimal
	 * digits ('0'- '9'). Different locales may have different conventions for
	 * representing negative numbers, however, so the ability to enter a '-' is
	 * not guaranteed.
	 */
	public static final int NUMERIC = 2;
	/**
	 * Indicates that the text entered is intended to be a telephone number.
	 */
	public static final int PHONENUMBER = 3;
	/**
	 * Indicates that the text entered is an absolute URL.
	 */
	public static final int URL = 4;
	/**
	 * Indicates that a fractional decimal value is to be entered.
	 */
	public static final int DECIMAL = 5;
	/**
	 * A constraint flag that indicates the text entered is confidential data
	 * that should be obscured whenever possible.
	 */
	public static final int PASSWORD = 0x10000;
	/**
	 * A constraint flag that indicates the text contents of the TextField object
	 * cannot be modified by the user.
	 * 
	 * <P>
	 * <I>
	 * Note:</I> This constraint simply disables the <code>Item</code>'s
	 * editability; it does not imply any change to the <code>Item</code>'s
	 * appearance.
	 */
	public static final int UNEDITABLE = 0x20000;
	/**
	 * A constraint flag that indicates that the user input is to be treated as
	 * sensitive and should not be cached or stored.
	 */
	public static final int SENSITIVE = 0x40000;
	/**
	 * A constraint flag that indicates that the user input is of a nonpredictive
	 * nature, for example, random or computer generated.
	 */
	public static final int NON_PREDICTIVE = 0x80000;
	/**
	 * A constraint flag that indicates that the first beginning character of
	 * each word should be capitalized.
	 */
	public static final int INITIAL_CAPS_WORD = 0x100000;
	/**
	 * A constraint flag that indicates that the first character of each
	 * sentence should be capitalized.
	 */
	public static final int INITIAL_CAPS_SENTENCE = 0x200000;

	/**
	 * The constraint type sits in the low 16 bits and PASSWORD and the other flags sit above them,
	 * so (constraints & CONSTRAINT_MASK) gives the bare type.
	 */
	public static final int CONSTRAINT_MASK = 0xFFFF;
	/**
	 * A constraints value with any bit outside this mask is rejected. The mask keeps the low three
	 * type bits and the six flags from PASSWORD through INITIAL_CAPS_SENTENCE.
	 */
	static int CONSTRAINT_VALIDATION_MASK = 0x3F0007;
	/**
	 * Upper bound for maxSize. Larger requests are clamped to this value without an exception.
	 */
	private static final int MAX_SIZE = 100;
	/**
	 * Public mutators check their input on the calling side and then send a request through this
	 * proxy. TextFieldListener receives the request and calls the matching *Impl method, which
	 * changes the stored data.
	 */
	private ListSender theTextFieldProxy;
	private ListApi theTextFieldListener;

	/**
	 * Creates a new <code>TextField</code> object with the given label, with
	 * the initial contents, maximum size in characters, and constraints.
	 * 
	 * <P>
	 * The maximum size is limited to 100 characters. Initial contents longer
	 * than that are truncated when the instance is constructed.
	 * 
	 * @param label
	 *            the item label to be used for this item
	 * @param text
	 *            initial contents, or <code>null</code> for empty
	 * @param maxSize
	 *            maximum size
	 * @param constraints
	 *            see the input constraints
	 * @throws IllegalArgumentException
	 *             if <code>maxSize</code> is zero or less, if the constraints
	 *             are invalid, or if the initial contents are longer than
	 *             <code>maxSize</code> or illegal for the constraints
	 */
	public TextField(
			String label, String text, int maxSize, int constraints) {
		// Order matters here. The text length is checked against the requested maxSize before
		// maxSize is clamped to MAX_SIZE, so a 150-character text with maxSize 200 passes and is
		// then truncated to 100 below.
		if (maxSize <= 0) {
			throw new IllegalArgumentException("Invalid maxSize");
		}
		if ((constraints & CONSTRAINT_VALIDATION_MASK) != constraints) {
			throw new IllegalArgumentException("Invalid constraints");
		}
		if (null != text && text.length() > maxSize) {
			throw new IllegalArgumentException("Length of the string exceeds the requested maximum capacity");
		}
        // for NUMERIC fields the initial contents must parse as a number
		if ((constraints & CONSTRAINT_MASK) == NUMERIC) {
			// Stays 0.0 for null or empty text, so an empty NUMERIC field is accepted.
			double value =0.0;
			try {
				if (text != null && text.length() > 0) {
					value = Double.parseDouble(text);
				}
			} catch (NumberFormatException ex) {
				throw new IllegalArgumentException("resulting contents would be illegal for the "+
						"current input constraints : "+text);
			}
			// A field limited to one character cannot hold a negative number, which needs a minus
			// sign and a digit.
			if (1 == maxSize && value < 0) {
				throw new IllegalArgumentException("resulting contents would be illegal for the "+
						"current input constraints");
			}
			
		}
		
		// Clamping comes after all checks. From here on, maxSize is at most 100.
		if (maxSize > MAX_SIZE) {
			maxSize = MAX_SIZE;
		}
		// A null text becomes empty and skips the isValidInput check.
		if (text == null) {
			text = "";
		} else {
			if (!cip.midp.ui.TextField.isValidInput(text, constraints,
					true)) {
				throw new IllegalArgumentException(
						"Invalid text for given constraints");
			}
			if (text.length() > maxSize) {
				text = text.substring(0, maxSize);
			}
		}
		itemData = new TextFieldData(label, text, maxSize, constraints, this);
		// check if it is editable
		((TextFieldData) itemData).editable = ((constraints & UNEDITABLE) == 0);
		initialize();
	}

	/**
	 * Sets the contents of the <code>TextField</code> to the specified
	 * string. This behaves like <code>delete(0, size()</code> followed by
	 * <code>insert(string, 0)</code>, possibly implemented atomically. If the
	 * <code>string</code> parameter is <code>null</code>, then
	 * <code>setString( null)</code> is equivalent in function to
	 * <code>setString( "")</code>.
	 * 
	 * @param text
	 *            the new String
	 * @throws IllegalArgumentException
	 *             if <code> text</code> exceeds the <code>maxSize</code>, or
	 *             if none of the characters in <code>text</code> are legal
	 *             according to the current constraints, or if any other
	 *             contents would be illegal according to the current
	 *             constraints.
	 * @see #insert(String, int)
	 * @see #delete(int, int)
	 */
	public void setString(
			String text) {
		TextFieldData localData = (TextFieldData) itemData;
		if (text == null) {
			text = "";
		} else {
			// Validation happens here, before the request is sent, because setStringImpl stores
			// whatever it is given.
			if (text.length() > localData.maxLength) {
				throw new IllegalArgumentException("String exceeds max size");
			}
			if (!cip.midp.ui.TextField.isValidInput(text, localData.constraints, true)) {
				throw new IllegalArgumentException(
						"String invalid for current constraints");
			}
		}
		// The contents change only when the listener's append callback reaches setStringImpl.
		theTextFieldProxy.append(text);
	}

	/**
	 * Stores text without any checks and notifies through itemDataChanged. Callers must validate
	 * first.
	 */
	final void setStringImpl(
			String text) {
		((TextFieldData) itemData).text = text;
		itemDataChanged();
	}

	/**
	 * Gets the contents of the <code>TextField</code> as a
	 * <code>String</code>, followed by the pending character if there is
	 * one. The return value is never <code>null</code>.
	 * 
	 * @return the current contents of the field
	 * @see #size
	 */
	public String getString() {
		TextFieldData localData = (TextFieldData) itemData;
		// '\0' means there is no pending character. size() and getChars count only the stored
		// text.
		if (localData.pendingChar == '\0') {
			return ((TextFieldData) itemData).text;
		}
		return ((TextFieldData) itemData).text + localData.pendingChar;
	}

	/**
	 * Gets the current contents of the <code>TextField</code>, copied into a
	 * character array. The length of the array must be at least the value
	 * returned by <code>size()</code>.
	 * 
	 * @param data
	 *            the array into which the content characters will be copied
	 * @return the number of characters copied, which must equal the value
	 *         returned by <code>size()</code>.
	 * @throws NullPointerException
	 *             if <code>data</code> is <code>null</code>
	 * @throws ArrayIndexOutOfBoundsException
	 *             if <code> data</code> is too small to hold all the
	 *             characters
	 * @see #size
	 */
	public int getChars(
			char[] data) {

		TextFieldData localData = (TextFieldData) itemData;

		if (data == null) {
			throw new NullPointerException("Character array cannot be null");
		}
		// Only the stored text is copied. The pending character that getString appends is not.
		if (data.length < localData.text.length()) {
			throw new ArrayIndexOutOfBoundsException(
					"Character array is too small to contain the TextBox String");
		}

		int i;
		for (i = 0; i < localData.text.length(); i++) {
			data[i] = localData.text.charAt(i);
		}
		return i;
	}

	/**
	 * Sets the contents of the <code>TextField</code> from a character
	 * array, replacing the previous contents. The <code>setChars</code>
	 * method behaves in the same manner as <code>setString</code>, but
	 * obtains the contents of the <code>TextField</code> from a character
	 * array rather than a <code>String</code> .
	 * 
	 * @param data
	 *            the new contents
	 * @param offset
	 *            the beginning of the region to use
	 * @param length
	 *            the length of the region
	 * @throws ArrayIndexOutOfBoundsException
	 *             if <code> length</code> or <code>offset</code> or is
	 *             negative, of if <code>(offset+length) > data.length</code>
	 * 
	 * @throws IllegalArgumentException
	 *             if <code> text</code> exceeds the <code>maxSize</code>, or
	 *             if none of the characters in <code>data</code> are legal
	 *             according to the current constraints, or if any other
	 *             contents would be illegal according to the current
	 *             constraints.
	 * @see #setString(String)
	 */

	public void setChars(
			char[] data, int offset,
			int length) {
		// A null array is treated as setString(null), so it clears the field instead of throwing.
		if (data == null) {
			setString(null);
			return;
		}
		// Comparing against data.length - offset, after offset is known to be non-negative, avoids
		// the overflow that offset + length could produce.
		if (offset < 0 || length < 0 || length > (data.length - offset)) {
			throw new ArrayIndexOutOfBoundsException("Invalid length or offset");
		}
		setString(new String(data, offset, length));
	}

	/**
	 * Inserts a character into the text contents of the <code> TextField</code>
	 * at the given position. If <code>position</code> is zero or less, the
	 * characters in <code> data</code> will be inserted before the first
	 * character of the current contents. Insertion into position
	 * <code>size()</code> or beyond is equivalent to an append operation.
	 * 
	 * <P>
	 * The insertion must conform to the current constraints (for example, the
	 * total number of characters must not exceed the maximum capacity; numeric
	 * fields shall accept only numeric text). If the resulting insertion is not
	 * permissible, the insert will not be performed, and an exception will be
	 * thrown.
	 * 
	 * @param text
	 *            the array of characters to be inserted
	 * @param position
	 *            the location to be used for the insertion
	 * @throws IllegalArgumentException
	 *             if the resulting contents would not fit into the field, or if
	 *             the resulting contents would be illegal for the current input
	 *             constraints
	 * @throws NullPointerException
	 *             if string is <code>null</code>
	 * @see #delete(int, int)
	 * @see #setString(String)
	 */
	public void insert(
			String text,
			int position) {

		// if the constraint is NUMERIC check whether the contents after the
		// insertion parse as a number
		if ((getConstraints() & CONSTRAINT_MASK) == NUMERIC) {
			// The contents after insertion must parse as a number. An empty piece is allowed.
			String current = ((TextFieldData) itemData).text;
			int at = Math.max(0, Math.min(position, current.length()));
			try {
				if (text.length()>0) {
					Double.parseDouble(current.substring(0, at) + text + current.substring(at));
				}
			} catch (NumberFormatException ex) {
				throw new IllegalArgumentException("resulting contents would be illegal for the "+
				"current input constraints");
			}
		}
		
		TextFieldData localData = (TextFieldData) itemData;
		if (text == null) {
			throw new NullPointerException("String cannot be null");
		}
		// position is not checked here, because insertImpl maps out-of-range positions to the
		// start or the end.
		if ((text.length() + localData.text.length()) > localData.maxLength) {
			throw new IllegalArgumentException(
					"Cannot insert - resulting string exceeds max size");
		} else if (!cip.midp.ui.TextField.isValidInput(text, localData.constraints, true)) {
			throw new IllegalArgumentException(
					"String invalid for current constraints");
		}

		// Applied by insertImpl when the listener's insertString callback arrives.
		theTextFieldProxy.insertString(text, position);
	}

	final void insertImpl(
			String text,
			int position) {
		TextFieldData localData = (TextFieldData) itemData;

		String s = "";

		// Inserting "X" into "abc": position -2 gives "Xabc", position 1 gives "aXbc", position 9
		// gives "abcX".
		if (position <= 0) {
			s = text + localData.text;
		} else if (position >= localData.text.length()) {
			s = localData.text + text;
		} else {
			s = localData.text.substring(0, position) + text
					+ localData.text.substring(position);
		}

		setStringImpl(s);

	}

	/**
	 * Inserts a subrange of an array of characters into the contents of the
	 * <code>TextField</code>. It behaves in the same manner as
	 * <code>insert(String, int)</code> but gets the characters from a
	 * character array.
	 * 
	 * @param data
	 *            the source of the character data to be inserted
	 * @param offset
	 *            the beginning of the region to use
	 * @param length
	 *            the length of the region
	 * @param position
	 *            the position at which the insertion will be performed
	 * @throws ArrayIndexOutOfBoundsException
	 *             if <code> length</code> or <code>offset</code> or is
	 *             negative, of if <code>(offset+length) > data.length</code>
	 * @throws IllegalArgumentException
	 *             if the resulting contents would not fit into the field, or if
	 *             the resulting contents would be illegal for the current input
	 *             constraints
	 * @throws NullPointerException
	 *             if <code>data</code> is <code>null</code>
	 * @see #delete(int, int)
	 * @see #setString(String)
	 */
	public void insert(
			char[] data, int offset,
			int length, int position) {
			// check if there is propper offset and length
		if (offset < 0 || length < 0 || length > (data.length - offset)) {
			throw new ArrayIndexOutOfBoundsException("Invalid length or offset");
		}
	        // if the constraint is NUMERIC the text to insert must parse as a
	        // number
		if ((getConstraints() & CONSTRAINT_MASK) == NUMERIC) {
			String temp=new String(data,offset,length);
			try {
				if (temp.length()>0) {
					Double.parseDouble(temp);
				}
			} catch (NumberFormatException ex) {
				throw new IllegalArgumentException("resulting contents would be illegal for the "+
				"current input constraints");
			}
		}
		// The String overload repeats the NUMERIC check and adds the size and isValidInput checks.
		insert(new String(data, offset, length), position);
	}

	/**
	 * Deletes characters from the <code> TextField</code>. An attempt to
	 * delete characters from position <code>offset</code> up to but not
	 * including position <code>offset+length</code> will be made. Any
	 * characters that exist at or beyond position <code>offset+length</code>
	 * will not be deleted.
	 * 
	 * <P>
	 * If the field is NUMERIC and holds a negative number, deleting everything
	 * after the minus sign is rejected.
	 * 
	 * @param offset
	 *            the beginning of the region to be deleted
	 * @param length
	 *            the length of the region to be deleted
	 * @throws StringIndexOutOfBoundsException
	 *             if <code> length</code> or <code>offset</code> or is
	 *             negative, of if <code>(offset+length) > size()</code>
	 * @throws IllegalArgumentException
	 *             if the resulting contents would be illegal according to the
	 *             current constraints
	 * @see #insert(String, int)
	 * @see #setString(String)
	 */
	public void delete(int offset, int length) {
		TextFieldData localData = (TextFieldData) itemData;

		// Uses the same overflow-free form as setChars. Length 0 at offset size() is allowed and
		// deletes nothing.
		if (offset < 0 || length < 0 || length > (localData.text.length() - offset)) {
			throw new StringIndexOutOfBoundsException(
					"Invalid length or offset");
		}
        // in NUMERIC mode, reject a deletion that would leave only the
        // minus sign of a negative number
		if ((getConstraints() & CONSTRAINT_MASK) == NUMERIC
				&& length == localData.text.length() - 1
				&& localData.text.startsWith("-")
				&& 1 == offset) {
			// For example, delete(1, 1) on "-5" would leave "-".
			throw new IllegalArgumentException("resulting contents would be illegal for the "+
				"current input constraints");
		}

		// setPosition is the proxy call that reaches deleteImpl.
		theTextFieldProxy.setPosition(offset, length);
	}

	final void deleteImpl(int offset, int length) {
		TextFieldData localData = (TextFieldData) itemData;
		// No bounds checks here, because delete has already validated offset and length.
		setStringImpl(localData.text.substring(0, offset) // beginning part of the string
				+ localData.text.substring(offset + length)); // end part of the string
	}

	/**
	 * Sets the maximum size (number of characters) that can be stored in this
	 * <code>TextField</code>. If the current contents of the
	 * <code>TextField</code> are larger than <code> maxSize</code>, the
	 * contents are truncated to fit.
	 * 
	 * <P>
	 * The returned value will be greater than zero.
	 * 
	 * @param maxSize
	 *            the new maximum size
	 * @throws IllegalArgumentException
	 *             if <code> maxSize</code> is zero or less
	 * @throws IllegalArgumentException
	 *             if the contents would have to be truncated to fit into the
	 *             allowed space, and the resulting truncated contents would
	 *             contain <code>String</code> that is illegal according to the
	 *             current constraints
	 * @return the requested maximum size
	 * @see #size
	 */
	public int setMaxSize(
			int maxSize) {
		TextFieldData localData = (TextFieldData) itemData;

		if (maxSize <= 0) {
			throw new IllegalArgumentException(
					"Size must be greater than zero");
		}

		// in NUMERIC mode, truncating a negative number to one character
		// would leave only the minus sign
		if ((getConstraints() & CONSTRAINT_MASK) == NUMERIC) {
			// Any text starting with '-' is rejected for maxSize 1; for example, "-5" cut to one
			// character would leave "-".
			if (localData.text.startsWith("-")
					&& maxSize == 1) {
				throw new IllegalArgumentException("contents after truncation would be illegal for the "+
						"current input constraints");
			}
		}
		// setSelectedIndex is the proxy call that reaches setMaxSizeImpl.
		theTextFieldProxy.setSelectedIndex(maxSize);

		// Returns the requested value. A request of 150 returns 150, while getMaxSize then reports
		// 100.
		return maxSize;
	}

	final void setMaxSizeImpl(
			int maxSize) {
		TextFieldData localData = (TextFieldData) itemData;

		// truncate the existing text if it is longer than the new maximum
		if (maxSize < localData.text.length()) {
			setStringImpl(localData.text.substring(0, maxSize));
		}

		if (maxSize > MAX_SIZE) {
			maxSize = MAX_SIZE;
		}

		// A further notification follows, so the new limit is published even when nothing was
		// truncated.
		localData.maxLength = maxSize;
		itemDataChanged();
	}

	/**
	 * Gets the maximum size (number of characters) that can be stored in this
	 * <code>TextField</code>.
	 * 
	 * @return the maximum size of the character string entered in this
	 *         <code>TextField</code>
	 */
	public int getMaxSize() {
		return ((TextFieldData) itemData).maxLength;
	}

	/**
	 * Returns the caret position of a textfield, which is always at the end
	 * of the current contents.
	 * 
	 * @return a caret position
	 */
	public int getCaretPosition() {
		// The caret is always reported at the end of the stored text.
		return ((TextFieldData) itemData).text.length();
	}

	/**
	 * Gets the size of the current contents of the <code>TextField</code> in
	 * characters. If there are no characters in the <code>TextField</code>,
	 * zero is returned.
	 * 
	 * @return the number of characters in the contents of this
	 *         <code>TextField</code> object
	 */
	public int size() {
		return (((TextFieldData) itemData).text.length());
	}

	/**
	 * Sets the input constraints of the <code>TextField</code>.
	 * 
	 * The allowed values for constraints will be the values defined in this
	 * class: <code>ANY, EMAILADDR, NUMERIC, PHONENUMBER, URL,</code> or
	 * <code> DECIMAL</code>. Any modifier flags listed above may be ORed
	 * with these constraint types.
	 * 
	 * <P>
	 * If the current contents are illegal for the new constraints, they are
	 * cleared.
	 * 
	 * @param constraints
	 *            see the input constraints
	 * @throws IllegalArgumentException
	 *             if the constraint values are undefined
	 */

	public void setConstraints(
			int constraints) {
		if ((constraints & CONSTRAINT_VALIDATION_MASK) != constraints) {
			throw new IllegalArgumentException("Invalid constraints");
		}
		// deleteIndex is the proxy call that reaches setConstraintsImpl.
		theTextFieldProxy.deleteIndex(constraints);
	}

	final void setConstraintsImpl(
			int constraints) {
		TextFieldData localData = (TextFieldData) itemData;
		// The new constraints are stored before the contents are checked against them.
		localData.constraints = constraints;
		// check if it is editable
		((TextFieldData) itemData).editable = ((constraints & UNEDITABLE) == 0);
		// if the contents are invalid for the new constraints,
		// the text is set to the empty string
		if (!cip.midp.ui.TextField.isValidInput(localData.text,
				constraints, true)) {
			// Cleared directly rather than through setStringImpl, so only the single notification
			// below is sent.
			localData.text = "";
		}

		localData.applyConstraints(constraints);
		itemDataChanged(localData);
	}

	/**
	 * Gets the input constraints of the <code>TextField</code>.
	 * 
	 * @return the current value of the mask
	 */
	public int getConstraints() {
		return ((TextFieldData) itemData).constraints;
	}

	/**
	 * Sets the initial input mode for this <code>TextField</code>.
	 * This is only a hint to the implementation.
	 * 
	 * @param charSubset
	 *            a string giving the name of a Unicode character subset
	 */
	public void setInitialInputMode(
			String charSubset) {
		theTextFieldProxy.remove(charSubset);
	}

	final void setInitialInputModeImpl(
			String charSubset) {
		TextFieldData localData = (TextFieldData) itemData;

		// if the input mode is not accepted don't take any action
		if (!localData.hasCharSet(charSubset)) {
			return;
		}
		// if the constraints are UNEDITABLE no action is done
		if ((localData.constraints & UNEDITABLE) == 0) {
			// Flags are masked off the switched value, so NUMERIC|PASSWORD matches NUMERIC.
			switch (localData.constraints & CONSTRAINT_MASK) {
			// Free text takes every mode that acceptsInputMode allowed.
			case ANY:
				localData.setCharSet(charSubset);
				break;
			// Numeric-like types take only modes that matchesNumericMode accepts.
			case NUMERIC:
			case PHONENUMBER:
			case DECIMAL:
				if (localData.isDigitSet(charSubset)) {
					localData.setCharSet(charSubset);
				}
				break;
			// All other values take only modes that are not numeric.
			default:
				if (!localData.isDigitSet(charSubset)) {
					localData.setCharSet(charSubset);
				}
				break;
			}
		}
	}

	@Override
	final void createListeners() {
		super.createListeners();
		// createProxies wraps this listener in its ListSink, so the listener must exist before
		// createProxies runs.
		theTextFieldListener = new TextFieldListener(this);
	}

	@Override
	final void createProxies() {
		super.createProxies();
		ListSink sink = new ListSink(theTextFieldListener);
		theTextFieldProxy = (ListSender) midletInfo.messageQueue.createEndpoint(sink,
				ListApi.FAMILY);
		theTextFieldProxy.bind(sink, midletInfo.messageQueueThread);
		new MidletSuiteBinding(this, midletInfo.messageQueue, theTextFieldProxy);
	}

	@Override
	void dispose() {
		super.dispose();
		// The proxy came from midletInfo.messageQueue and is returned to that same factory.
		midletInfo.messageQueue.releaseEndpoint(theTextFieldProxy);
	}

}
