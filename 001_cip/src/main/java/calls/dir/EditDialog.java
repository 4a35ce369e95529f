/*
 * A dial-string editing canvas that holds the text, a TextCursor and a text widget, plus arrow and
 * '@' icon widgets once the text needs alphabetic input. onStart builds the widgets, loads the
 * page's text through onDataChanged, takes key events and disables the global keypad, and the
 * suspend, resume, stop and clear paths give the keypad back. Every edit changes text, moves the
 * cursor, pushes the dialog as the event-source value and notifies all application listeners. In
 * numeric mode, a '*' pressed at position 0 starts a one-second timer; if that timer fires,
 * PlusDialTimerListener replaces the '*' with '+'.
 */
package calls.dir;

import cip.comp.ApplicationProxy;
import cip.app.AppEvent;
import cip.app.AppListener;
import cip.app.AppManager;
import cip.app.KeyEvent;
import cip.app.MessageService;
import cip.app.Notification;
import cip.app.StatusText;
import callui.CallUiLog;
import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.KateInput;
import cip.g3.display.KateWidget;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.IconWidget;
import cip.g3.display.TextCursor;
import cip.g3.display.TextWidget;
import cip.g3.display.Texturable;
import cip.comp.ComponentView;
import cip.ui.view.ContentInfo;
import cip.ui.view.Describable;
import cip.g3.display.DisplayCanvas;
import cip.localization.KateProperty;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.pool.StringValue2;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;

