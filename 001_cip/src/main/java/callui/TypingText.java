/*
 * Dialer text-entry action that is neither selectable nor focusable. Key and text input goes to
 * the component of its first request when that component is a TextEntryField, and is dropped
 * otherwise. It keeps a title string, reported as both title and description, plus a count of
 * revealed characters that revealNext raises by one per call. prepareTarget installs defaultTarget
 * when no focus target is set, and resetView places that target at the origin and clears the
 * input.
 */
package callui;

import cip.comp.DataProvider;
import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.app.MessageService;
import cip.g3.display.Point;
import cip.ui.view.AppRequest;
import cip.ui.view.Describable;
import cip.ui.view.TextEntryField;
import cip.service.DialerAction;
import cip.system.SystemManager;

public class TypingText extends DialerAction implements Describable {
    // State: Current displayed text
    private String text = "";
    /**
     * Kept from the constructor; the two-argument constructor gives -1.
     */
    private int startIndex;
    private final MessageService bridge;
    /**
     * Raised by one on each revealNext call until it equals text.length().
     */
    int visibleCount = 0;

    // Create: Stores component spec, initial event and start index
    public TypingText(DataProvider componentSpec, AppEvent event, int startIndex) {
        super(componentSpec, event);
        this.startIndex = startIndex;
        // The MessageService interface is fetched once here and kept for the life of this object.
        this.bridge = (MessageService)SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
    }

    // Create: Delegates to parameterized constructor with default start index (-1)
    public TypingText(DataProvider componentSpec, AppEvent event) {
        this(componentSpec, event, -1);
    }

    // Predicate: Never selectable
    @Override
    protected boolean isSelectable() {
        return false;
    }

    // Predicate: Never focusable
    @Override
    public boolean isFocusable() {
        return false;
    }

    // Layout: Places the focus target at the origin and clears the input
    @Override
    protected void onReset() {
        // With no entry, nothing is placed and the input is not cleared.
        TextEntryField entry = entry();
        if (entry != null) {
            entry.resetCaret();
            entry.clearInput();
        }
    }

    // Falls back to the default target before preparing
    @Override
    public void onLayout() {
        // The entries are laid out in the new record.
        this.router.layout(getRecordRaw());
    }

    // Action: Advances the reveal by one character and redraws
    public void revealNext() {
        // Once the count equals the text length, further calls neither count nor redraw.
        if (this.visibleCount != this.text.length()) {
            ++this.visibleCount;
            this.notifyUpdate();
        }
    }

    // No Op Idle
    @Override
    public void onIdle() {}

    // Action: Inserts the first character into the entry field
    public void sendText(String chars) {
        // Only the first request is consulted, and other component types drop the input. Just
        // chars.charAt(0) is inserted, and an empty string throws StringIndexOutOfBoundsException.
        AppRequest request = (AppRequest)this.router.getItems().get(0);
        if (!(request.getComponent() instanceof TextEntryField)) return;
        ((TextEntryField)request.getComponent()).onCharacter(chars.charAt(0));
    }

    // Start: the dial list's manager starts its BLF subscriptions (released again in onHide)
    @Override
    public void onStart() {
        super.onStart();
        ((cip.service.BlfListManager)this.router).subscribe();
    }

    /** The dial list's manager: the page's rows are its entries. */
    cip.comp.ComponentGroup getListManager() {
        return this.router;
    }

    // Navigation: Removes character before cursor
    public void onBackspace() {
        AppRequest request = (AppRequest)this.router.getItems().get(0);
        if (!(request.getComponent() instanceof TextEntryField)) return;
        ((TextEntryField)request.getComponent()).backspaceKey();
    }

    // Accessor
    @Override
    public String getTitle() {
        return this.text;
    }

    // Navigation: Forwards navigation key to target request
    public void onNavigationKey(KeyEvent key) {
        // Uses the same first-request guard as the other key handlers; the key event is passed on
        // unchanged.
        AppRequest request = (AppRequest)this.router.getItems().get(0);
        if (!(request.getComponent() instanceof TextEntryField)) return;
        ((TextEntryField)request.getComponent()).releaseKey(key);
    }

    // Navigation: Forwards dial key to target request
    public void onDialKey(KeyEvent key) {
        AppRequest request = (AppRequest)this.router.getItems().get(0);
        if (!(request.getComponent() instanceof TextEntryField)) return;
        ((TextEntryField)request.getComponent()).processKey(key);
    }

    // Navigation: Moves cursor to the start of text
    public void moveToStart() {
        AppRequest request = (AppRequest)this.router.getItems().get(0);
        if (!(request.getComponent() instanceof TextEntryField)) return;
        ((TextEntryField)request.getComponent()).moveStartIfActive();
    }

    // Navigation: Moves cursor to the end of text
    public void moveToEnd() {
        AppRequest request = (AppRequest)this.router.getItems().get(0);
        if (!(request.getComponent() instanceof TextEntryField)) return;
        ((TextEntryField)request.getComponent()).moveEndIfActive();
    }

    // Handler: the entries are taken off while the view is hidden
    @Override
    protected void onHide() {
        this.router.release();
    }

    @Override
    protected void onPaint() {
        this.background.draw(this.graphics, Point.ORIGIN);
    }

    @Override
    public void onChange(Object source) {
        repaint(source);
    }

    @Override
    protected void clearItems() {
        this.router.setItems(null);
    }

    // Select activates the entry
    @Override
    public void selectCurrent() {
        TextEntryField entry = entry();
        if (entry != null) entry.activateNow();
    }

    /** The entry field of the first request, or null. */
    private TextEntryField entry() {
        if (this.router.getItems().size() == 0) return null;
        AppRequest request = (AppRequest)this.router.getItems().get(0);
        return (request.getComponent() instanceof TextEntryField) ? (TextEntryField)request.getComponent() : null;
    }

    // Accessor
    @Override
    public String getDescription() {
        // Description and title are the same string.
        return this.getTitle();
    }
}
