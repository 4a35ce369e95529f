/*
 * Full-screen text entry that edits an InputModeData taken from its AppEvent listener.
 * Characters arrive through onCharacter, onText, sendChar and clearInput. Each is checked with
 * TextFieldView.isValidInput, appended and written back to the container, and then refreshItems
 * wraps the display text into one StatusPanel per line and redraws. onShow must run before
 * onAttach and setData, because it creates the caret and list they use; onHide detaches and
 * destroys them. Constraint bits decide masking, the cursor, key handling and the reported mode.
 */
package cip.midp.ui;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.comp.ComponentDataSource;
import cip.comp.DataProvider;
import cip.comp.ComponentGroup;
import cip.comp.ViewState;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.KateInput;
import cip.g3.display.KateWidget;
import cip.g3.display.ListScreen;
import cip.g3.display.ModeSkin;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.input.userio.CharacterListener;
import cip.input.userio.InputManager;
import cip.ui.view.Describable;
import cip.ui.view.StatusPanel;
import cip.localization.KateProperty;
import cip.system.SystemManager;
import cip.pool.PropertyList;
import cip.pool.StringValue2;

public class TextInputForm extends ListScreen implements KateInput, CharacterListener, Describable
{
    private InputModeData inputData;
    /**
     * Number of live panels in items; onHide destroys exactly this many.
     */
    private int itemCount = 0;
    StatusPanel[] items;
    KateWidget caret;
    /** The rows (one StatusPanel per wrapped line), laid out one below the other in window. */
    ComponentGroup itemList;
    /** Container of the caret, a child of window; cancelling the caret's input hides it. */
    Container inputBox;
    private final AppEvent container;
    /**
     * Character shown after the text in place of the cursor until it is committed or rejected;
     * '\0' means none.
     */
    private char pendingChar = '\0';

    public TextInputForm(DataProvider data, AppEvent listener)
    {
        super(data, listener);
        // The listener must be a AppEvent whose data is an InputModeData, or construction
        // throws ClassCastException.
        container = (AppEvent)listener;
        inputData = (InputModeData)container.getData();
    }

    @Override
    protected boolean acceptsKeys()
    {
        return true;
    }

    @Override
    protected boolean acceptsTouch()
    {
        return true;
    }

    @Override
    protected boolean isFocused()
    {
        return true;
    }

    @Override
    protected boolean isEditing()
    {
        return true;
    }

    @Override
    protected void layoutWindow()
    {
        createWindow();
        window.setOffsetBounds(bounds, Point.ORIGIN);
        // the first layout (in the window of the page) makes the rows and the caret
        if (caret == null)
            onShow();
        else
            caret.cancelInput();
    }

    @Override
    protected Rect getIconBounds()
    {
        Object icon = null;
        icon = getIcon(container.getState());
        Callback cb;
        if (icon == null)
        {
            ComponentDataSource cds = (ComponentDataSource)SystemManager.getModuleForClass(ComponentDataSource.class).getInterface(ComponentDataSource.class);
            cb = (Callback)cds.getItem((ItemStyles.labelStyle).getId());
        }
        else
        {
            cb = (Callback)icon;
        }
        // Without a state icon, the label-style item from ComponentDataSource is used. The icon is
        // right-aligned with a 4-pixel margin in a 298-wide area and centred in a 22-high band;
        // for example, a 16x16 icon gives x 278 and y 3.
        int x = 298-cb.getCanvasWidth()-4;
        int y = (22-cb.getCanvasHeight())/2;
        return new Rect(x, y, cb.getCanvasWidth(), cb.getCanvasHeight());
    }

    @Override
    public void onReset()
    {
    }

    @Override
    public void setData(Object data)
    {
        // Before onShow has created the caret, onShow's initData loads the data.
        inputData = (InputModeData)data;
        if (caret == null)
            return;
        caret.refreshMode();
        refreshItems();
    }

