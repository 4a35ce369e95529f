package cip.ui.view;

import cip.app.AppEvent;
import cip.app.AppListener;
import cip.app.AppManager;
import cip.app.KeyEvent;
import cip.app.MessageService;
import cip.app.Notification;
import callui.InputModeProperty;
import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.pool.StringValue2;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.IconWidget;
import cip.g3.display.KateInput;
import cip.g3.display.KateWidget;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.TextCursor;
import cip.g3.display.TextWidget;
import cip.g3.display.Texturable;
import cip.input.userio.KeypadInput;
import cip.input.userio.InputManager;
import cip.localization.KateProperty;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.system.SystemListener;
import cip.system.SystemManager;

/**
 * This class implements the drawing and data entry for a text entry field.
 * It processes both keypad keys and character keys, depending on the input mode.
 */

public class TextEntryField extends ItemLayout implements Texturable, KateInput, KeypadInput, Describable
{
    private KateWidget textNode;
    private String prefix = "";
    private String label;
    private String initialText;
    private String text = "";
    private char pendingChar = '\u0000';
    private StringValue2 stringValue;
    private boolean masked;
    private String displayText = "";
    private IconWidget dialogNode = null;
    protected boolean hasDialog = false;
    private Callback drawCallback;
    private Rect leftIconBounds = new Rect(Skin.DIALOG_ICON_RECT);
    private Rect hitBounds = new Rect(Point.ORIGIN, Size.ZERO);
    private ColorValue activeColor = Skin.TEXT_COLOR;
    private ColorValue inactiveColor = Skin.TEXT_COLOR_INACTIVE;
    private final MessageService messageService;
    private Notification notification;
    private AppManager appManager;
    private boolean keysSuspended = false;
    private IconWidget leftArrow = null;
    private IconWidget rightArrow = null;
    private IconWidget atIcon = null;
    private boolean labelFocused = false;
    private TextCursor caret;
    protected InputModeProperty inputMode = (InputModeProperty) SystemManager.getPropertyManager()
            .getProperty("device.system.modules.callui.dialinputmode");
    private int maxLength;

    public TextEntryField(String key, String title, DataProvider feature, AppEvent feed, String prompt, StringValue2 mode, String initialText, boolean masked, int maxLength)
    {
        super(key, feature, feed);
        this.label = prompt;
        this.initialText = initialText;
        if (!isEditable()) this.text = initialText;
        this.maxLength = maxLength;
        stringValue = mode;
        this.masked = masked;
        prefix = title;
        messageService = (MessageService) SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
        // onAttach (suspendKeys) can run before the first record arrives (ComponentGroup.layout attaches first).
        appManager = (AppManager) SystemManager.getModuleForClass(AppManager.class).getInterface(AppManager.class);
        caret = new TextCursor(this);
        resetCaret();
    }

    private void suspendKeys()
    {
        if (appManager.isEnabled())
        {
            appManager.setEnabled(false);
            keysSuspended = true;
        }
    }

    private void resumeKeys()
    {
        if (keysSuspended)
        {
            appManager.setEnabled(true);
            keysSuspended = false;
        }
    }

    private String composeDisplayText()
    {
        if (isMasked())
        {
            String result = new String();
            for (int i = 0; i < text.length(); i++) result = result + "*";
            return result + (pendingChar != '\u0000' ? pendingChar + "" : "");
        }
        else return text + (pendingChar != '\u0000' ? pendingChar + "" : "");
    }

