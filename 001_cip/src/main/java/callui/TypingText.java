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
    protected boolean isFocusable() {
        return false;
    }

    // Layout: Places the focus target at the origin and clears the input
    @Override
    protected void resetView() {
        // With no focus target, nothing is placed and the input is not cleared.
        if (this.focusTarget != null) {
            this.focusTarget.place(this.location, Point.ZERO);
            this.input.clearInput();
        }
    }

    // Falls back to the default target before preparing
    @Override
    protected void prepareTarget() {
        // The base preparation then works on defaultTarget when no target was set.
        if (this.focusTarget == null) this.focusTarget = this.defaultTarget;
        super.prepareTarget();
    }

    // Action: Advances the reveal by one character and redraws
    @Override
    public void revealNext() {
        // Once the count equals the text length, further calls neither count nor redraw.
        if (this.visibleCount != this.text.length()) {
            ++this.visibleCount;
            this.draw();
        }
    }

    // No Op Idle
    @Override
    public void onIdle() {}

    // Action: Inserts the first character into the entry field
    @Override
    public void sendText(String chars) {
        // Only the first request is consulted, and other component types drop the input. Just
        // chars.charAt(0) is inserted, and an empty string throws StringIndexOutOfBoundsException.
        AppRequest request = (AppRequest)this.requests.get(0);
        if (!(request.getComponent() instanceof TextEntryField)) return;
        ((TextEntryField)request.getComponent()).insertChar(chars.charAt(0));
    }

    // No Op Start
    @Override
    public void onStart() {}

    // Navigation: Removes character before cursor
    @Override
    public void onBackspace() {
        AppRequest request = (AppRequest)this.requests.get(0);
        if (!(request.getComponent() instanceof TextEntryField)) return;
        ((TextEntryField)request.getComponent()).backspaceKey();
    }

    // Accessor
    @Override
    public String getTitle() {
        return this.text;
    }

    // Navigation: Forwards navigation key to target request
    @Override
    public void onNavigationKey(KeyEvent key) {
        // Uses the same first-request guard as the other key handlers; the key event is passed on
        // unchanged.
        AppRequest request = (AppRequest)this.requests.get(0);
        if (!(request.getComponent() instanceof TextEntryField)) return;
        ((TextEntryField)request.getComponent()).onNavigationKey(key);
    }

    // Navigation: Forwards dial key to target request
    @Override
    public void onDialKey(KeyEvent key) {
        AppRequest request = (AppRequest)this.requests.get(0);
        if (!(request.getComponent() instanceof TextEntryField)) return;
        ((TextEntryField)request.getComponent()).onDialKey(key);
    }

    // Navigation: Moves cursor to the start of text
    @Override
    public void moveToStart() {
        AppRequest request = (AppRequest)this.requests.get(0);
        if (!(request.getComponent() instanceof TextEntryField)) return;
        ((TextEntryField)request.getComponent()).moveStartIfActive();
    }

    // Navigation: Moves cursor to the end of text
    @Override
    public void moveToEnd() {
        AppRequest request = (AppRequest)this.requests.get(0);
        if (!(request.getComponent() instanceof TextEntryField)) return;
        ((TextEntryField)request.getComponent()).moveEndIfActive();
    }

    // Handler: Delegates to the base implementation
    @Override
    protected void onLayoutChanged() {
        super.onLayoutChanged();
    }

    // Accessor
    @Override
    public String getDescription() {
        // Description and title are the same string.
        return this.getTitle();
    }
}
