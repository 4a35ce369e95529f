package javax.microedition.lcdui;

import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.ChoiceElement;
import cip.midp.ui.ChoiceGroupItem;
import cip.midp.ui.ChoiceGroupListenerWrapper;
import cip.midp.ui.ChoiceGroupProxy;

/**
 * ChoiceGroup is a class which implements a group of choices displayed
 * within a Form. ChoiceGroups can be setup to allow one choice
 * to be selected, exactly one choice to be selected or many choices
 * to be seleccted.
 *
 */
public class ChoiceGroup extends Item implements Choice
{
    /**
     * Public mutators only validate and then forward through this proxy; the matching *Impl
     * methods change the data.
     */
    private ChoiceGroupProxy theChoiceGroupProxy;
    /**
     * Created in createListeners() and wrapped in createProxies().
     */
    private ChoiceGroupListener theChoiceGroupListener;

    /**
     * Creates an empty ChoiceGroup with the given label and type.
     *
     * @param label The Group's label string
     * @param choiceType The ChoiceGroup's selection type
     * @throws IllegalArgumentException If choiceType is not one of EXCLUSIVE,
     * MULTIPLE, or POPUP
     */
    public ChoiceGroup(String label, int choiceType)
    {
        // Checked before any item data is created.
        if (   (choiceType != EXCLUSIVE)
            && (choiceType != POPUP)
            && (choiceType != MULTIPLE) )
        {
            throw new IllegalArgumentException("Invalid list type");
        }

        // itemData must be set before initialize().
        itemData = new ChoiceGroupItem(this, label, choiceType);

        initialize();
    }

    /**
     * Creates a ChoiceGroup and appends the given elements to it.
     *
     * <p>String elements must not be null.</p>
     *
     * <p>Image elements may be contain null values.</p>
     *
     * <p>In case of Image elements array must be initialized before usage and
     * it must have a length equal to the length of its string counterpart.</p>
     *
     * @param label The Group's label string
     * @param choiceType The ChoiceGroup's selection type
     * @param stringElements The list of string parts associated with the array
     * of elements
     * @param imageElements The list Image parts associated with the array of
     * elements
     * @throws IllegalArgumentException  If choiceType is not one of EXCLUSIVE,
     * MULTIPLE, or POPUP
     * @throws IllegalArgumentException If imageElements is neither null
     * nor an array of the same length as stringElements
     * @throws NullPointerException If stringElements is null
     * or stringElements contains a null value
     */
    public ChoiceGroup(String label, int choiceType,
                       String[] stringElements, Image[] imageElements)
    {
        this(label, choiceType);

        if (stringElements == null)
        {
            throw new NullPointerException("String elements must not be null");
        }

        // Checked before anything is appended, so a length mismatch leaves the group empty.
        if (imageElements != null &&
            imageElements.length != stringElements.length)
        {
            throw new IllegalArgumentException("Image elements array must be "+
                "same length as string elements array");
        }

        for (int i = 0; i < stringElements.length; i++)
        {
            // Checked inside the loop, so elements before a null one are already appended when the
            // exception is thrown.
            if (stringElements[i] == null)
            {
                throw new NullPointerException("String elements must not be " +
                    "null");
            }
            if (imageElements == null)
            {
                append(stringElements[i], null);
            }
            else
            {
                append(stringElements[i], imageElements[i]);
            }
        }
    }

    /**
     * Append an element to the ChoiceGroup.
     * The string part must not be null.
     * The Image part may be null.
     * In EXCLUSIVE and POPUP groups the element is selected if no
     * element is selected yet.
     * After the call, the length of the ChoiceGroup will have increased
     * by one.
     *
     * @param stringPart The string part of the element being added
     * @param imagePart The image part of the element being added
     * (This is optional, and may be specified to be null)
     * @return The assigned index of the element
     * @throws NullPointerException If stringPart is null
     */
    @Override
    public int append(String stringPart, Image imagePart)
    {
        if (stringPart == null)
        {
            throw new NullPointerException("List item string part cannot be " +
                "null");
        }

        // Adds through the proxy; the element itself is created in appendImpl().
        theChoiceGroupProxy.append(stringPart, imagePart);

        // The index is read from choices after the proxy call; e.g. with four choices afterwards,
        // the result is 3.
        return ((ChoiceGroupItem)itemData).choices.size() - 1;
    }

    /**
     * Implementation specific method for processing append event.
     *
     * @param stringPart The string part of the element being added
     * @param imagePart The image part of the element being added
     * (This is optional, and may be specified to be null)
     */
    final void appendImpl(String stringPart, Image imagePart)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        boolean selected = false;