public class EditDialog extends DisplayCanvas implements Texturable, KateInput,
		Describable {
	/**
	 * A character shown at the cursor but not yet in text; 0 means none.
	 */
	private char pendingChar = 0;
	private StringValue2 inputMode = KateProperty.NUMERIC;
	private int maxLength;
	/**
	 * Set by setEntryText when the text has any character with no key mapping; it picks the length
	 * limit and whether the icon widgets are painted.
	 */
	private boolean alphaMode = false;
	private String text = "";
	private KateWidget textField;
	/**
	 * Set when no background exists at init; it makes the canvas neither opaque nor modal.
	 */
	private boolean inputDisabled = false;
	private int initialCursorPosition;
	private final MessageService messageManager;
	private Notification currentMessage;
	private IconWidget leftSoftKey = null;
	private IconWidget rightSoftKey = null;
	private IconWidget centerSoftKey = null;
	private TextCursor cursor;
	private AppManager keypadLock;
	/**
	 * True only while this dialog is the one that disabled the keypad, so enableKeypad restores
	 * only its own change.
	 */
	private boolean keypadLocked = false;
	/**
	 * The page status text captured at start and put back on resume.
	 */
	private String savedText = "";
	private Timer2 plusDialTimer = null;
	private QueueHandle timerFactory = null;
	private PlusDialTimerListener plusDialListener = null;
	private ApplicationProxy dialContext;
	/** The window of the view definition; the widgets are laid out in it. */
	private Container display;

	public EditDialog(DataProvider componentParent, AppEvent event,
			int cursorPosition) {
		super(componentParent, event);
		this.initialCursorPosition = cursorPosition;
		this.messageManager = (MessageService) SystemManager
				.getModuleForClass(MessageService.class).getInterface(
						MessageService.class);
		this.cursor = new TextCursor(this);
		this.plusDialListener = new PlusDialTimerListener(this);
	}

	@Override
	protected boolean isOpaque() {
		if (this.inputDisabled) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected boolean isModal() {
		if (this.inputDisabled) {
			return false;
		} else {
			return true;
		}
	}

	protected void updateLeftSoftKey() {
		// Paints the centre '@' icon, and only in alpha mode.
		if (this.centerSoftKey != null && this.isAlphaMode()) {
			this.centerSoftKey.show();
			this.centerSoftKey.paint();
		}
	}

	protected void updateRightSoftKey() {
		// The left-arrow icon is shown only while the cursor can move left, and cleared otherwise.
		if (this.leftSoftKey != null) {
			if (this.cursor.canMoveLeft()) {
				this.leftSoftKey.show();
				this.leftSoftKey.paint();
			} else {
				this.leftSoftKey.clear(true);
			}
		}
	}

	protected void updateCenterSoftKey() {
		// The right-arrow icon follows cursor.canMoveRight in the same way.
		if (this.rightSoftKey != null) {
			if (this.cursor.canMoveRight()) {
				this.rightSoftKey.show();
				this.rightSoftKey.paint();
			} else {
				this.rightSoftKey.clear(true);
			}
		}
	}

	protected boolean isAlphaMode() {
		return this.alphaMode;
	}

	@Override
	protected void paintContent() {
		if (this.background != null) {
			this.background.draw(this.display.getCanvas(), Point.ORIGIN);
			this.display.flush();
		}
	}

	private void updateCursorPosition() {
		// Sets the limit that isBusy2 and insertString check against.
		if (this.alphaMode) {
			this.maxLength = TextCursor.MAX_ALPHA_LENGTH;
		} else {
			this.maxLength = TextCursor.MAX_DIGIT_LENGTH;
		}
	}

	private int getMaxLength() {
		return this.maxLength;
	}

	@Override
	public void onPaint() {
		if (this.alphaMode) {
			updateLeftSoftKey();
			updateRightSoftKey();
			updateCenterSoftKey();
		}
		// The widget shows the cursor's rendering of the text with the pending character.
		this.textField.setDisplayText(this.cursor.displayWith(this.pendingChar));
		this.textField.show();
		this.textField.paint();
	}

	@Override
	public void onDataChanged(Object value) {
		// Only the page (a ContentInfo) sets the text; the feature data before it is ignored.
		if (!(value instanceof ContentInfo) || this.textField == null) {
			return;
		}
		ContentInfo contentInfo = (ContentInfo) value;
		// setEntryText picks the mode and layout first, and then replaceText stores the text.
		this.setEntryText(contentInfo.getText());
		this.replaceText(contentInfo.getText());
		this.cursor.reset();
		if (this.initialCursorPosition == 0) {
			this.cursor.position = 0;
		} else if (this.initialCursorPosition == -1) {
			this.cursor.position = this.text.length();
		}
		// The cursor is placed just after the last '+'; for example, "+4912" puts it at 1, where
		// moveCursorLeft refuses to pass the '+'.
		int plusPos = this.text.lastIndexOf(KeyEvent.PLUS.toString());
		if (plusPos >= 0) {
			this.cursor.position = plusPos + 1;
		}
		this.repaint(this.background);
	}

	protected void initTextField() {
		if (this.display == null) {
			this.display = (Container) ((ViewState) this.definition.createViewState()).container;
		}
		if (this.background == null) {
			// Without a background the renderer is used, and the dialog becomes non-opaque and
			// non-modal.
			this.background = this.renderer;
			this.inputDisabled = true;
		}
		if (this.textField == null) {
			this.textField = new KateWidget(this, this.display, Skin.overviewBounds, "", Skin.isSkinLocale() ? 0 : 1,
					2, ColorValue.BLACK, Skin.menuItemFont, this.background);
			this.textField.setOffset(new Point(0, Skin.modeBodyBounds.getHeight() / 2));
			this.textField.setTransparent(true);
			this.textField.setBackground(this.background);
			this.textField.setStyle(0x01800000);
		}
	}

	@Override
	protected void clearEventSource() {
		this.enableKeypad();
		// The keypad is given back before the widgets and timer resources are released.
		this.textField.dispose();
		if (this.centerSoftKey != null) {
			this.centerSoftKey.dispose();
			this.centerSoftKey = null;
		}
		if (this.rightSoftKey != null) {
			this.rightSoftKey.dispose();
			this.rightSoftKey = null;
		}
		if (this.leftSoftKey != null) {
			this.leftSoftKey.dispose();
			this.leftSoftKey = null;
		}
		if (this.timerFactory != null) {
			this.timerFactory.dispose();
			this.timerFactory = null;
		}
		if (this.plusDialTimer != null) {
			this.plusDialTimer.cancel();
			this.plusDialTimer = null;
		}
	}

	public void setDialContext(ApplicationProxy callContext) {
		this.dialContext = callContext;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The text field must exist first, because onDataChanged returns early when it is null.
		this.initTextField();
		// The page is the content: the text starts from it.
		if (this.listener instanceof ComponentView) {
			this.onDataChanged(((ComponentView) this.listener).getModel());
		}
		this.eventSource.receiveKeypadEvents(true);
		this.eventSource.receiveNavigationEvents(true);
		this.eventSource.receiveFeatureEvents(true);
		// The keypad manager is fetched before disableKeypad, which uses it.
		this.keypadLock = (AppManager) SystemManager.getModuleForClass(
				AppManager.class).getInterface(AppManager.class);
		this.disableKeypad();
		// The page's own status, not the one another page of the application left.
		StatusText statusText = this.getPageStatus();
		this.savedText = statusText == null ? null : statusText.getText();
	}

	/** The status of the page this dialog is on; null while it has none. */
	private StatusText getPageStatus() {
		return this.listener instanceof ComponentView ? ((ComponentView) this.listener).getModel().getStatus() : null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.eventSource.receiveKeypadEvents(false);
		this.eventSource.receiveNavigationEvents(false);
		this.enableKeypad();
	}

	@Override
	protected boolean isFocusRequired() {
		return false;
	}

	@Override
	protected void onSuspend() {
		// While suspended, the widgets are hidden and the keypad is returned to others.
		this.textField.clear(false);
		if (this.centerSoftKey != null) {
			this.centerSoftKey.clear(false);
		}
		if (this.leftSoftKey != null) {
			this.leftSoftKey.clear(false);
		}
		if (this.rightSoftKey != null) {
			this.rightSoftKey.clear(false);
		}
		this.enableKeypad();
	}

	@Override
	protected void onResume() {
		this.textField.show();
		if (this.centerSoftKey != null) {
			this.centerSoftKey.show();
		}
		if (this.leftSoftKey != null) {
			this.leftSoftKey.show();
		}
		if (this.rightSoftKey != null) {
			this.rightSoftKey.show();
		}
		// The manager is fetched again because resume disables the keypad afresh.
		this.keypadLock = (AppManager) SystemManager.getModuleForClass(
				AppManager.class).getInterface(AppManager.class);
		this.disableKeypad();
		// Only non-empty saved text is restored, and getPageStatus must then return non-null.
		if (this.savedText != null && this.savedText.length() > 0) {
			this.getPageStatus().setText(this.savedText);
		}
	}

	public void moveCursorRight() {
		// The cursor moves right only while it is before the end of the text.
		if (this.cursor.position != this.text.length()) {
			this.cursor.move(3);
			this.notifyUpdate();
			this.notifyDataChanged();
		}
	}

	public void onLeftKey() {
		this.moveCursorLeft();
	}

	public void onRightKey() {
		this.moveCursorRight();
	}

	public void moveCursorLeft() {
		// Moving left stops at position 0 and never crosses a '+', which keeps a leading plus in
		// place.
		if (this.cursor.position != 0
				&& this.text.charAt(this.cursor.position - 1) != KeyEvent.PLUS.character) {
			this.cursor.move(4);
			this.notifyUpdate();
			this.notifyDataChanged();
		}
	}

	@Override
	public void sendChar(char c) {
		this.insertChar(c);
	}

	private void insertChar(char insertChar) {
		if (!isBusy2()) {
			this.insertString("" + insertChar);
		}
	}

	@Override
	public void sendDeleteChar(char deleteChar) {
		// The character only becomes pending, so getTitle shows it and nothing in text changes.
		this.pendingChar = deleteChar;
		this.eventSource.setValue(this);
		this.notifyUpdate();
	}

	@Override
	public void clearInput() {
		// Commits the pending character through sendChar and clears it first.
		char tmpChar = this.pendingChar;
		this.pendingChar = 0;
		this.sendChar(tmpChar);
	}

	@Override
	public StringValue2 getMode() {
		if (this.alphaMode) {
			return KateProperty.ALPHA;
		} else {
			return KateProperty.NUMERIC;
		}
	}

	public void setEntryText(String text) {
		if (text != null) {
			boolean onlyDigits = true;
			for (int i = 0; i < text.length(); i++) {
				// One character with no key mapping switches the dialog to alpha mode; for
				// example, "12a" is alpha and "123" is numeric, and null text keeps the current
				// mode.
				if (KeyEvent.forChar(text.charAt(i)) == null) {
					onlyDigits = false;
					break;
				}
			}
			this.alphaMode = !onlyDigits;
		}
		if (this.alphaMode) {
			// Alpha mode creates the icons and moves the text into the overview text bounds.
			this.createSoftKeys();
			this.textField.setBounds(new Rect(Skin.overviewTextBounds));
			this.textField.setOffset(Point.ORIGIN);
			this.textField.setStyle(0x01800000);
		} else {
			this.textField.setStyle(0);
		}
		this.textField.relayout();
		// Refreshes maxLength for the new mode.
		this.updateCursorPosition();
	}

	private void createSoftKeys() {
		// Each icon is created only once, and clearEventSource disposes them.
		if (this.leftSoftKey == null) {
			this.leftSoftKey = new IconWidget(this, this.display,
					Skin.overviewIconBounds, this.background, Skin.leftArrowImage,
					Point.ORIGIN);
			this.leftSoftKey.setTransparent(true);
		}
		if (this.rightSoftKey == null) {
			this.rightSoftKey = new IconWidget(this, this.display,
					Skin.overviewIconRightBounds, this.background,
					Skin.rightArrowImage, Point.ORIGIN);
			this.rightSoftKey.setTransparent(true);
		}
		if (this.centerSoftKey == null) {
			this.centerSoftKey = new IconWidget(this, this.display,
					Skin.overviewIconLeftBounds, this.background, Skin.atIconImage,
					Point.ORIGIN);
			this.centerSoftKey.setTransparent(true);
		}
	}

	@Override
	public boolean isBusy2() {
		boolean busy = false;
		// At or past the limit this also shows phrase 684, so a caller that checks it gets the
		// message as a side effect.
		if (this.text.length() < this.getMaxLength()) {
			busy = false;
		} else {
			this.showMessage(Phrases.getPhrase(684));
			busy = true;
		}
		return busy;
	}

	public void keyReleased(KeyEvent key) {
		if (!isBusy2()) {
			if (this.inputMode == KateProperty.RESTRICTED) {
				if (key == KeyEvent.STAR || key == KeyEvent.POUND) {
					this.showMessage(Phrases.getPhrase(398));
					return;
				}
			} else if (this.inputMode == KateProperty.NUMERIC) {
				// Releasing '*' cancels a running timer, so a quick tap leaves '*' and only a hold
				// lasting the full second turns it into '+'.
				if (key.equals(KeyEvent.STAR)) {
					if (this.plusDialTimer != null
							&& this.plusDialTimer.isRunning()) {
						this.cancelPlusDialTimer();
					}
				}
			}
			this.textField.keyReleased(key);
		}
	}

	public void processKey(KeyEvent key) {
		if (!isBusy2()) {
			if (this.inputMode == KateProperty.RESTRICTED) {
				if (key == KeyEvent.STAR || key == KeyEvent.POUND) {
					this.showMessage(Phrases.getPhrase(398));
					return;
				}
			} else if (this.inputMode == KateProperty.NUMERIC) {
				// Only a '*' at the start arms the timer; any other key cancels a running one.
				if (key.equals(KeyEvent.STAR) && this.cursor.position == 0) {
					this.startPlusDialTimer();
				} else if (this.plusDialTimer != null
						&& this.plusDialTimer.isRunning()) {
					this.cancelPlusDialTimer();
				}
			}
			this.textField.processKey(key);
		}
	}

	public void insertString(String toInsert) {
		// Splits the text at the cursor; for example, "123" with the cursor at 1 and "9" inserted
		// gives "1923".
		if (this.text.length() < this.getMaxLength()) {
			String textBefore = "";
			if (this.cursor.position > 0) {
				textBefore = this.text.substring(0, this.cursor.position);
			}
			String textAfter = "";
			if (this.text.length() > 0) {
				textAfter = this.text.substring(this.cursor.position, this.text
						.length());
			}
			this.text = textBefore + toInsert + textAfter;
			this.cursor.move(0);
			this.eventSource.setValue(this);
			this.notifyUpdate();
			this.notifyDataChanged();
		} else {
			this.showMessage(Phrases.getPhrase(684));
		}
	}

	private void showMessage(String message) {
		if (this.currentMessage != null) {
			this.messageManager.dismiss(this.currentMessage);
		}
		this.currentMessage = new Notification(message, 3);
		this.messageManager.show(this.currentMessage, 3000L);
	}

	public void deleteForward() {
		if (this.text != null && this.text.length() > 0) {
			// Nothing is deleted at or past the end; "1234" with the cursor at 1 becomes "134".
			if (this.cursor.position >= this.text.length()) {
				return;
			}
			String textBefore = "";
			if (this.cursor.position > 0) {
				textBefore = this.text.substring(0, this.cursor.position);
			}
			String textAfter = this.text.substring(this.cursor.position + 1,
					this.text.length());
			this.text = textBefore + textAfter;
			this.cursor.move(1);
			this.eventSource.setValue(this);
			this.notifyUpdate();
			this.notifyDataChanged();
		}
	}

	public void deleteBackward() {
		if (this.text != null && this.text.length() > 0) {
			String textBefore = "";
			if (this.cursor.position > 0) {
				// At position 0 the text stays the same; "1234" with the cursor at 2 becomes
				// "134".
				textBefore = this.text.substring(0, this.cursor.position - 1);
			}
			String textAfter = this.text.substring(this.cursor.position,
					this.text.length());
			this.text = textBefore + textAfter;
			this.cursor.move(2);
			this.eventSource.setValue(this);
			this.notifyUpdate();
			this.notifyDataChanged();
		}
	}

	@Override
	public void onPaintDone() {
	}

	/** While focused the view takes the keypad and navigation keys. */
	@Override
	protected void enableEvents() {
		this.eventSource.receiveKeypadEvents(true);
		this.eventSource.receiveNavigationEvents(true);
	}

	@Override
	protected void disableEvents() {
		this.eventSource.receiveKeypadEvents(false);
		this.eventSource.receiveNavigationEvents(false);
	}

	@Override
	public String getTitle() {
		if (this.pendingChar != 0) {
			// The pending character is spliced in at the cursor; "12" with the cursor at 1 and
			// pending 'a' gives "1a2".
			return this.text.substring(0, this.cursor.position)
					+ this.pendingChar
					+ this.text.substring(this.cursor.position, this.text
							.length());
		}
		return this.text;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	private void notifyDataChanged() {
		if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
			CallUiLog.loggerFactory.info(this.getClass().getName(), "?",
					"@@  In EditDial: Notifying data change");
		}
		// Every registered application listener is cast to AppListener and told about the change.
		SystemListener[] list = SystemManager.getApplicationManager()
				.getListeners();
		for (int i = 0; i < list.length; i++) {
			((AppListener) list[i]).onNotify();
		}
	}

	private void replaceText(String newText) {
		this.text = newText;
		this.cursor.reset();
		// Position 0 puts the cursor at the start, and -1 puts it at the end; any other value
		// leaves it where cursor.reset put it.
		if (this.initialCursorPosition == 0) {
			this.cursor.position = 0;
		} else if (this.initialCursorPosition == -1) {
			this.cursor.position = this.text.length();
		}
	}

	public TextWidget getTextField() {
		return this.textField;
	}

	/** The text field, for the cursor (Texturable). */
	@Override
	public TextWidget getTextWidget() {
		return getTextField();
	}

	/** The text as shown, with a pending character (Texturable). */
	@Override
	public String getTextValue() {
		return getTitle();
	}

	public boolean isAlphaModeActive() {
		return this.alphaMode;
	}

	@Override
	public String getDescription() {
		return this.text;
	}

	private void disableKeypad() {
		// Does nothing when the keypad is already disabled, so another owner's lock is never taken
		// over.
		if (this.keypadLock.isEnabled()) {
			this.keypadLock.setEnabled(false);
			this.keypadLocked = true;
		}
	}

	private void enableKeypad() {
		if (this.keypadLocked) {
			this.keypadLock.setEnabled(true);
			this.keypadLocked = false;
		}
	}

	// A '*' typed at the start becomes '+' unless another key follows within a second.
	private void startPlusDialTimer() {
		if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
			CallUiLog.loggerFactory
					.debug(this.getClass().getName(), "startPlusDialTimer",
							"Starting the timer for '*' -> '+' convert.");
		}
		// The endpoint and timer are made once and reused; later arms restart the timer for 1000
		// ms.
		if (this.timerFactory == null) {
			this.timerFactory = (QueueHandle) this.getQueueManager().createEndpoint(
					new ManagerListener(this.plusDialListener),
					TimerListener.family);
		}
		if (this.plusDialTimer == null) {
			this.plusDialTimer = new Timer2(this.timerFactory, 1000L,
					1, null);
			// Cancel notifications are turned off, so only firing reaches the listener.
			this.plusDialTimer.disableCancelNotify();
		} else {
			this.plusDialTimer.restart(1000L, 1);
		}
	}

	private void cancelPlusDialTimer() {
		if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
			CallUiLog.loggerFactory.debug(this.getClass().getName(),
					"cancelPlusDialTimer", "Cancel the Plus dial timer.");
		}
		if (this.plusDialTimer != null) {
			this.plusDialTimer.cancel();
		}
	}
}
