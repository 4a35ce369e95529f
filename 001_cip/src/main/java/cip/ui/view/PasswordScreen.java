/*
 * Input widget that collects typed text under a header, label and hint. The entry is shown on a
 * preview line, a KateWidget that takes the keypad keys in the input mode of the source.
 * setData copies the label, text, secret flag and source from an AuthInputSource, and refresh
 * builds the four text widgets on first use and then shows them. onShow takes over keypad,
 * navigation, feature and character input and disables the AppManager; onDeactivate, onSuspend and
 * onDetach hand input back. Committed text lives in currentText and an in-progress character in
 * pendingChar, and every edit re-registers the listener and calls draw().
 */
package cip.ui.view;

import cip.app.AppEvent;
import cip.app.AppManager;
import cip.app.KeyEvent;
import cip.comp.DataProvider;
import cip.pool.StringValue2;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.InputWidget;
import cip.g3.display.KateInput;
import cip.g3.display.KateWidget;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.input.userio.InputManager;
import cip.input.userio.KeypadInput;
import cip.localization.Phrases;
import cip.system.SystemManager;

public class PasswordScreen extends InputWidget implements KateInput, KeypadInput, Describable {
    // Set by setData, which the base constructor already calls: no initial values here.
    private String initialText;
    private String currentText;
    private String savedTitle;
    private TextWidget headerField;
    private TextWidget inputField;
    private TextWidget hintField;
    private TextWidget previewField;
    private boolean layoutBuilt = false;
    private StringValue2 sourceRef;
    private boolean secure;
    /**
     * Character still being composed, or 0 when there is none. It is shown after the committed
     * text and committed by clearInput.
     */
    private char pendingChar = 0;
    private Callback activeArea;
    /**
     * Obtained in onShow; the detach, suspend and resume paths use it once the widgets exist.
     */
    private AppManager inputLock;
    private boolean centerText = false;
    /**
     * Label last laid out in inputField, so refresh measures again only when initialText changes.
     */
    private String lastText = "";

    public PasswordScreen(DataProvider q, AppEvent event) {
        super(q, event);
       
        centerText = Skin.isSkinLocale();
    }
    
    @Override
    protected boolean isCompact() {
        // Compact means the body is at least four label lines tall. For example, body 80 and label
        // 20 give 80 < 80, which is false, so the result is true.
        if (Skin.lineBodyBounds.getHeight() < Skin.lineLabelBounds.getHeight() * 4) {
            return false;
        } else { 
            return true;
        }
    }
    
    @Override
    protected boolean usesKeypad() {
        return true;
    }
    
    @Override
    protected void layoutInput() {
        // This is the same callback choice that buildFields makes for activeArea.
        if (isCompact()) {
            lineCallback.render(canvas, Point.ORIGIN);
        } else {
            kateCallback.render(canvas, Point.ORIGIN);
        }

        container.flush();
    }

    @Override
    public void refresh() {
        if (!layoutBuilt) {
            buildFields();
        }
        
        if (headerField != null) {
            headerField.show();
            headerField.refresh();
            headerField.setActive(false);

            // When the label has changed, a field not using the text font goes back to it if the
            // new label is shorter than the last one. The text is then set, and if getTextWidth()
            // exceeds getTextSize().getWidth(), the field switches to the monospace font and the
            // text is set again so it is laid out in that font.
            if (!lastText.equals(initialText)) {
                if (!inputField.getFont().getFontId().equals(Skin.textFont
                        .getFontId())
                        && (initialText.length() < lastText.length())) {
                    inputField.setFont(Skin.textFont);
                    inputField.layoutText();
                }
                
                inputField.setText(initialText);
                
                if (inputField.getTextWidth() 
                        - inputField.getTextSize().getWidth() > 0) {
                    inputField.setFont(Skin.monospaceFont);
                    inputField.layoutText();
                    inputField.setText(initialText);
                }
                lastText = initialText;
            }

            inputField.show();
            inputField.refresh();
            inputField.setActive(false);
        }
        
        hintField.show();
        hintField.refresh();
        hintField.setActive(false);

        // The trailing underscore is added to the displayed entry on every refresh.
        previewField.setText(getDisplayText() + "_");
        previewField.show();
        previewField.refresh();
        previewField.setActive(false);
        
        container.flush();
    }
    
    @Override
    public void setData(Object o) {
        // Throws ClassCastException unless the argument implements AuthInputSource.
        AuthInputSource source = (AuthInputSource) o;
        // A character still being chosen belongs to the entry shown before.
        if (previewField != null) {
            ((KateWidget) previewField).cancelInput();
        }
        
        initialText = source.getName5();
        currentText = source.getText();
        // The title captured here feeds the header and hint text in buildFields, so setData has to
        // run before the first refresh builds them.
        savedTitle = getLabel();
        secure = source.isSecret();
        sourceRef = source.getSource();
        // The entry types in the input mode of the new source.
        if (previewField != null) {
            ((KateWidget) previewField).refreshMode();
        }
       
        setupLayout(activeArea);
    }