    private void refreshItems()
    {
        // The display text is wrapped to the width of a panel's text box, and each wrapped line
        // gets its own panel.
        String[] sArray = Skin.textFont.wrapText(getDisplayText(), Skin.messageBounds.getWidth());
        addChild(window);
        StatusPanel[] toRemove = null;
        if (items != null)
        {
            // When the line count changes, panels are kept by position, surplus ones are held in
            // toRemove, and new panels are created only for added lines; for example, going from 3
            // lines to 2 keeps panels 0 and 1 and queues panel 2.
            if (items.length != sArray.length)
            {
                StatusPanel[] temp = new StatusPanel[sArray.length];
                System.arraycopy(items, 0, temp, 0, (items.length<temp.length)?items.length:temp.length);
                if (items.length > sArray.length)
                {
                    toRemove = new StatusPanel[items.length-sArray.length];
                    for (int i=sArray.length; i < items.length; i++)
                    {
                        toRemove[i-sArray.length] = items[i];
                    }
                }
                else
                {
                    for (int i=items.length; i < sArray.length; i++)
                    {
                        temp[i] = new StatusPanel(sArray[i], (DataProvider)dataProvider, new AppDescriptor(sArray[i], true, 0, null));
                        temp[i].setListener(eventSource);
                        temp[i].start();
                    }
                }
                items = temp;
                itemCount = sArray.length;
            }
            // refresh the text of all line panels
            for (int i=0; i < itemCount; i++)
            {
                AppEvent view = items[i].getView();
                // Labels are compared by reference, so an equal but distinct string is set again.
                if (view.getLabel() != sArray[i])
                {
                    view.setLabel(sArray[i]);
                }
            }
        }
        else
        {
            // The first call builds a panel for every wrapped line.
            itemCount = sArray.length;
            items = new StatusPanel[sArray.length];
            for (int i=0; i < itemCount; i++)
            {
                items[i] = new StatusPanel(sArray[i], (DataProvider)dataProvider, new AppDescriptor(sArray[i], true, 0, null));
                items[i].setListener(eventSource);
                items[i].start();
            }
        }
        PropertyList rows = new PropertyList();
        for (int i=0; i < itemCount; i++)
        {
            rows.add(items[i]);
        }
        itemList.setItems(rows);
        itemList.layout(new ViewState(new Rect(0, 0, bounds.getWidth(), bounds.getHeight()), window));
        dirty = true;
        draw();
        // surplus panels are released only after the list has been redrawn
        if (toRemove != null)
        {
            for (int i=0; i < toRemove.length; i++)
            {
                toRemove[i].stop();
            }
        }
    }

    @Override
    protected void onShow()
    {
        // The list view and the caret are created anew on each show; the caret stays hidden and
        // initData loads the current input data.
        createWindow();
        // the rows scroll to the line being typed, the last, which is not given the focus
        itemList = new ComponentGroup(null)
        {
            @Override
            public void layout(ViewState start)
            {
                index = size() - 1;
                super.layout(start);
            }
        };
        parentWindow = window;
        inputBox = new Container(getComponentName() + "-input", window, Skin.modeBodyBounds, 0);
        caret = new KateWidget(this, inputBox, Skin.modeBodyBounds, getDisplayText(), 1, 0, ColorValue.BLACK, Skin.kateFont, ((ModeSkin) value).kateBounds);
        caret.setParent(window);
        caret.setVisible(false);
        initData(inputData);
    }

    @Override
    protected void onHide()
    {
        // Detaching first stops keypad and navigation events and the character listener before the
        // panels and caret are released.
        onDetach();
        for (int i=0; i < itemCount; i++)
        {
            items[i].stop();
        }
        itemCount = 0;
        items = null;
        caret.dispose();
        inputBox.dispose();
    }

    /** The window of the screen, made on first use in the layout record's window and bounds. */
    private void createWindow()
    {
        if (window == null)
        {
            if (bounds == null)
            {
                bounds = new Rect(Skin.modeBodyBounds);
            }
            window = new Container(getComponentName(), parentWindow, bounds, 0);
        }
    }

    @Override
    protected void onAttach()
    {
        eventSource.receiveKeypadEvents(true);
        eventSource.receiveNavigationEvents(true);
        eventSource.receiveFeatureEvents(true);
        InputManager inputManager = (InputManager)SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
        // Registering as the character listener routes typed characters to onCharacter;
        // refreshItems then shows the current text.
        inputManager.setCharacterListener(this);
        if (itemList != null)
            refreshItems();
    }

    @Override
    protected void onDetach()
    {
        eventSource.receiveKeypadEvents(false);
        eventSource.receiveNavigationEvents(false);
        eventSource.receiveFeatureEvents(false);
        InputManager inputManager = (InputManager)SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
        inputManager.clearCharacterListener(this);
    }

    @Override
    protected void onPaint()
    {
    }

    @Override
    protected void onLayout()
    {
    }

    /**
     * Methods for use with TextBox and curses.
     */
    @Override
    public void onCharacter(char singlemic)
    {
        sendChar(singlemic);
    }

    @Override
    public void clearInput()
    {
        // pass the pending char
        char ch = pendingChar;
        // The pending char is cleared before sendChar, so a rejected char is not shown again; with
        // nothing pending, nothing is sent.
        pendingChar = '\0';
        if (ch != '\0')
            sendChar(ch);
    }

    @Override
    public void sendDeleteChar(char ch)
    {
        // The char is only displayed, not added to the text; clearInput later commits it through
        // sendChar.
        pendingChar = ch;
        inputManager().setCharacterListener(this);
        refreshItems();
    }