    @Override
    public void onRefresh()
    {
        ViewState holder = getRecordRaw();
        Rect bounds = (Rect) holder.bounds;
        Container canvas = (Container) holder.container;
        Rect textRect;
        if (hasDialog)
        {
            drawCallback = (Callback) lookupIndicator(getIndicatorId());
            dialogNode.setContainer(canvas);
            textRect = new Rect(Skin.DIALOG_TEXT_RECT);
        }
        else if (labelFocused)
        {
            textRect = new Rect(Skin.EDIT_TEXT_RECT);
        }
        else
        {
            textRect = new Rect(Skin.TEXT_RECT);
            textRect.setWidth(textRect.getWidth() - 36);
        }
        if (!prefix.equals(""))
            displayText = prefix + ": " + caret.render(isFocused(), isMasked(), pendingChar);
        else displayText = caret.render(isFocused(), isMasked(), pendingChar);
        textNode.setContainer(canvas);
        if (isFocused())
        {
            currentFont = focusedFont;
            activeColor = Skin.FOCUS_TEXT_COLOR;
            inactiveColor = Skin.FOCUS_TEXT_COLOR_INACTIVE;
        }
        else
        {
            currentFont = normalFont;
            activeColor = Skin.TEXT_COLOR;
            inactiveColor = Skin.TEXT_COLOR_INACTIVE;
        }
        textNode.setText(displayText);
        Rect shrunkBounds = layoutText(new Rect(bounds), currentFont, canvas);
        Point nodeOrigin = new Point(0, bounds.getY());
        Size expectedSize = textNode.getTextSize();
        if (!labelFocused) if (expectedSize.getHeight() > textRect.getHeight())
            textRect.setHeight(expectedSize.getHeight() + 5);
        else textRect.setHeight(textRect.getHeight() + 5);
        textNode.setRect(applyCompact(textRect));
        textNode.setPosition(nodeOrigin);
        if (dialogNode != null)
        {
            dialogNode.setCallback(drawCallback);
            dialogNode.setPosition(nodeOrigin);
            dialogNode.update();
            dialogNode.setDirty(false);
        }
        if (labelFocused)
        {
            atIcon.setContainer(canvas);
            leftArrow.setContainer(canvas);
            rightArrow.setContainer(canvas);
            atIcon.setPosition(nodeOrigin);
            leftArrow.setPosition(nodeOrigin);
            rightArrow.setPosition(nodeOrigin);
            updateAtIcon();
            updateLeftArrow();
            updateRightArrow();
        }
        textNode.setColor(item.isActive() ? activeColor : inactiveColor);
        textNode.show();
        textNode.update();
        textNode.setDirty(false);
        canvas.invalidate(shrunkBounds);
    }

    private Rect layoutText(Rect source, Callback callback, Container canvas)
    {
        source.getHeight();
        int xPos = callback.getSize().getWidth();
        int remainingWidth = canvas.getBounds().getWidth() - xPos - 2;
        int textY = source.getBottom();
        Size neededSize = textNode.getTextSize();
        Size textNodeSize = new Size(neededSize.getWidth(), neededSize.getHeight() + 5);
        source.setY(source.getY() + (textNodeSize.getHeight() > Skin.TEXT_RECT.getHeight() + 5 ? textNodeSize.getHeight() : Skin.TEXT_RECT.getHeight() + 5));
        int totalYOffset = source.getBottom() - textY;
        Rect hitArea = new Rect(remainingWidth, textY, xPos, totalYOffset);
        hitBounds = new Rect(remainingWidth, textY, xPos, totalYOffset);
        Rect clipRect = new Rect(remainingWidth, textY, xPos, totalYOffset);
        Rect reformulatedRect = new Rect(Point.ORIGIN, hitArea.getSize());
        callback.draw(reformulatedRect, canvas.getGraphics(), hitArea.getLocation(), Point.ORIGIN, compact ? 2 : 0, 0);
        hitArea.setY(hitArea.getY() + reformulatedRect.getHeight() - 5);
        reformulatedRect.setHeight(5);
        reformulatedRect.setY(callback.getSize().getHeight() - 5);
        if (totalYOffset + textY < canvas.getBounds().getHeight())
            callback.draw(reformulatedRect, canvas.getGraphics(), hitArea.getLocation(), Point.ORIGIN, compact ? 2 : 0, 0);
        return clipRect;
    }