        // In EXCLUSIVE and POPUP groups, the new element is selected only when nothing is selected
        // yet, so the first element added becomes the selection.
        if (   getSelectedIndexImpl() == -1
            && (   (data.choiceType == EXCLUSIVE)
                || (data.choiceType == POPUP)))
        {
            selected = true;
        }

        // New elements always start with the default font, Font.getFont(0).
        ChoiceElement element = new ChoiceElement(this,
            stringPart, Font.getFont(0), Font.getFont(0).theR2dFont,
            imagePart, null, selected, data.choiceType);
        // imageHandle is kept in step with the element's image, and is null when there is no
        // image.
        element.iconStyle = (imagePart == null) ? null : imagePart.theImage;
        data.choices.addElement(element);
        itemDataChanged();
    }

    /**
     * Insert an element into the ChoiceGroup just before the element
     * specified.
     * The string part must not be null.
     * The Image part may be null.
     * Following the call to insert, the element's index will be elementNum,
     * and the length of the ChoiceGroup will have increased by one.
     *
     * @param elementNum The index of an element in the list 0 <= N <= size()
     * @param stringPart The string part of the element to be inserted
     * @param imagePart The image part of the element to be inserted
     * (This is optional, and may be specified to be null)
     * @throws IndexOutOfBoundsException If elementNum is invalid
     * @throws NullPointerException If stringPart is null
     */
    @Override
    public void insert(int elementNum, String stringPart, Image imagePart)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        
        if (stringPart == null)
        {
            throw new NullPointerException("List item string part cannot be " +
                "null");
        }

        // Unlike the other index checks, size() is allowed here, which adds the element at the
        // end.
        if (elementNum < 0 || elementNum > data.choices.size())
        {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        theChoiceGroupProxy.insert(elementNum, stringPart, imagePart);
    }

    /**
     * Implementation specific method for processing insert events.
     *
     * @param elementNum The index of an element in the list 0 <= N <= size()
     * @param stringPart The string part of the element to be inserted
     * @param imagePart The image part of the element to be inserted
     * (This is optional, and may be specified to be null)
     */
    final void insertImpl(int elementNum, String stringPart, Image imagePart)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        boolean selected = false;

        // Same rule as appendImpl(): inserting into a group that already has a selection keeps
        // that selection.
        if (   getSelectedIndexImpl() == -1
            && (   (data.choiceType == EXCLUSIVE)
                || (data.choiceType == POPUP)))
        {
            selected = true;
        }

        ChoiceElement element = new ChoiceElement(this,
            stringPart, Font.getFont(0), Font.getFont(0).theR2dFont,
            imagePart, null, selected, data.choiceType);
        element.iconStyle = (imagePart == null) ? null : imagePart.theImage;
        // Elements at elementNum and after shift up by one.
        data.choices.insertElementAt(element, elementNum);
        itemDataChanged();
    }

    /**
     * Remove the element referenced by elementNum from the ChoiceGroup.
     * Following the call to delete, the length of the ChoiceGroup will have
     * decreased by one.
     * Exception if the index is out of range.
     *
     * @param elementNum The index of an element in the list 0 <= N < size()
     * @throws IndexOutOfBoundsException If elementNum is invalid
     */
    @Override
    public void delete(int elementNum)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;

        if (elementNum < 0 || elementNum >= data.choices.size())
        {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        theChoiceGroupProxy.delete(elementNum);
    }

    /**
     * Implementation specific method for processing delete events.
     *
     * @param elementNum The index of an element in the list 0 <= N < size()
     */
    final void deleteImpl(int elementNum)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;

        // When the removed element was the selected one, the check below selects element 0
        // instead; an emptied group stays without a selection.
        data.choices.removeElementAt(elementNum);
        // Select the first element if none is selected and this is a
        // EXCLUSIVE or POPUP list
        if (   getSelectedIndexImpl() == -1
            && (   (data.choiceType == EXCLUSIVE)
                || (data.choiceType == POPUP))
            && data.choices.size() > 0)
        {
            setSelectedIndexImpl(0, true);
        }
        itemDataChanged();
    }

    /**
     * Sets the string and image parts of the element referenced by
     * elementNum.
     * The string part must not be null.
     * The Image part may be null.
     *
     * @param elementNum The index of an element in the list 0 <= N < size()
     * @param stringPart The String part, not null
     * @param imagePart The Image part; this may be null
     * @throws IndexOutOfBoundsException If elementNum is invalid
     * @throws NullPointerException If stringPart is null
     */
    @Override
    public void set(int elementNum, String stringPart, Image imagePart)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;

        if (stringPart == null)
        {
            throw new NullPointerException("List item string part cannot be " +
                "null");
        }

        if (elementNum < 0 || elementNum >= data.choices.size())
        {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        theChoiceGroupProxy.set(elementNum, stringPart, imagePart);
    }

    /**
     * Implementation specific method for processing set events.
     *
     * @param elementNum The index of an element in the list 0 <= N < size()
     * @param stringPart The String part, not null
     * @param imagePart The Image part; this may be null
     */
    final void setImpl(int elementNum, String stringPart, Image imagePart)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        ChoiceElement element = (ChoiceElement)data.choices.elementAt(
            elementNum);
        element.label = stringPart;
        element.icon = imagePart;
        element.iconStyle = (imagePart == null) ? null : imagePart.theImage;
        // Passing the index reports a change to that one element rather than to the whole item.
        itemDataChanged(new Integer(elementNum));
    }

    /**
     * Deletes all the elements in the ChoiceGroup.
     */
    @Override
    public void deleteAll()
    {
        theChoiceGroupProxy.deleteAll();
    }

    /**
     * Implementation specific method for processing deleteAll events.
     */
    final void deleteAllImpl()
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        // Leaves no selection; the next append or insert selects its element again in EXCLUSIVE
        // and POPUP groups.
        data.choices.removeAllElements();
        itemDataChanged();
    }

    /**
     * Gets the image part of the element referenced by elementNum.
     *
     * @param elementNum The index of an element in the list 0 <= N < size()
     * @return Image part of the element, or null if it is absent
     * @throws IndexOutOfBoundsException If elementNum is invalid
     */
    @Override
    public Image getImage(int elementNum)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;

        if (elementNum < 0 || elementNum >= data.choices.size())
        {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        return ((ChoiceElement)data.choices.elementAt(elementNum)).icon;
    }

    /**
     * Returns the string part associated with the element referenced
     * by elementNum.
     * Exception if the index is out of range.
     *
     * @param elementNum The index of an element in the list 0 <= N < size()
     * @return The string portion of the element
     * @throws IndexOutOfBoundsException If elementNum is invalid
     */
    @Override
    public String getString(int elementNum)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        
        if (elementNum < 0 || elementNum >= data.choices.size())
        {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        return ((ChoiceElement)data.choices.elementAt(elementNum)).label;
    }

    /**
     * Queries a Choice element's selected state. The specified element
     * must be in the range {0... size()-1}
     *
     * @param elementNum The index of an element in the list 0 <= N < size()
     * @return true if the element is selected, false otherwise
     * @throws IndexOutOfBoundsException If elementNum is invalid
     */
    @Override
    public boolean isSelected(int elementNum)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;

        if (elementNum < 0 || elementNum >= data.choices.size())
        {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        // The array is sized to the group, so getSelectedFlags() cannot reject it.
        boolean selections[] = new boolean[data.choices.size()];
        getSelectedFlags(selections);
        return selections[elementNum];
    }

    /**
     * Sets the selected state of the ChoiceGroup.
     *
     * @param selectedArray The array for the selected flags
     * @throws NullPointerException if selectedArray is null
     * @throws IllegalArgumentException  if selectedArray is shorter than
     * the size of the ChoiceGroup
     */
    @Override
    public void setSelectedFlags(boolean[] selectedArray)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;

        if (selectedArray == null)
        {
            throw new NullPointerException("Selected flags array must not " +
                "be null");
        }
        // A longer array is allowed; entries past size() are ignored.
        if (selectedArray.length < data.choices.size())
        {
            throw new IllegalArgumentException("Specified array is shorter " +
                "than item list");
        }
        theChoiceGroupProxy.setSelectedFlags(selectedArray);
    }

    /**
     * Implementation specific method for processing setSelectedFlags events.
     *
     * @param selectedArray The array for the selected flags
     */
    final void setSelectedFlagsImpl(boolean[] selectedArray)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        boolean alreadySelected = false;
        // In non-MULTIPLE groups only the first true entry wins; e.g. {false, true, true} selects
        // index 1 alone.
        for (int i = 0; i < data.choices.size(); i++)
        {
            ChoiceElement element = (ChoiceElement)data.choices.elementAt(i);
            if (data.choiceType == MULTIPLE)
            {
                element.selected = selectedArray[i];
            }
            else if (selectedArray[i] && !alreadySelected)
            {
                alreadySelected = true;
                element.selected = true;
            }
            else
            {
                element.selected = false;
            }
        }
        // A non-MULTIPLE group that is not empty keeps one element selected
        if (   !alreadySelected
            && (data.choiceType != MULTIPLE)
            && data.choices.size() > 0)
        {
            //Choose first element
            ChoiceElement el = (ChoiceElement)data.choices.elementAt(0);
            // A non-MULTIPLE group given no true entry falls back to selecting element 0.
            el.selected = true;
        }
        itemDataChanged();
    }

     /**
     * Sets the selected state of a specified element of the ChoiceGroup.
     * The action of this routine in EXCLUSIVE or POPUP mode is exactly
     * equivalent to
     * <pre>
     *      if (selected == true)
     *      {
     *          setSelectedIndex(elementNum);
     *      }
     * </pre>
     * while in MULTIPLE mode the selected state of the indexed element is
     * set to selected
     * @param elementNum The index of an element in the list 0 <= N < size()
     * @param selected true if the element is to be selected; false otherwise
     * @throws IndexOutOfBoundsException If elementNum is invalid
     */
    @Override
    public void setSelectedIndex(int elementNum, boolean selected)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;

        if (elementNum < 0 || elementNum >= data.choices.size())
        {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        theChoiceGroupProxy.setSelected(elementNum, selected);
    }

    /**
     * Implementation specific method for processing setSelectedIndex events.
     *
     * @param elementNum The index of an element in the list 0 <= N < size()
     * @param selected true if the element is to be selected; false otherwise
     */
    final void setSelectedIndexImpl(int elementNum, boolean selected)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        switch (data.choiceType)
        {
        case EXCLUSIVE:
        case POPUP:
            // In EXCLUSIVE and POPUP groups, selected == false changes nothing, but a change is
            // still reported below.
            if (selected)
            {
                int selectedIndex = getSelectedIndexImpl();
                // The old selection is cleared first so that at most one element stays selected.
                if (selectedIndex != -1)
                {
                    ((ChoiceElement)data.choices.elementAt(
                        selectedIndex)).selected = false;
                }
                ((ChoiceElement)data.choices.elementAt(
                    elementNum)).selected = true;
            }
            break;
        case MULTIPLE:
            ((ChoiceElement)data.choices.elementAt(
                elementNum)).selected = selected;
            break;
        }
        itemDataChanged();
    }

    /**
     * Fills the selectedArray with boolean values representing
     * whether elements of this ChoiceGroup are selected.
     * Any previous values in the array are cleared.
     * Exception if selectedArray is null or if selectedArray is too short
     *
     * @param selectedArray Array to receive the selected flags
     * @return The number of selected elements in the Choice
     * @throws IllegalArgumentException  if the selectedArray is shorter than
     * the number of elements in the ChoiceGroup
     * @throws NullPointerException If selectedArray is null
     */
    @Override
    public int getSelectedFlags(boolean[] selectedArray)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        int count = 0;

        if (selectedArray == null)
        {
            throw new NullPointerException("Selected flags array must not " +
                "be null");
        }
        if (selectedArray.length < data.choices.size())
        {
            throw new IllegalArgumentException("Specified array is shorter " +
                "than item list");
        }
        // Every entry of the array is written; e.g. length 5 with 3 choices gives three element
        // flags, then false, false.
        for (int i = 0; i < selectedArray.length; i++) 
        {
            if (i < data.choices.size())
            {
                selectedArray[i] =
                    ((ChoiceElement)data.
                        choices.elementAt(i)).selected;
                if (selectedArray[i])
                {
                    count++;
                }
            }
            else
            {
                selectedArray[i] = false;
            }
        }
        return count;
    }

    /**
     * Gets the selected element of the ChoiceGroup.
     * In EXCLUSIVE and POPUP modes, the result is the selected element,
     * or -1 if none is selected.
     * In MULTIPLE mode this method always returns -1.
     *
     * @return Index of the selected element or -1
     */
    @Override
    public int getSelectedIndex()
    {
        return getSelectedIndexImpl();
    }

    /**
     * Implementation specific method for processing getSelectedIndex events.
     *
     * @return Index of the selected element or -1
     */
    private int getSelectedIndexImpl()
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        // A MULTIPLE group has no single selected index
        if (data.choiceType == MULTIPLE)
        {
            return -1;
        }
        // Else the first selected element
        for (int i = 0; i < data.choices.size(); i++)
        {
            // The first selected element wins if several are selected.
            if (((ChoiceElement)data.choices.elementAt(i)).selected)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gets the number of elements in the ChoiceGroup.
     *
     * @return size of ChoiceGroup
     */
    @Override
    public int size()
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        return data.choices.size();
    }

    /**
     * Gets the font used to render the element referenced
     * by elementNum. Note that the font in a ChoiceGroup is a property
     * of each element and not of the ChoiceGroup as a whole.
     *
     * @param elementNum Index of element
     * @return Font used for element
     * @throws IndexOutOfBoundsException If elementNum is invalid
     */
    @Override
    public Font getFont(int elementNum)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        if (elementNum < 0 || elementNum >= data.choices.size())
        {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        return ((ChoiceElement)data.choices.elementAt(elementNum)).font;
    }

    /**
     * Sets the font used to render the element referenced
     * by elementNum.
     * If the font is null, the default font will be used.
     * Note that the font in a ChoiceGroup is a property
     * of each element and not of the ChoiceGroup as a whole.
     *
     * @param elementNum Index of element
     * @param font Font used for element
     * @throws IndexOutOfBoundsException If elementNum is invalid
     */
    @Override
    public void setFont(int elementNum, Font font)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        if (elementNum < 0 || elementNum >= data.choices.size())
        {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        theChoiceGroupProxy.setFont(elementNum, font);
    }

    /**
     * Implementation specific method for processing setFont events.
     *
     * @param elementNum Index of element
     * @param font Font used for element
     */
    final void setFontImpl(int elementNum, Font font)
    {
        ChoiceGroupItem data = (ChoiceGroupItem)itemData;
        ChoiceElement element = (ChoiceElement)data.choices.elementAt(elementNum);
        // A null font falls back to the default Font.getFont(0).
        element.font = (font == null) ? Font.getFont(0) : font;
        // fontHandle must follow font whenever the font changes.
        element.layout = element.font.theR2dFont;
        itemDataChanged(new Integer(elementNum));
    }

    /**
     * Gets the fit policy property of the ChoiceGroup.
     *
     * @return The Fit Policy
     */
    @Override
    public int getFitPolicy()
    {
        // The fit policy is stored in choiceFlags.
        return ((ChoiceGroupItem)itemData).choiceFlags;
    }

    /**
     * Sets the fit policy property of the ChoiceGroup.
     *
     * @param fitPolicy The Fit Policy
     * @throws IllegalArgumentException if fitPolicy is invalid
     */
    @Override
    public void setFitPolicy(int fitPolicy)
    {
        if ((fitPolicy != ChoiceGroup.TEXT_WRAP_DEFAULT)
             && (fitPolicy != ChoiceGroup.TEXT_WRAP_ON)
             && (fitPolicy != ChoiceGroup.TEXT_WRAP_OFF))
        {
            throw new IllegalArgumentException("Invalid Fit Policy");
        }

        // Only the three TEXT_WRAP values reach the proxy.
        theChoiceGroupProxy.setFocus(fitPolicy);
    }

    /**
     * Implementation specific method for processing setFitPolicy events.
     *
     * @param fitPolicy The Fit Policy
     */
    final void setFitPolicyImpl(int fitPolicy)
    {
        ((ChoiceGroupItem)itemData).choiceFlags = fitPolicy;
        itemDataChanged();
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Item#createProxies()
     */
    @Override
    void createProxies()
    {
        super.createProxies();

        ChoiceGroupListenerWrapper listenerWrapper = 
            new ChoiceGroupListenerWrapper(theChoiceGroupListener);
        
        // Wraps the listener created in createListeners(), which must already have run.
        theChoiceGroupProxy = (ChoiceGroupProxy)
            midletInfo.messageQueue.createEndpoint(
                listenerWrapper, ChoiceGroupListener.family);
        theChoiceGroupProxy.bind(listenerWrapper, midletInfo.messageQueueThread);
        
        new MidletSuiteBinding(this, 
            midletInfo.messageQueue, 
            theChoiceGroupProxy);
    }
    
    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Item#createListeners()
     */
    @Override
    void createListeners()
    {
        super.createListeners();
        
        // Must exist before createProxies() wraps it.
        theChoiceGroupListener = new ChoiceGroupListener(this);
    }
    
    @Override
    void dispose()
    {
        super.dispose();
        
        // Here the proxy is released after the base class disposes.
        midletInfo.messageQueue.releaseEndpoint(theChoiceGroupProxy);
    }
}
