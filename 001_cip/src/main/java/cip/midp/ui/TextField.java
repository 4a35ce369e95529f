/*
 * Implements a text field item with a label, a text box and an input-mode icon, and keeps its
 * state in the TextFieldData of its view. Layout runs through startAction and measureHeight, which
 * size the three widgets made by createSprites, then setLayoutBounds places them and renderContent
 * draws the frame, the focus fill and the mode icon. Keys reach contentView through onAppEvent and
 * onAfterEvent, and the KateInput methods sendChar, sendDeleteChar and clearInput change data.text
 * or data.pendingChar and redraw through refreshDisplay. measure sets the focused flag that
 * getDisplayText uses to show a cursor or pending character, and onClear clears it.
 */
package cip.midp.ui;

import cip.midp.form.ControlItem;
import cip.midp.form.MidletWindowProvider;
import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.comp.DataProvider;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.IconWidget;
import cip.g3.display.KateInput;
import cip.g3.display.KateWidget;
import cip.g3.display.ModeSkin;
import cip.g3.display.Point;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.g3.display.Widget;
import cip.localization.KateProperty;
import cip.logger.LogLevel;
import cip.pool.StringValue2;

public class TextField extends ControlItem implements KateInput {
    /**
     * acceptsCommand matches this command by identity, so it must be the same instance that sits
     * in commandsWithBackspace.
     */
    AppEvent backspaceCommand = new AppDescriptor("<<", true, 0, null);
    /**
     * Four command slots; getSubItems gives editable fields the set with backspace in the second
     * slot.
     */
    private final AppEvent[] defaultCommands = {null, null, null, null};
    private final AppEvent[] commandsWithBackspace = {null, backspaceCommand, null, null};