    @Override
    public ViewState computeValue(ViewState holder)
    {
        Rect bounds = (Rect) holder.bounds;
        Size expectedSize;
        if (textNode != null)
        {
            Size neededSize = textNode.getTextSize();
            expectedSize = new Size(neededSize.getWidth(), neededSize.getHeight() + 5);
        }
        else
        {
            displayText = getDescription() + ": " + composeDisplayText() + (isFocused() ? "_" : "");
            expectedSize = Skin.TEXT_FONT.measure(displayText, hasDialog ? Skin.DIALOG_TEXT_RECT.getWidth(): Skin.TEXT_RECT.getWidth());
        }
        if (expectedSize.getHeight() < Skin.TEXT_RECT.getHeight() + 5)
        {
            expectedSize = hasDialog ? new Size(Skin.DIALOG_TEXT_RECT.getWidth(), Skin.DIALOG_TEXT_RECT.getHeight() + 5) : new Size(Skin.TEXT_RECT.getWidth(), Skin.TEXT_RECT.getHeight() + 5);
        }
        bounds.setY(bounds.getY() + expectedSize.getHeight());
        return holder;
    }

    @Override
    protected void onViewAttached(AppEvent event)
    {
        if (event.getData().getClass() == String.class) text = (String) event.getData();
    }

    /**
     * Prepare this field for input. The application manager is suspended while the field is shown.
     */
    @Override
    protected void onRecordChanged()
    {
        appManager = (AppManager) SystemManager.getModuleForClass(AppManager.class).getInterface(AppManager.class);
        suspendKeys();

        if (textNode == null)
        {
            textNode = new KateWidget(this, null, applyCompact(Skin.TEXT_RECT), "", compact ? 0 : 1, 2, item.isActive() ? activeColor : inactiveColor, Skin.TEXT_FONT, titleFont);
            textNode.setVisible(false);
        }

        if (getIndicatorId() != 0)
        {
            hasDialog = true;
            if (dialogNode == null)
            {
                dialogNode = new IconWidget(this, null, applyCompact(leftIconBounds), null, Skin.DIALOG_ICON, Point.ORIGIN);
                dialogNode.setVisible(false);
            }
        }
        refreshFocusState();
    }

    /*
    Unload this field: resume the application manager, stop listening for characters and dispose the widgets.
    */
    @Override
    protected void onStop()
    {
        resumeKeys();
        ((InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class)).clearCharacterListener(this);
        if (textNode != null)
        {
            textNode.dispose();
            textNode = null;
        }
        if (dialogNode != null)
        {
            dialogNode.dispose();
            dialogNode = null;
        }
        if (atIcon != null)
        {
            atIcon.dispose();
            atIcon = null;
        }
        if (rightArrow != null)
        {
            rightArrow.dispose();
            rightArrow = null;
        }
        if (leftArrow != null)
        {
            leftArrow.dispose();
            leftArrow = null;
        }
        if (notification != null) messageService.removeItem(notification);
    }

    /* Register this field as the character listener of the input manager. */
    @Override
    public void onActivate()
    {
        ((InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class)).setCharacterListener(this);
    }

    /* Stop receiving characters from the input manager. */
    @Override
    public void onDeactivate()
    {
        textNode.stopEditing();
        ((InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class)).clearCharacterListener(this);
    }

    @Override
    public void clearView()
    {
    }

    /**
     * Resumes the application manager, stops taking characters and keys and hides the widgets of
     * this field.
     *
     * @see #onAttach
     */
    @Override
    protected void onDetach()
    {
        resumeKeys();
        ((InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class)).clearCharacterListener(this);
        if (textNode != null)
        {
            textNode.setVisible(false);
        }
        if (dialogNode != null)
        {
            dialogNode.setVisible(false);
        }
        if (atIcon != null)
        {
            atIcon.setVisible(false);
        }
        if (leftArrow != null)
        {
            leftArrow.setVisible(false);
        }
        if (rightArrow != null)
        {
            rightArrow.setVisible(false);
        }
    }