    @Override
    public void onBackspace()
    {
        // Null or empty text leaves everything unchanged.
        if (inputData.text!=null && inputData.text.length()>0)
        {
            // adjust data
            inputData.text = inputData.text.substring(0, inputData.text.length()-1);
            // sync
            inputManager().setCharacterListener(this);
            container.setData(inputData);
            refreshItems();
        }
    }
    
    public void onText(String input)
    {
        // Only the first character is used, and an empty string throws
        // StringIndexOutOfBoundsException.
        sendChar(input.charAt(0));
    }

    @Override
    public void sendChar(char singlemic)
    {
        // The whole candidate text is validated against the constraints; a rejected char also
        // drops any pending char and redraws, leaving the text as it was.
        if (TextField.isValidInput(inputData.text+singlemic, inputData.getConstraints(), false))
        {
            inputData.text = inputData.text+singlemic;
            inputManager().setCharacterListener(this);
            container.setData(inputData);
            refreshItems();
        }
        else
        {
            pendingChar = '\0';
            refreshItems();
        }
    }

    @Override
    public boolean isBusy2()
    {
        // Busy exactly when the text length equals maxLength.
        return inputData.text.length()==inputData.maxLength;
    }

    @Override
    public String getTitle()
    {
        return inputData.text;
    }

    @Override
    public String getDescription()
    {
        return inputData.text;
    }

    private static InputManager inputManager()
    {
        return (InputManager)SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
    }

    private String getDisplayText()
    {
        int constraints = inputData.getConstraints();
        // Without the 0x20000 bit an underscore cursor follows the text, and the 0x10000 bit shows
        // each character as a star. A pending char replaces the cursor; for example, masked text
        // "ab" with pending 'c' shows "**c".
        String cursor = ((constraints & 0x20000) == 0)?"_":"";
        if ((constraints & 0x10000) != 0)
        {
            String turd = new String();
            // add stars to the length of the text string
            for (int i = 0; i < inputData.text.length(); i++)
            {
                turd = turd + "*";
            }
            return turd + (pendingChar != '\0'?pendingChar+"":cursor);
        }
        return inputData.text + (pendingChar != '\0'?pendingChar+"":cursor);
    }

    @Override
    public StringValue2 getMode()
    {
        // The low 16 bits pick the numeric, phone or decimal mode; other values fall back to the
        // character set, so the digit set also reports numeric.
        switch (inputData.getConstraints() & 0xFFFF)
        {
            case 2:
                return KateProperty.MODE_NUMERIC;

            case 3:
                return KateProperty.MODE_PHONE;

            case 5:
                return KateProperty.MODE_DECIMAL;

            default:
                if (inputData.charSet.equals("MIDP_UPPERCASE_LATIN"))
                {
                    return KateProperty.MODE_UPPERCASE;
                }
                else if (inputData.charSet.equals("MIDP_LOWERCASE_LATIN"))
                {
                    return KateProperty.MODE_LOWERCASE;
                }
                else if (inputData.charSet.equals("IS_LATIN_DIGITS"))
                {
                    return KateProperty.MODE_NUMERIC;
                }
                return KateProperty.MODE_TEXT;
        }
    }

    @Override
    public void keyPressed(KeyEvent key)
    {
        // With the 0x20000 bit set, the caret gets no key presses, and keyReleased skips releases
        // the same way.
        if ((inputData.getConstraints() & 0x20000) == 0)
        {
            caret.processKey(key);
        }
    }

    @Override
    public void keyReleased(KeyEvent key)
    {
        int constraints = inputData.getConstraints();
        if ((constraints & 0x20000) == 0)
        {
            int mode = constraints&0xFFFF;
            // special case: toggle '-' sign, for DECIMAL and NUMERIC
            if (KeyEvent.KEY_HASH == key && (constraints & 0x10000) == 0 && (mode == 5 || mode == 2))
            {
                // Hash toggles a leading minus without isValidInput or container.setData. Adding
                // it needs the length below maxLength and a maxLength above 1; for example, "12"
                // with maxLength 3 becomes "-12".
                if (inputData.text.startsWith("-"))
                {
                    // remove '-'
                    inputData.text = inputData.text.substring(1, inputData.text.length());
                    refreshItems();
                }
                else if (inputData.text.length() < inputData.maxLength)
                {
                    if (inputData.maxLength > 1)
                    {
                        // add '-'
                        inputData.text = "-" + inputData.text;
                        refreshItems();
                    }
                }
            }
            // The caret still receives every release, including the hash that toggled the sign.
            caret.keyReleased(key);
        }
    }
}