    /**
     * Read once at class load through a cast, so MidletWindowProvider must already provide a
     * ModeSkin when TextField is first used.
     */
    private static final Callback lineIconRightBounds =
            ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).lineIconRightBounds;
    private static final Callback kateLabelBounds =
            ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).kateLabelBounds;

    private TextWidget labelView = null;
    private KateWidget contentView = null;
    private IconWidget imageView = null;
    private boolean focused = false;
    /**
     * Label text height from the last startAction or measureHeight; setLayoutBounds uses it to
     * place the icon below the label.
     */
    private int labelHeight = 0;

    public TextField(String label, DataProvider dataSource, AppEvent view) {
        super(label, dataSource, view);
        this.view = view;
        // The inherited value must be a ModeSkin, or the cast fails; its text field frame is what
        // renderContent draws behind the text.
        contentRenderer = ((ModeSkin) value).textFieldFrame;
        overlayRenderer = pageRenderer;
    }

    @Override
    protected Widget[] createSprites() {
        // The widgets start with empty bounds and get their sizes later from startAction,
        // measureHeight and setLayoutBounds; the array order is label, content, image.
        labelView = new TextWidget(this, null, emptyBounds,
                "", 1,
                0, new ColorValue(255, 50, 50, 50), defaultFont);
        labelView.setFont(R2d.getDefaultFont());
        contentView = new KateWidget(this, null,
                emptyBounds, "",
                1, 0,
                ColorValue.BLACK, Skin.kateFont, contentRenderer);
        imageView = new IconWidget(this, null, emptyBounds, null,
                lineIconRightBounds, Point.ORIGIN);
        return new Widget[]{labelView, contentView, imageView};
    }

    @Override
    public void startAction(int width, int maxHeight) {
        // Example: width 200, editable, icon 24 wide gives maxTextWidth 190, imageWidth 22 and
        // space 20, so contentView is given 148.
        int maxTextWidth = width - 10;

        TextFieldData data = (TextFieldData) getView().getData();
        data.minWidth = width;
        data.prefWidth = width;

        String s1;
        // A focused field shows the cursor or pending character; an unfocused one shows the plain
        // text, one '*' per character when bit 0x10000 of constraints is set, or an empty string
        // for null or empty text.
        if (focused) {
            s1 = getDisplayText();
        } else {
            if (data.text != null && data.text.length() != 0) {
                if ((data.constraints & 0x10000) != 0) {
                    StringBuffer sb =
                            new StringBuffer(data.text.length());
                    for (int i = 0; i < data.text.length(); i++) {
                        sb.append("*");
                    }
                    s1 = sb.toString();
                } else {
                    s1 = data.text;
                }
            } else {
                s1 = "";
            }
        }
        contentView.setText(s1);
        labelView.setText(data.label == null ? "" : data.label + ":");
        int imageWidth = 0;
        int imageHeight = 0;
        int inputOffset = 0;
        int space;
        // Editable fields reserve 20 pixels and count the icon height; read-only ones reserve 10
        // and keep imageHeight at 0, so the icon never raises their height.
        if (data.editable) {
            space = 20;
            imageWidth = imageView.getImageSize().getX() - 2;
            imageHeight = imageView.getImageSize().getY();
        } else {
            imageWidth = imageView.getImageSize().getX();
            space = 10;
        }
        contentView.setBounds(new Rect(0, 0,
                maxTextWidth - imageWidth - space, 0));
        labelView.setBounds(new Rect(0, 0, maxTextWidth, 0));
        int h1 = contentView.getTextSize().getY();
        labelHeight = labelView.getTextSize().getY();

        int maxHeight2 = h1 > imageHeight ? h1 : imageHeight;
        // Example: label 16, text 20, icon 24, editable gives minHeight 16 + 24 + 20 = 60.
        data.minHeight = labelHeight + maxHeight2 + space;
        if (data.prefHeight < data.minHeight) {
            data.prefHeight = data.minHeight;
        }
        if (data.prefHeight > maxHeight) {
            data.prefHeight = maxHeight;
        }
        // Only a locked height keeps the clamped preferred value; otherwise prefHeight is reset to
        // minHeight, even when that exceeds maxHeight.
        if (!data.heightLocked) {
            data.prefHeight = data.minHeight;
        }
    }


    @Override
    public int measureHeight(int width) {
        // Repeats the sizing of startAction without writing TextFieldData, but here the content
        // gets the full width instead of width minus 10.
        int maxWidth = width;

        int imageWidth = 0;
        int imageHeight = 0;
        int space2 = 0;
        int space;
        if (((TextFieldData) getView().getData()).editable) {
            space = 20;
            imageWidth = imageView.getImageSize().getX() - 2;
            imageHeight = imageView.getImageSize().getY();
        } else {
            space = 10;
            imageWidth = imageView.getImageSize().getX();
        }
        contentView.setBounds(new Rect(0, 0,
                maxWidth - imageWidth - space, 0));

        labelView.setBounds(new Rect(0, 0,
                width - 10, 0));

        int h1 = contentView.getTextSize().getY();
        labelHeight = labelView.getTextSize().getY();
        if (labelView.getText().length() == 0) {
            // measure the height of an empty label with a placeholder
            String s = labelView.getText();
            labelView.setText(" ");
            labelHeight = labelView.getTextSize().getY();
            // Puts the empty label back, so only labelHeight changes.
            labelView.setText(s);
        }
        int maxHeight2 = h1 > imageHeight ? h1 : imageHeight;
        int height = labelHeight + maxHeight2 + space;
        return height;
    }

    @Override
    public final void setLayoutBounds(final Rect clip) {

        // Starts as the full icon width and is reduced by 2 for editable fields, as in
        // startAction.
        int width = imageView.getImageSize().getX();
        // clip is inset before the copies below are made, so every rectangle derives from the
        // inset clip.
        clip.inset(5);


        Rect boxBounds = new Rect(clip);
        Rect imageBounds = new Rect(clip);
        imageBounds.setWidth(lineIconRightBounds.getWidth());
        imageBounds.setHeight(lineIconRightBounds.getHeight());
        // The icon sits 2 pixels below the label line; editable fields also move it to the right
        // edge of the clip.
        imageBounds.translateY(labelHeight + 2);

        if (((TextFieldData) getView().getData()).editable) {
            imageBounds.translateX(clip.getWidth() - imageView.getImageSize().getX() - 2);
            width = imageView.getImageSize().getX() - 2;
        }

        // Content starts 10 right of the clip and one label font height plus 5 below it; its
        // height is the larger of the text height and one font line, so empty text still gets a
        // line.
        Rect content = new Rect(clip.getX() + 10,
                clip.getY() + labelView.getFont().getHeight() +
                        5,
                clip.getWidth() -
                        width -
                        10,
                Math.max(contentView.getTextSize().getY(), contentView.getFont().getHeight())
        );

        labelView.setRect(boxBounds);
        contentView.setRect(content);
        imageView.setBounds(imageBounds);
    }

    @Override
    public final void renderContent(Container c, Rect gsclip,
                                   Rect clip) {
        // The frame is drawn first so the focus fill lies over it.
        contentRenderer.draw(gsclip, c.getCanvas(),
                gsclip.getPosition(), Point.ORIGIN,
                clip, 0);

        if (isFocused()) {
            c.getCanvas().fillRect(Skin.colorKateText, gsclip, gsclip, 0);
        }

        if (!labelView.getText().equals("")) {
            labelView.setSelected(false);
        }
        TextFieldData data = (TextFieldData) getView().getData();

        // The icon follows getMode and is made visible only for a focused editable field; any
        // other field hides it.
        if (isFocused() && data.editable) {
            Callback iconAlphaMode;
            Object o =
                    getModeIcon(getMode());
            if (o != null) {
                iconAlphaMode = (Callback) o;
                imageView.setImage(iconAlphaMode);
                imageView.setVisible(true);
            }
        } else {
            imageView.setVisible(false);
        }
        // Editable fields get kateLabelBounds tiled over the content bounds shrunk by 2.
        if (data.editable) {
            Rect lineBounds = new Rect(contentView.getBounds());
            lineBounds.shrink(2);
            drawTiles(lineBounds, kateLabelBounds, c);
        }


        if (!contentView.getText().equals("")) {
            contentView.setSelected(false);
        }
    }

    @Override
    protected void onSelectValue(final Object o) {
        // Clears the inherited pending flag; only a TextFieldData value makes the content widget
        // refresh its mode.
        pending = false;
        if (o instanceof TextFieldData) {
            contentView.refreshMode();
        }
    }

    @Override
    public StringValue2 getMode() {
        TextFieldData data = (TextFieldData) getView().getData();
        // The low 16 bits of constraints pick the mode: 2 numeric, 3 phone, 5 decimal; any other
        // value falls back to the charSet name and then to TEXT_MODE.
        int vMode = data.constraints & 0xffff;
        switch (vMode) {
            case 2:
                return KateProperty.NUMERIC_MODE;
            case 3:
                return KateProperty.PHONE_MODE;
            case 5:
                return KateProperty.DECIMAL_MODE;
            default:
                if (data.charSet.equals("MIDP_UPPERCASE_LATIN")) {
                    return KateProperty.UPPERCASE_MODE;
                } else if (data.charSet.equals("MIDP_LOWERCASE_LATIN")) {
                    return KateProperty.LOWERCASE_MODE;
                }
                return KateProperty.TEXT_MODE;
        }
    }

    @Override
    public void onAppEvent(KeyEvent evt) {
        // Read-only fields pass no keys to the content widget.
        if (((TextFieldData) getView().getData()).editable) {
            contentView.processKey(evt);
        }
    }

    @Override
    public void onAfterEvent(KeyEvent evt) {
        TextFieldData data = (TextFieldData) getView().getData();
        if (data.editable) {
            int vMode = data.constraints & 0xffff;
            // For unmasked numeric or decimal fields the sign key toggles a leading '-': "12"
            // becomes "-12" only when its length is below maxLength and maxLength exceeds 1, while
            // "-12" becomes "12" with no check.
            if (evt == KeyEvent.SIGN_KEY &&
                    (data.constraints & 0x10000) == 0
                    && (vMode == 5 || vMode == 2)) {
                // toggle a leading minus sign
                if (data.text.startsWith("-")) {
                    data.text = data.text.substring(1, data.text
                            .length());
                    refreshDisplay();
                } else {
                    if (data.text.length() < data.maxLength) {
                        if (data.maxLength > 1) {
                            data.text = "-" + data.text;
                            refreshDisplay();
                        }
                    }
                }

            }
            // Every key on an editable field, the sign key included, is also passed to
            // contentView.keyReleased.
            contentView.keyReleased(evt);
        }
    }

    @Override
    public void onFinishEvent(KeyEvent evt) {

    }

    @Override
    public void clearInput() {
        TextFieldData data = (TextFieldData) getView().getData();
        // Commits the pending character: it is cleared first, then sendChar appends it if
        // isValidInput allows and redraws.
        char pending = data.pendingChar;
        data.pendingChar = '\0';
        sendChar(pending);
    }

    /**
     * Stores letter as the pending character that getDisplayText shows after the text, without
     * changing data.text.
     */
    @Override
    public void sendDeleteChar(char letter) {
        ((TextFieldData) getView().getData()).pendingChar = letter;
        refreshDisplay();
    }

    @Override
    public void sendChar(char letter) {
        TextFieldData data = (TextFieldData) getView().getData();
        // endCheck is false, so unfinished input such as a lone '-' is accepted while typing; a
        // rejected character also clears the pending one, and the field redraws either way.
        if (isValidInput(data.text + letter,
                ((TextFieldData) getView().getData()).constraints, false)) {
            data.text = data.text + letter;
        } else {
            data.pendingChar = '\0';
        }

        refreshDisplay();
    }

    @Override
    public boolean isBusy2() {
        TextFieldData data = (TextFieldData) getView().getData();
        // True once the text length equals maxLength.
        return (data.text.length() == data.maxLength);
    }

    private String getDisplayText() {
        TextFieldData data = (TextFieldData) getView().getData();
        String text = new String();

        // '_' marks the cursor of a focused editable field; a pending character replaces it, and
        // read-only or unfocused fields show neither.
        String pendingChar = "_";
        if (!data.editable || !focused) {
            pendingChar = "";
        }

        // Masked text shows one '*' per character but the pending character in clear: text "ab"
        // with pending 'c' shows "**c" when focused, or "abc" unmasked.
        if ((data.constraints & 0x10000) != 0) {
            for (int i = 0; i < data.text.length(); i++) {
                text = text + "*";
            }
            if (focused) {
                text += (data.pendingChar == '\0') ? pendingChar : data.pendingChar +
                        "";
            }
        } else {
            if (focused) {
                text = data.text +
                        ((data.pendingChar == '\0') ? pendingChar : data.pendingChar + "");
            } else {
                text = data.text;
            }
        }
        return text;
    }

    public static boolean isValidInput(String str, int confInput,
                                       boolean endCheck) {
        // With endCheck true a lone '-' or a lone '.' is rejected as unfinished; any mode other
        // than 2, 3 or 5 accepts every string.
        int dashIndex = str.indexOf('-');
        int integerInput = confInput & 0xffff;

        switch (integerInput) {
            case 5: {
                //Dashes must be at the start
                if (dashIndex > 0) {
                    return false;
                }
                //At most one dash;
                else if (dashIndex != -1) {
                    if (str.indexOf('-', dashIndex + 1) != -1) {
                        return false;
                    } else {
                        //-- should be at least one digit after the dashe
                        if (endCheck && str.length() == 1) {
                            return false;
                        }
                    }
                }

                // Example: "-1.5" passes, "1-2" fails at the dash check and "1.2.3" fails at the
                // second point.
                int decIndex = str.indexOf('.');
                //At most one decimal point
                if (decIndex != -1) {
                    if (str.indexOf('.', decIndex + 1) != -1) {
                        return false;
                    } else {
                        //Should be at least digit after the decimal point
                        if (endCheck && str.length() == 1) {
                            return false;
                        }
                    }
                }

                for (int i = 0; i < (int) str.length(); i++) {
                    char c = str.charAt(i);
                    // Codes 48 to 57 are '0' to '9', 46 is '.' and 45 is '-'.
                    if (!((c >= 48 && c <= 57) || c == 46 || c == 45)) {
                        return false;
                    }
                }
                break;
            }
            case 3: {
                // Phone mode allows only digits, '*' and '#', with no rule on their order.
                for (int i = 0; i < (int) str.length(); i++) {
                    if ("0123456789*#".indexOf(str.charAt(i)) < 0)
                        return false;
                }
                break;
            }
            // Numeric mode keeps the dash rules of decimal mode but allows no '.'.
            case 2: {
                if (dashIndex > 0) {
                    return false;
                } else if (dashIndex != -1) {
                    if (str.indexOf('-', dashIndex + 1) != -1) {
                        return false;
                    } else {
                        //-- should be at least one digit after the dash
                        if (endCheck && str.length() == 1) {
                            return false;
                        }
                    }
                }

                for (int i = 0; i < (int) str.length(); i++) {
                    char c = str.charAt(i);
                    if (!((c >= 48 && c <= 57) || c == 45)) {
                        return false;
                    }
                }
                break;
            }
        }
        return true;
    }

    @Override
    protected boolean acceptsCommand(AppEvent e) {
        boolean handled = false;
        // Backspace drops the last character of the text; other commands are not acted on here.
        if (e == backspaceCommand) {
            deleteLastChar();
        }
        return handled;
    }

    private void updateContent() {
        // Unlike refreshDisplay, this sets the text without calling notifyUpdate.
        String s = getDisplayText();
        contentView.setText(s);
    }

    private void deleteLastChar() {
        TextFieldData data = (TextFieldData) getView().getData();
        // Null text is left alone, and empty text changes nothing.
        if (data.text == null) {
            return;
        }
        if (data.text.length() > 0) {
            data.text = data.text.substring(0, data.text.length() - 1);
            refreshDisplay();
        }
    }

    private void refreshDisplay() {
        contentView.setText(getDisplayText());
        // The shown text is set before notifyUpdate, so the update sees the new text.
        notifyUpdate();
    }

    @Override
    public boolean measure(final int dir,
                                     final int viewportWidth, final int viewportHeight,
                                     final int[] visRect_inout) {
        TextFieldData data =
                (TextFieldData) getView().getData();
        boolean retval = false;
        // dir 0 only focuses, and 5 and 2 focus and keep the traversal; any other unlisted value
        // is logged and returns false. Every path ends with fillBounds writing into visRect_inout.
        switch (dir) {
            case 0:
                if (!focused) {
                    focused = true;
                    refreshDisplay();
                }
                retval = true;
                break;
            case 1:
            case 6:
                // A focused field keeps the traversal (true) unless canLeave lets the focus go; in
                // the compact layout it always lets it go. An unfocused field takes focus first.
                if (focused) {
                    if (!useCompactLayout) {
                        retval = !data.canLeave;
                    } else {
                        retval = false;
                    }
                } else {
                    focused = true;
                    retval = true;
                }
                refreshDisplay();
                break;
            case 5:
            case 2:
                focused = true;
                retval = true;
                refreshDisplay();
                break;
            default:
                // The message string is built only when DEBUG is loggable.
                if (MidpLcduiLog.isLoggable(LogLevel.DEBUG)) {
                    MidpLcduiLog.debugInterface.debug(this.getClass().getName(), "?",
                            "TFD::traverse--(Cannot Handle direction:" + dir + ")\n");
                }
        }
        fillBounds(visRect_inout);
        return retval;
    }

    @Override
    public void onClear() {
        // Dropping focus removes the cursor and pending character from the shown text.
        focused = false;
        updateContent();
    }

    @Override
    protected AppEvent[] getSubItems() {
        return ((TextFieldData) getView().getData()).editable ? commandsWithBackspace : defaultCommands;
    }

    /** The icons of the input modes, by mode. */
    private static final java.util.Hashtable modeIcons = new java.util.Hashtable();

    /**
     * @return the icon of an input mode: the image /icons/Mode-&lt;mode&gt;.png
     */
    private static synchronized Object getModeIcon(StringValue2 mode) {
        // The synchronized method makes the lookup and the put one step, so each mode gets one
        // Resource; the static cache is shared by all fields and is never emptied.
        Object icon = modeIcons.get(mode);
        if (icon == null) {
            icon = new cip.g3.display.Resource("/icons/Mode-" + mode + ".png", 0);
            modeIcons.put(mode, icon);
        }
        return icon;
    }
}