    /**
     * Suspends the application manager, takes characters and keys again when this field has the
     * focus and updates the widgets of this field.
     *
     * @see #onDetach
     */
    @Override
    protected void onAttach()
    {
        suspendKeys();
        if (isFocused()) onActivate();
        if (textNode != null)
        {
            textNode.update();
        }
        if (dialogNode != null)
        {
            dialogNode.update();
        }
        if (atIcon != null)
        {
            atIcon.update();
        }
        if (leftArrow != null)
        {
            leftArrow.update();
        }
        if (rightArrow != null)
        {
            rightArrow.update();
        }
    }

    private void insertChar(char c)
    {
        if (!isBusy2())
        {
            String prefix, suffix;
            if (caret.position > 0)
                prefix = text.substring(0, caret.position);
            else prefix = "";
            if (text.length() > 0)
                suffix = text.substring(caret.position, text.length());
            else suffix = "";
            text = prefix + c + suffix;
            caret.move(0);
            listener.setValue(this);
            notifyUpdate();
            notifyDataChanged();
        }
    }

    /**
     * Add the input char to display.
     * @param c Input char.
     */
    @Override
    public void onCharacter(char c)
    {
        if (getMode() != KateProperty.NUMERIC_MODE) insertChar(c);
        else showMessage(Phrases.getPhrase(398));
    }

    /**
     * Insert the input char at the caret position.
     * @param c Input char.
     */
    @Override
    public void sendChar(char c)
    {
        insertChar(c);
    }

    /**
     * Set the pending char that will appear at the editing position.
     * @param c Input pending char.
     */
    @Override
    public void sendDeleteChar(char c)
    {
        this.pendingChar = c;
        listener.setValue(this);
        notifyUpdate();
        notifyDataChanged();
    }

    /**
     * Get the text from input field.
     * @return The text from input field, including the pending char.
     */
    @Override
    public String getText()
    {
        if (pendingChar != '\u0000')
            return text.substring(0, caret.position) + pendingChar + text.substring(caret.position, text.length());
        else return text;
    }

    /**
     * Execute the Backspace key.
     */
    public void backspaceKey()
    {
        onBackspace();
    }

    /**
     * Clear the pending char and insert it into the text. The pending char will be set to '\0'.
     */
    @Override
    public void clearInput()
    {
        char c = this.pendingChar;
        this.pendingChar = '\u0000';
        sendChar(c);
    }

    /**
     * Verify whether the input field is full or not.
     * @return False if the editing text is shorter than maxLength, otherwise True.
     */
    @Override
    public boolean isBusy2()
    {
        if (text.length() < maxLength)
        {
            return false;
        }
        else
        {
            showMessage(Phrases.getPhrase(684));
            return true;
        }
    }

    /**
     * Used to delete the character in the backward direction, the one still being chosen first.
     */
    @Override
    public void onBackspace()
    {
        if (textNode != null) textNode.cancelInput();
        if (text != null && text.length() > 0)
        {
            String prefix, suffix = "";
            if (caret.position > 0)
                prefix = text.substring(0, caret.position - 1);
            else prefix = "";
            suffix = text.substring(caret.position, text.length());
            text = prefix + suffix;
            caret.move(2);
            listener.setValue(this);
            notifyUpdate();
            notifyDataChanged();
        }
    }

    /**
     * Move the cursor to the end of input field.
     */
    public void moveCursorEnd()
    {
        if (caret.position != text.length())
        {
            caret.move(3);
            notifyUpdate();
            notifyDataChanged();
        }
    }

    /**
     * Move the cursor to the start of input field.
     */
    public void moveCursorStart()
    {
        if (caret.position != 0)
        {
            caret.move(4);
            notifyUpdate();
            notifyDataChanged();
        }
    }

    /**
     * Move cursor to start position if the field is editable.
     */
    public void moveStartIfActive()
    {
        if (isEditable()) moveCursorStart();
    }

    /**
     * Move cursor to end position if the field is editable.
     */
    public void moveEndIfActive()
    {
        if (isEditable()) moveCursorEnd();
    }

    /**
     * Whether the entered text is shown masked.
     * @return True if the text is displayed as asterisks.
     */
    public boolean isMasked()
    {
        return masked;
    }