    @Override
    protected void onInit() {
    }

    private void buildFields() {
        Rect panel = null;
        
        // Compact layouts use lineCallback and the skin's line body area; otherwise the widgets
        // use kateCallback and the whole container.
        if (isCompact()) {
            activeArea = lineCallback;
            // the skin's area lies on the screen; the widgets take it in the container's coordinates
            panel = new Rect(Skin.lineBodyBounds).translateY(-container.getBounds().getY());
        } else {
            activeArea = kateCallback;
            panel = new Rect(container.getBounds());
        }        
        
        // Rows start 2 pixels in from the left and 2 pixels below the panel top.
        panel.setX(2);
        panel.setY(panel.getY() + 2);
        
        headerField =
        new TextWidget(
            this,
            container,
            new Rect(sizeOf(Skin.messageBounds), panel.getLocation()),
            Phrases.headerFormat.format(savedTitle),
            (centerText) ? 0 : 1,
            2,
            ColorValue.BLACK,
            Skin.menuItemFont);
        headerField.setVisible(false);
        headerField.setCallback(activeArea);
        
        // Each message row advances Y by the message height plus a 2-pixel gap.
        panel.setY(panel.getY() + Skin.messageBounds.getHeight() + 2);
        
        // When the next row would end below the panel height, the height is reduced by the current
        // Y. For example, Y 60 with height 70 and a 20-pixel row gives 80 > 70, so the height
        // becomes 10.
        if (panel.getY() + Skin.messageBounds.getHeight() >
            panel.getHeight()) {
            panel.setHeight(panel.getHeight() -       
            panel.getY());
        }

        inputField =
            new TextWidget(
                this,
                container,
                new Rect(sizeOf(Skin.messageBounds), panel.getLocation()),
                initialText,
                (centerText) ? 0 : 1,
                2,
                ColorValue.BLACK,
                Skin.textFont);

        inputField.setVisible(false);
        inputField.setCallback(activeArea);
        
        // The label row uses a 4-pixel gap and the label height instead of the message height.
        panel.setY(panel.getY() + 4);
        panel.setY(panel.getY() + Skin.lineLabelBounds.getHeight());
        
        if (panel.getY() + Skin.lineLabelBounds.getHeight() >
            panel.getHeight()) {
        	panel.setHeight(panel.getHeight() -        	
        	panel.getY());
        }
        
        hintField =
        new TextWidget(
        this,
        container,
        new Rect(sizeOf(Skin.messageBounds), panel.getLocation()),
        Phrases.hintFormat.format(savedTitle),
        (centerText) ? 0 : 1,
        2,
        ColorValue.BLACK,
        Skin.menuItemFont);
        hintField.setVisible(false);
        hintField.setCallback(activeArea);

        panel.setY(panel.getY() + Skin.messageBounds.getHeight() + 2);
        
        if (panel.getY() + Skin.messageBounds.getHeight() >
            panel.getHeight()) {
            panel.setHeight(panel.getHeight() -       
            panel.getY());
        }

        Rect previewRect = new Rect(sizeOf(Skin.messageBounds), panel.getLocation());
        // The preview is three message rows tall.
        previewRect.setHeight(previewRect.getHeight() + Skin.messageBounds.getHeight() * 2);

        // The entry is a KateWidget, which receives the key presses and releases and has its
        // input cancelled.
        previewField =
            new KateWidget(
                this,
                container,
                previewRect,
                getDisplayText(),
                (centerText) ? 0 : 1,
                0,
                ColorValue.BLACK,
                Skin.textFont,
                activeArea);
        
        previewField.setCallback(activeArea);
        // Every widget starts hidden; refresh and onResume show them.
        previewField.setVisible(false);

        layoutBuilt = true;
    }
    
    @Override
    protected void onDetach() {
        if (layoutBuilt) {
            // Hands input control back before the widgets are disposed.
            inputLock.setEnabled(true);
            
            if (headerField != null) {
                headerField.dispose();
                inputField.dispose();
            }

            hintField.dispose();
            previewField.dispose();

            // The next refresh rebuilds all four widgets.
            layoutBuilt = false;
        }
    }

    @Override
    protected void onShow() {
        // Drops any input the KateWidget was holding before the entry is cleared.
        if (previewField != null) {
            ((KateWidget) previewField).cancelInput();
        }

        pendingChar = 0;
        
        listener.setValue(this);
        listener.receiveKeypadEvents(true);
        listener.receiveNavigationEvents(true);
        listener.receiveFeatureEvents(true);
        
        InputManager input =
            ((InputManager) SystemManager
                .getModuleForClass(InputManager.class).getInterface(
                    InputManager.class));
        
        input.setCharacterListener(this);                
        
        inputLock = (AppManager) SystemManager.getModuleForClass(AppManager.class).getInterface(AppManager.class);
        // The AppManager stays disabled while this screen owns input; each path that hides or
        // leaves the screen enables it again.
        inputLock.setEnabled(false);
    }
    