    /**
     * Return the text mode of input field.
     * @return The object that represents the text mode.
     */
    @Override
    public StringValue2 getMode()
    {
        return stringValue;
    }

    public void processKey(KeyEvent event)
    {
        if (!isBusy2())
        {
            if (getMode() == KateProperty.NUMERIC_MODE && (event.equals(KeyEvent.LETTER_KEY) || event.equals(KeyEvent.SYMBOL_KEY)))
            {
                showMessage(Phrases.getPhrase(398));
                return;
            }
            else
                textNode.processKey(event);
        }
    }

    public void releaseKey(KeyEvent event)
    {
        if (!isBusy2())
        {
            if (getMode() == KateProperty.NUMERIC_MODE && (event.equals(KeyEvent.LETTER_KEY) || event.equals(KeyEvent.SYMBOL_KEY)))
            {
                showMessage(Phrases.getPhrase(398));
                return;
            }
            else
                textNode.releaseKey(event);
        }
    }

    @Override
    public boolean accepts(Object point)
    {
        return hitBounds.contains((Point) point);
    }

    private void showMessage(String message)
    {
        if (notification != null) messageService.removeItem(notification);
        notification = new Notification(message, 3);
        messageService.addItemAt(notification, 3000L);
    }

    private void notifyDataChanged()
    {
        if (LogHost.isEnabled(LogLevel.DEBUG))
            LogHost.loggerService.trace(getClass().getName(),
                    "?", "Notifying focus item data change");
        SystemListener[] listeners = SystemManager.getApplicationManager().getListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            ((AppListener) listeners[i]).onNotify();
        }
    }

    protected void updateAtIcon()
    {
        if (atIcon != null && hasFocusedLabel())
        {
            atIcon.update();
            atIcon.paint();
        }
    }

    protected void updateLeftArrow()
    {
        if (leftArrow != null && caret.hasSelectionBefore())
        {
            leftArrow.update();
            leftArrow.paint();
        }
    }

    protected void updateRightArrow()
    {
        if (rightArrow != null && caret.hasSelectionAfter())
        {
            rightArrow.update();
            rightArrow.paint();
        }
    }

    protected boolean hasFocusedLabel()
    {
        return labelFocused;
    }

    protected void setMaxLength(int maxLength)
    {
        this.maxLength = maxLength;
    }

    private void createLabels()
    {
        if (leftArrow == null)
        {
            leftArrow = new IconWidget(this, null, Skin.LEFT_ARROW_RECT, null, Skin.LEFT_ARROW_ICON, Point.ORIGIN);
            leftArrow.setVisible(false);
        }
        if (rightArrow == null)
        {
            rightArrow = new IconWidget(this, null, Skin.RIGHT_ARROW_RECT, null, Skin.RIGHT_ARROW_ICON, Point.ORIGIN);
            rightArrow.setVisible(false);
        }
        if (atIcon == null)
        {
            atIcon = new IconWidget(this, null, Skin.AT_ICON_RECT, null, Skin.AT_ICON, Point.ORIGIN);
            atIcon.setVisible(false);
        }
    }

    public void refreshFocusState()
    {
        labelFocused = isEditable();
        if (labelFocused)
        {
            textNode.setInputFlags(25165824);
            createLabels();
            final int length = initialText.length();
            if (length > 0)
                textNode.releaseKey(KeyEvent.fromChar(initialText.charAt(length - 1)));
        }
        else
            textNode.setInputFlags(0);
    }

    public void resetCaret()
    {
        if (text.length() > 0)
        {
            for (int i = 0; i < text.length(); i++) caret.move(0);
        }
    }

    @Override
    public TextWidget getTextWidget()
    {
        return textNode;
    }

    @Override
    public boolean isEditable()
    {
        return false;
    }

    @Override
    public String getTextValue()
    {
        return text;
    }

    /** The entered text. */
    public String getTitle()
    {
        return getText();
    }

    /** The label shown in front of the text. */
    public String getDescription()
    {
        return prefix;
    }
}