    @Override
    public void onDeactivate() {
        if (previewField != null) {
            ((KateWidget) previewField).cancelInput();
        }
       
        // Feature events and the router listener are left as onShow set them.
        listener.receiveKeypadEvents(false);
        listener.receiveNavigationEvents(false);
                
        InputManager input =
        ((InputManager) SystemManager
            .getModuleForClass(InputManager.class).getInterface(
                InputManager.class));
                  
        input.clearCharacterListener(this);
        inputLock.setEnabled(true);
    }

    @Override
    protected boolean allowsBack() {
        return false;
    }

    @Override
    protected void onSuspend() {
        // There is nothing to hide before the widgets exist, and the lock is touched only once
        // they do.
        if (layoutBuilt) {
            /* Hide the text displays */

            if (headerField != null) {
                headerField.setVisible(false);
                inputField.setVisible(false);
            }

            hintField.setVisible(false);
            previewField.setVisible(false);

            inputLock.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        if (layoutBuilt) {
            /* Show the text displays */

            if (headerField != null) {
                headerField.show();
                inputField.show();
            }

            hintField.show();
            previewField.show();

            inputLock.setEnabled(false);
        }
    }

    @Override
    public void onCharacter(char c) {
        sendChar(c);
    }
   
    @Override
    public void appendText(String arg0) {
        // Cancels the KateWidget's own input before the string is appended.
        if (previewField != null) {
            ((KateWidget) previewField).cancelInput();
        }
        
        // The whole string is appended at once, and pendingChar is kept.
        currentText += arg0;

        listener.setValue(this);
        
        draw();
    }
 
    @Override
    public void clearInput() {
        // Reset the pending character, then send it
        char pending = pendingChar;
        // Cleared before sendChar so the character is not shown twice. sendChar ignores 0, so with
        // nothing pending the text is unchanged but the screen is still redrawn.
        pendingChar = 0;
        sendChar(pending);
    }
   
    @Override
    public void sendDeleteChar(char arg0) {
        // Only replaces the pending character; committed text is unchanged, and a later clearInput
        // commits it.
        pendingChar = arg0;
        
        listener.setValue(this);

        draw();
    }
    
    private String getDisplayText() {
        String text;
        
        // isMasked follows the secret flag of the source, so a secret entry takes the masked
        // branch.
        if (isMasked()) {
            text = new String();
            
            for (int i = 0; i < currentText.length(); i++) {
                text += "*";
            }
            
            // The pending character stays visible even when masked. For example, currentText "ab"
            // with pending 'c' shows "**c" masked and "abc" otherwise.
            text += (pendingChar != 0 ? pendingChar + "" : "");
            
        } else {
            text = currentText + (pendingChar != 0 ? pendingChar + "" : "");
        }
        
        return text;
    }

    @Override
    public void onBackspace() {
        // Removes only the last committed character and leaves a pending one untouched; an empty
        // entry is neither changed nor redrawn.
        if (currentText != null && currentText.length() > 0) {
            currentText = currentText.substring(0, currentText.length() - 1);

            listener.setValue(this);
            
            draw();
        }
    }

    @Override
    public void sendChar(char ch) {
        // A zero character appends nothing but still triggers the redraw.
        currentText += (ch != 0 ? ch+"" : "");
        
        listener.setValue(this);

        draw();
    }
    
    @Override
    public String getTitle() {
        // Includes the pending character, unlike getDescription, which returns only committed
        // text.
        if (pendingChar != 0) {
            return currentText + pendingChar;
        } 
        
        return currentText;
    }
    
    @Override
    public StringValue2 getMode() {
        return sourceRef;
    }
   
    public boolean isMasked() {
        return secure;
    }

    @Override
    public void onEntryAdded(KeyEvent key) {
        // Key presses and releases reach the KateWidget once the entry is laid out.
        if (previewField != null) {
            ((KateWidget) previewField).processKey(key);
        }
    }

    @Override
    public void onEntryRemoved(KeyEvent key) {
        if (previewField != null) {
            ((KateWidget) previewField).keyReleased(key);
        }
    }

    /** A keypad key went down on the focused entry. */
    public void processKey(KeyEvent key) {
        onEntryAdded(key);
    }

    /** A keypad key came up on the focused entry. */
    public void releaseKey(KeyEvent key) {
        onEntryRemoved(key);
    }
    
    @Override
    public boolean isBusy2() {
        return false;
    }

    @Override
    public boolean allowsCancel() {
        return false;
    }

    @Override
    public String getDescription() {
        return currentText;
    }
}
