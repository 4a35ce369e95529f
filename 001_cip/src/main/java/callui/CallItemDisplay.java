/*
 * Renders one call as a row on a shared canvas and also serves as the dial-text editor for that
 * call. onViewAttached stores the bound model; onRecordChanged records the row's bounds, starts
 * the component and runs initialize, which builds every widget hidden and installs an idle
 * presenter. Each onRefresh reads the CallAgentView, picks the status icon and label text, swaps
 * the DisplayItem presenter to match the call state, and asks the presenter to resync only the
 * parts whose tracked value changed. Key input edits the model's text at the TextCursor position
 * and then notifies every application listener. onStop and isVisible dispose the widgets, and the
 * next onRecordChanged or onStart rebuilds them.
 */
package callui;

import cip.app.AppEvent;
import cip.app.AppListener;
import cip.app.KeyEvent;
import cip.app.MessageService;
import cip.app.Notification;
import cip.callagent.CallAgentPriority;
import cip.callagent.CallAgentState;
import cip.callagent.CallAgentType;
import cip.callagent.CallAgentView;
import cip.callagent.CallRole;
import cip.callagent.CallStatus;
import cip.callagent.GlobalCallId;
import cip.comp.IconMapBase;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.comp.ViewState;
import cip.g3.display.AnimatedGraphic;
import cip.g3.display.CallViewSkin;
import cip.g3.display.Callback;
import cip.g3.display.ClockLabel;
import cip.g3.display.Container;
import cip.g3.display.KateInput;
import cip.g3.display.KateWidget;
import cip.g3.display.ColorValue;
import cip.g3.display.IconWidget;
import cip.g3.display.GraphicsWidget;
import cip.g3.display.R2d;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.Surface;
import cip.g3.display.TextCursor;
import cip.g3.display.TextWidget;
import cip.g3.display.Texturable;
import cip.localization.KateProperty;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.pool.StringValue2;
import cip.system.SystemListener;
import cip.system.SystemManager;

/**
 * Besides the widgets, the instance keeps cached label strings and "last seen" values (icon,
 * priority, status text, input-mode rendering). onRefresh compares against these so each area of
 * the row is resynced only when its value actually changed.
 */
public final class CallItemDisplay extends ValueComponent implements Texturable, KateInput {
	/**
	 * Holds the character set by sendDeleteChar until clearInput commits it; zero means nothing is
	 * pending. It is also passed to editState.displayWith, so the pending character affects the
	 * rendered input text.
	 */
	char pendingChar = (char) 0;
	ClockLabel sendButton;
	KateWidget keypad; // text input editor
	TextWidget headerLabel;
	TextWidget firstLine; // first line
	TextWidget secondLine; // second line
	TextWidget thirdLine; // third line
	TextWidget fourthLine; // fourth line
	GraphicsWidget inputField;
	IconWidget leftIndicator; // left indicator
	IconWidget rightIndicator; // right indicator
	/**
	 * drawPen and canvasContext are static, so all instances share the container and pen of
	 * whichever instance ran initialize last; layoutLines draws through them.
	 */
	private static Surface drawPen;
	static Container canvasContext;
	/**
	 * The three skin backgrounds are read from the CallViewSkin in the constructor. initialize
	 * then assigns idleBackground and defaultBackground, between which getActiveDrawable chooses.
	 */
	private final Callback normalBackground;
	private final Callback callBackground;
	private Callback idleBackground;
	private Callback defaultBackground;
	private ColorValue normalTextStyle = Skin.colorWarning;
	private ColorValue activeTextStyle = Skin.colorPrompt;
	/**
	 * Field initializers run in order, so this starts as Skin.colorWarning; initialize replaces it
	 * through getActiveTextStyle.
	 */
	ColorValue currentTextStyle = normalTextStyle;
	Point displayLocation = null;
	private Rect sizeLocation = null;
	Rect displayBounds = new Rect(0, 0, 0, 0);
	private CallAgentPriority callState = CallAgentPriority.NONE;
	CallUiModel callAgent; // data bound to displays
	private CallUiModel boundAgent;
	private boolean initialFlag;
	private boolean initialFlag2;
	private boolean attached; // tells if this display has been displayed
	private boolean initialized2 = false;
	private DisplayItem displayItem;
	private AnimatedGraphic displayIcon;
	Callback currentBackground; // current callback being drawn
	String lastStatusText = "";
	private boolean isOutgoing = false; // this connection is an outgoing call
	private boolean redrawNeeded = false; // set if the display needs update
	private boolean relayoutNeeded = false; // set if the display needs relayout
	private boolean pauseFlag = false;
	private boolean isTransfer = false; // set if a third detail line is present
	private boolean hasNameLabel = false; // set if remote info is present
	AnimatedGraphic lastIcon; // last known icon being display
	String primaryText = ""; // first line text
	String secondaryText = ""; // first line annotation
	private String secondaryNumber = ""; // line 2 detail
	private String secondaryLabel = ""; // line 2 detail
	private String primaryNumber = ""; // line 3 detail
	private String primaryLabel = ""; // line 3 detail
	private String remoteName = ""; // line 2 detail
	private String remoteNumber = ""; // line 2 detail
	/**
	 * Four slots filled by buildDetailLines; any slot it does not fill is reset to "" so earlier
	 * text never lingers.
	 */
	String[] detailLines = new String[4]; // scratch area for detail lines
	private String lastInputMode = ""; // last known keymap state
	Callback stateIcon; // last known call priority icon
	/**
	 * Fields are copied at construction, before the constructor body runs, so the flags start
	 * false and currentBackground2 starts null.
	 */
	boolean initialFlag3 = initialFlag;
	boolean initialFlag4 = initialFlag2;
	Callback currentBackground2 = currentBackground;
	/**
	 * Starts as NONE, the initial callState, so onRefresh only picks a priority image once the
	 * priority differs from NONE. A call that stays at NONE leaves stateIcon null.
	 */
	CallAgentPriority lastCallState = callState; // last known call priority
	protected Callback dialBackground;
	IconWidget indicatorA = null;
	IconWidget indicatorB = null;
	IconWidget indicatorC = null;
	/**
	 * isEditable and isNumberInputMode both return this; reloadInputMode sets it to the inverse of
	 * the dial-input-mode property.
	 */
	private boolean dialMode = true;
	private final MessageService popupManager;
	private Notification popup;
	TextCursor editState;
	private boolean connected = false;
	boolean rtlLayout = false;
	private int colorIndex = 0;
	/**
	 * Set through setStatusCode; the value 2 selects the intercom and whisper icons in onRefresh.
	 */
	private int statusCode;
	/**
	 * Stays 0 until reloadInputMode calls updateMaxLength; while it is 0, isBusy2 treats every
	 * text length as already at the limit.
	 */
	private int maxLength;

	/**
	 * Resolved once at class load; updateLabels skips reformatting primaryText when it already
	 * begins with either phrase.
	 */
	private static final String PREFIX_FIRST = Phrases.getPhrase(70);
	private static final String PREFIX_SECOND = Phrases.getPhrase(39);

	/**
	 * The inherited value must be a CallViewSkin, or the casts below throw ClassCastException. The
	 * message service is looked up once here and reused by showMessage.
	 */
	public CallItemDisplay(String name, DataProvider listener, AppEvent model) {
		super(name, listener, model);
		this.normalBackground = ((CallViewSkin) value).normal;
		this.callBackground = ((CallViewSkin) value).call;
		this.dialBackground = ((CallViewSkin) value).dial;
		this.currentBackground = normalBackground;
		this.popupManager = (MessageService) SystemManager.getModuleForClass(MessageService.class)
				.getInterface(MessageService.class);
		if (this.editState == null) {
			this.editState = new TextCursor(this);
		}
		rtlLayout = Skin.isSkinLocale();

	}

	@Override
	public void sendChar(char c) {
		// Goes through insertChar, which drops the character and shows the limit popup when the
		// text is already at maxLength.
		insertChar(c);
	}

	public void moveCursorToEnd() {
		// When the cursor already sits at the text's length, the move and both notifications are
		// skipped.
		if (editState.position != getTextValue().length()) {
			editState.move(3);
			notifyUpdate();
			notifyDataChanged();
		}

	}

	public void moveCursorToStart() {
		// Nothing is moved or notified when the cursor is already at 0.
		if (editState.position != 0) {
			editState.move(4);
			notifyUpdate();
			notifyDataChanged();
		}
	}

	public void onHome() {
		moveCursorToStart();
	}

	public void onEnd() {
		moveCursorToEnd();

	}

	/**
	 * Removes the character before the cursor. With text "1234" and the cursor at 2, before is "1"
	 * and after is "34", giving "134". At position 0, before stays empty and the text is written
	 * back unchanged, yet move(2) and both notifications still run.
	 */
	public void deleteChar() {

		String before = "";
		String after = "";
		String combined = "";

		// When no model is bound, getTextValue returns "", so the length test keeps this method
		// from touching callAgent.
		if (getTextValue() != null) {
			if (getTextValue().length() > 0) {
				if (editState.position > 0) {
					before = getTextValue().substring(0, editState.position - 1);
				}

				after = getTextValue().substring(editState.position, getTextValue().length());

				combined = before + after;
				callAgent.setText(combined, false);
				editState.move(2);
				// Unlike insertChar, which passes the typed character as a string, this passes the
				// component itself to the listener.
				listener.setValue(this);
				notifyUpdate();
				notifyDataChanged();
			}
		}

	}

	/**
	 * Inserts at the cursor and then advances it. With text "12", the cursor at 1 and c '5',
	 * before is "1" and after is "2", giving "152". When isBusy2 reports the limit, nothing
	 * changes apart from the popup.
	 */
	private void insertChar(char c) {
		if (!isBusy2()) {
			String before = "";
			String after = "";
			String combined = "";

			// A cursor at 0 leaves before empty, so the character is prepended.
			if (editState.position > 0) {
				before = getTextValue().substring(0, editState.position);
			}

			if (getTextValue().length() > 0) {
				after = getTextValue().substring(editState.position, getTextValue().length());
			}

			combined = before + c + after;
			callAgent.setText(combined, false);

			listener.setValue(String.valueOf(c));
			editState.move(0);
			notifyUpdate();
			notifyDataChanged();
		}
	}

	@Override
	public void sendDeleteChar(char c) {
		pendingChar = c;
		notifyUpdate();
	}

	@Override
	public void clearInput() {
		char temp = pendingChar;
		pendingChar = (char) 0;
		sendChar(temp);
	}

	/**
	 * Calls onNotify on every registered application listener; each listener must be an
	 * AppListener, or the cast throws ClassCastException.
	 */
	private void notifyDataChanged() {
		if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
			CallUiLog.loggerFactory.debug(getClass().getName(), "notifyDataChange",
					"@@  In EditDial: Notifying data change");
		SystemListener[] l = SystemManager.getApplicationManager().getListeners();
		for (int i = 0; i < l.length; i++) {
			((AppListener) l[i]).onNotify();
		}
	}

	@Override
	public StringValue2 getMode() {
		if (isEditable()) {
			return KateProperty.DIAL_INPUT;
		} else {
			return KateProperty.TEXT_INPUT;

		}
	}

	@Override
	public boolean isBusy2() {
		if (getTextValue().length() >= maxLength) {
			showMessage(Phrases.getPhrase(684));
			return true;
		}
		return false;

	}

	/**
	 * Removes any earlier notification first, so at most one popup from this row is queued; each
	 * popup is posted for 3000 ms.
	 */
	private void showMessage(String message) {
		if (popup != null) {
			popupManager.remove(popup);
		}
		popup = new Notification(message, 3);
		popupManager.post(popup, 3000L);
	}

	/**
	 * Navigation keys go to the keypad's keyReleased, while onDialKey below feeds
	 * keypad.processKey. Both are gated on isBusy2 and on the UP/DOWN check against getMode.
	 */
	public void onNavigationKey(KeyEvent key) {
		if (!isBusy2()) {
			if ((getMode() == KateProperty.NO_NAVIGATION)
					&& ((key == KeyEvent.UP) || (key == KeyEvent.DOWN))) {
				showMessage(Phrases.getPhrase(398));
			} else {
				keypad.keyReleased(key);
			}

		}
	}

	public void onDialKey(KeyEvent key) {
		if (!isBusy2()) {
			if ((getMode() == KateProperty.NO_NAVIGATION)
					&& ((key == KeyEvent.UP) || (key == KeyEvent.DOWN))) {
				showMessage(Phrases.getPhrase(398));
			} else {
				keypad.processKey(key);
			}
		}

	}

	/**
	 * The span width is the body width minus 17 pixels; for a 240-pixel body that is 223.
	 * Skin.computeSpan recalculates only x, while y, width and height are kept from rect.
	 */
	private Rect computeSpanRect(Rect rect) {
		int cardinalInset = Skin.bodyBounds.getWidth() - 15 - 2;

		int width = cardinalInset;
		int x = rect.getX();
		x = Skin.computeSpan(x, rect.getWidth(), width, 0);
		return new Rect(x, rect.getY(), rect.getWidth(), rect.getHeight());
	}

	/**
	 * In left-to-right layout the skin's own Rect is returned, not a copy; reloadInputMode wraps
	 * the result in a new Rect before handing it to the keypad.
	 */
	protected Rect getDisplayBounds(Rect rec) {
		return rtlLayout ? computeSpanRect(rec) : rec;
	}

	@Override
	public synchronized void onRefresh() {
		this.callAgent = boundAgent;
		if (!initialized2) {
			initialize();
		}
		CallAgentView cv = ((CallAgentView) callAgent.getData());
		// check if redraw is needed
		if (cv != null) {
			if (attached) {
				if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
					String msg = ":=> Call View: " + cv.getLabel() + " draw";
					if (CallUiLog.isLoggable(msg)) {
						CallUiLog.loggerFactory.debug(getClass().getName(), "?", msg);
					}
				}
				// fetch state and type
				CallAgentState state = CallAgentState.fromState(cv.getCallState());
				CallAgentType type = cv.getAgentType();

				if (displayItem != null) {
					displayItem.syncMiddle();
				}
				// The checks run in order and the first match wins: secure, then authenticated,
				// then the two statusCode 2 cases. Any other case falls back to the state icon
				// map.
				if ((state == CallAgentState.CONNECTED) && (cv.getRole() == CallRole.PRIMARY)) {
					displayIcon = Skin.iconSecureCall;
				} else if ((state == CallAgentState.CONNECTED)
						&& (cv.getPendingRole() == CallRole.SECONDARY)) {
					displayIcon = Skin.iconAuthenticatedCall;
				} else if ((statusCode == 2) && state == CallAgentState.CONNECTED) {
					displayIcon = Skin.iconIntercomConnected;
				} else if ((statusCode == 2) && (state.isHeld())) {
					displayIcon = Skin.iconWhisper;
				} else {
					displayIcon = (AnimatedGraphic) getStateIcon(state);
				}

				// refreshCallInfo must run before the label updates below, since it reloads
				// primaryText, secondaryText, hasNameLabel and isTransfer from the view.
				isOutgoing = cv.isOutgoing();
				refreshCallInfo();
				// The top area shows the call's instance id as a string and is resynced only when
				// that string changes, or when it changes back to "" for a call without an id.
				if (!cv.getIdentity().equals(GlobalCallId.NONE)) {
					String addrtext = Integer.toString(cv.getIdentity().getInstanceId());
					if (!lastStatusText.equals(addrtext)) {
						lastStatusText = addrtext;
						displayItem.syncTop();
					}
				} else {
					if (!lastStatusText.equals("")) {
						lastStatusText = "";
						displayItem.syncTop();
					}
				}
				// update labels and symbols and re-invalidate if state changes
				if (hasNameLabel) {
					updateLabelsForState(state, cv);
				} else if (!isTransfer && type != CallAgentType.PRIMARY_REMOTE) {
					updateLabels(cv);
				}

				// The presenter is switched before drawing, so attachAll and the sync calls below
				// act on the presenter that matches the current state.
				updateDisplayItem(state, false);
				// Redraws when the component is enabled or when any of the three pending flags is
				// set; all three flags are cleared afterwards so they trigger only one redraw.
				if (isEnabled() || redrawNeeded || relayoutNeeded || pauseFlag) {
					currentBackground = getActiveDrawable();
					currentTextStyle = getActiveTextStyle();
					if (CallUiLog.isLevelEnabled(LogLevel.INFO))
						CallUiLog.loggerFactory.info(getClass().getName(), "onDraw", "ISVISIBLE:" + isBusy());
					if (isBusy()) {
						displayItem.refresh();
						// the row's background is laid over its dial text: the text is drawn again below
						lastInputMode = "";
					}
					displayItem.attachAll();
					redrawNeeded = false;
					relayoutNeeded = false;
					pauseFlag = false;
				}
				// invalidate for condition changes
				callState = cv.getPriority();
				// The image is chosen only on a priority change, followed by a footer update; a
				// priority outside the five listed cases leaves the previous image in place.
				if (!(callState.equals(lastCallState))) {
					if (callState == CallAgentPriority.HIGHEST) {
						stateIcon = Skin.highestPriorityImage;
					} else if (callState == CallAgentPriority.HIGH) {
						stateIcon = Skin.highPriorityImage;
					} else if (callState == CallAgentPriority.MEDIUM) {
						stateIcon = Skin.mediumPriorityImage;
					} else if (callState == CallAgentPriority.LOW) {
						stateIcon = Skin.lowPriorityImage;
					} else if (callState == CallAgentPriority.NONE) {
						stateIcon = Skin.blankPriorityImage;
					}
					lastCallState = callState;
					displayItem.updateFooter();
				}
				// check if the icon has changed
				if (!displayIcon.equals(lastIcon)) {
					lastIcon = displayIcon;
					displayItem.updateIcon();
				}
				// sync signal strength
				displayItem.updateTime(((CallAgentView) callAgent.getData()).getTimer().getDuration());

				// Clearing lastInputMode in the busy branch above makes this comparison fail,
				// which forces the input text to be redrawn and flushed after the background.
				if (!lastInputMode.equals(editState.displayWith(pendingChar))) {
					lastInputMode = editState.displayWith(pendingChar);
					displayItem.onFocus();
					R2d.flush();
				}

				displayItem.syncBottom();
			}
		}
	}

	@Override
	final public void clearRecord() { // clear the last data record
		// Returns the row to the idle presenter, with effects, before the record is cleared; an
		// idle row or one with no presenter is left alone.
		if (displayItem != null && !(displayItem instanceof IdleDisplay)) {
			switchDisplayMode(0, false);
		}
		super.clearRecord();
	}

	/**
	 * Maps each call state to a presenter mode and switches only when the current presenter's
	 * exact class differs. The checks name only the classes built when firstTime is false, so a
	 * presenter built during initialize is replaced by its effects variant on the next refresh in
	 * the same state.
	 */
	private final void updateDisplayItem(CallAgentState state, boolean firstTime) {
		if (state == CallAgentState.IDLE) {
			if (displayItem.getClass() != IdleDisplay.class) {
				displayItem.suspend();
				switchDisplayMode(0, firstTime);
			}
		} else if (state == CallAgentState.INCOMING) {
			// need to bring up alerting screen
			if (displayItem.getClass() != SinglePageController.class) {
				switchDisplayMode(1, firstTime);
			}
		} else if (state == CallAgentState.ALERTING) {
			// need to bring up alerting screen
			if (displayItem.getClass() != SinglePageController.class) {
				switchDisplayMode(1, firstTime);
			}
		} else if (state == CallAgentState.NO_TIMER) {
			// need to bring up the outgoing call screen
			if (displayItem.getClass() != TallButtonRow.class) {
				if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
					CallUiLog.loggerFactory.debug(getClass().getName(), "?", "SWAPPING to NOTIMER");
				switchDisplayMode(5, firstTime);
			}
		} else if (state == CallAgentState.RING_OUT) {
			// need to bring up the outgoing call screen
			if (displayItem.getClass() != TallButtonRow.class) {
				if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
					CallUiLog.loggerFactory.debug(getClass().getName(), "?", "SWAPPING to RINGOUT");
				switchDisplayMode(5, firstTime);
			}
		} else if (state == CallAgentState.CONNECTING) {
			// need to bring up the outgoing call screen
			if (isTransfer) {
				if (displayItem.getClass() != MultiLinePageController.class) {
					switchDisplayMode(6, firstTime);
				}
			} else {
				if (displayItem.getClass() != TallButtonRow.class) {
					switchDisplayMode(5, firstTime);
				}
			}
		} else if (state == CallAgentState.CONNECTED) {
			// Connected outgoing calls use the short row (mode 4); incoming ones use the tall row
			// with a field (mode 2).
			if (isOutgoing) {
				if (displayItem.getClass() != ShortButtonRow.class) {
					switchDisplayMode(4, firstTime);
				}
			} else {
				if (displayItem.getClass() != TallButtonRowWithField.class) {
					switchDisplayMode(2, firstTime);
				}
			}
		} else if (state == CallAgentState.INTERCOM) {
			// need to bring up connected display
			if (displayItem.getClass() != TallButtonRowWithField.class) {
				switchDisplayMode(2, firstTime);
			}
		} else if (state == CallAgentState.ON_HOLD) {
			if (displayItem.getClass() != TallButtonRow.class) {
				switchDisplayMode(5, firstTime);
			}
		} else if ((state == CallAgentState.HELD) || (state == CallAgentState.TRANSFERRING)
				|| (state == CallAgentState.PARKED)) {
			// need to bring up busy screen
			if (isOutgoing) {
				if (displayItem.getClass() != ShortButtonRow.class) {
					switchDisplayMode(4, firstTime);
				}
			} else if (isInitialized() || !(connected)) {
				if (displayItem.getClass() != TallButtonRowWithField.class) {
					switchDisplayMode(2, firstTime);
				}
			} else {
				if (displayItem.getClass() != PlainRow.class) {
					switchDisplayMode(3, firstTime);
				}

			}
		}
	}

	private final void updateLabelsForState(CallAgentState state, CallAgentView cv) {
		// Only primary-type calls that are CONNECTING get the party-formatted lines; every other
		// case falls through to updateLabels.
		if ((cv.getAgentType() == CallAgentType.PRIMARY || cv.getAgentType() == CallAgentType.PRIMARY_REMOTE)
				&& state == CallAgentState.CONNECTING) {
			String dialString;
			// Uses the first non-empty of primaryText and secondaryText, or the fallback phrase
			// when both are empty.
			dialString = (primaryText.equals("")) ? (secondaryText.equals(""))
					? Phrases.getPhrase(319)
					: secondaryText : primaryText;
			primaryText = Phrases.PRIMARY_LINE_FORMAT.format(dialString);
			// If the dial string is unchanged by R2d.toLogical, it is wrapped in U+202A
			// (left-to-right embedding) and U+202C (pop directional formatting) so it keeps its
			// order inside right-to-left text. The wrap is skipped when the formatted line does
			// not contain the string.
			if (Skin.isSkinLocale()) {
				if (dialString.equals(R2d.toLogical(dialString))) {
					int index = primaryText.indexOf(dialString);
					if (index >= 0) {
						primaryText = primaryText.substring(0, index) + '\u202a' + dialString + '\u202c'
								+ primaryText.substring(index + dialString.length());
					}
				}
			}
			displayItem.beginFrame();
			// The second line shows the remote number, or the remote name when no number is known.
			dialString = (remoteNumber.equals("")) ? remoteName : remoteNumber;

			secondaryText = Phrases.SECONDARY_PARTY_FORMAT.format(dialString);
			if (Skin.isSkinLocale()) {
				if (dialString.equals(R2d.toLogical(dialString))) {
					int index = secondaryText.indexOf(dialString);
					if (index >= 0) {
						secondaryText = secondaryText.substring(0, index) + '\u202a' + dialString + '\u202c'
								+ secondaryText.substring(index + dialString.length());
					}
				}
			}
			displayItem.endFrame();
		} else {
			updateLabels(cv);
		}
	}

	/**
	 * Picks the text for line one. When primaryText is empty, secondaryText moves up to line one
	 * and line two is cleared. With primary "Bob" and secondary "Home", line one is formatted from
	 * "Bob" and line two becomes "(Home)".
	 */
	private final void updateLabels(CallAgentView cv) {
		String dialString = primaryText;
		String primaryDetails = secondaryText;
		boolean multiLine = false;
		if (primaryText.equals("")) {
			if (secondaryText.equals("")) {
				dialString = Phrases.getPhrase(319);
				secondaryText = "";
			} else {
				dialString = secondaryText;
				secondaryText = "";
			}
		} else {
			multiLine = !(secondaryText.equals(""));
		}
		if (!(primaryText.startsWith(PREFIX_FIRST) || primaryText.startsWith(PREFIX_SECOND))) {
			// SECONDARY_ALT calls use the alternate line format; all other types use the primary
			// format.
			if (cv.getAgentType() == CallAgentType.SECONDARY_ALT) {
				primaryText = Phrases.ALT_LINE_FORMAT.format(dialString);
			} else {
				primaryText = Phrases.PRIMARY_LINE_FORMAT.format(dialString);
			}
		}
		if (Skin.isSkinLocale()) {
			if (dialString.equals(R2d.toLogical(dialString))) {
				int index = primaryText.indexOf(dialString);
				if (index >= 0) {
					primaryText = primaryText.substring(0, index) + '\u202a' + dialString + '\u202c'
							+ primaryText.substring(index + dialString.length());
				}
			}
		}
		displayItem.beginFrame();
		if (multiLine) {
			if ((primaryDetails != null) && primaryDetails.equals("")) {
				secondaryText = primaryDetails;
			} else {
				secondaryText = '(' + primaryDetails + ')';
			}
		} else {
			secondaryText = "";
		}
		displayItem.endFrame();
	}

	/**
	 * Reloads the remote info and the party text from the view on every refresh. For types outside
	 * the four handled here, primaryText and secondaryText keep their previous values.
	 */
	private final void refreshCallInfo() {
		CallAgentView cv = (CallAgentView) callAgent.getData();
		CallAgentType type = cv.getAgentType();
		// Both fields are compared with equals below, so the view must supply non-null name and
		// number strings.
		remoteName = cv.getRemoteInfo().name;
		remoteNumber = cv.getRemoteInfo().number;
		if (remoteName.equals("") && remoteNumber.equals("")) {
			hasNameLabel = false;
		} else {
			hasNameLabel = true;
		}
		if ((type == CallAgentType.PRIMARY) || (type == CallAgentType.PRIMARY_REMOTE)) {
			secondaryText = cv.getPrimaryParty().label;
			primaryText = cv.getPrimaryParty().getText();
			if ((type == CallAgentType.PRIMARY_REMOTE) && !(hasNameLabel)) {
				primaryLabel = cv.getSecondaryParty().label;
				secondaryNumber = cv.getTertiaryParty().label;
				primaryNumber = cv.getSecondaryParty().number;
				secondaryLabel = cv.getTertiaryParty().number;
				buildDetailLines();
				// A third detail line marks the row as a transfer, which routes the CONNECTING
				// state to the multi-line presenter.
				isTransfer = (detailLines[2].equals("") || detailLines[2].equals("")) ? false : true;
			} else {
				isTransfer = false;
			}
		} else if ((type == CallAgentType.SECONDARY_ALT) || (type == CallAgentType.SECONDARY)) {
			secondaryText = cv.getSecondaryParty().label;
			primaryText = cv.getSecondaryParty().name;
			isTransfer = false;
		}
	}

	/**
	 * Appends lines in order: the first party when isMute holds, the held party or a fallback, a
	 * filler phrase if nothing was added yet, then the line-enabled and monitored entries. The
	 * first steps add at most two lines and the last two at most one each, so lineIndex never
	 * exceeds 4, the array's size.
	 */
	private void buildDetailLines() {
		int lineIndex = 0;
		boolean pastState = callAgent.isMute();
		if (!(primaryText.equals("")) && pastState) {
			detailLines[lineIndex++] = Phrases.FIRST_PARTY_FORMAT.format(primaryText);
		}

		if (callAgent.isHold()) {
			if (!(secondaryText.equals(""))) {
				// When a first-party line already exists, the held party is added in parentheses
				// instead of in the party format. For example, muted with "Bob" and held with
				// "Home" gives the formatted "Bob" line, then "(Home)".
				if (lineIndex == 0) {
					detailLines[lineIndex++] = Phrases.FIRST_PARTY_FORMAT.format(secondaryText);
				} else {

					detailLines[lineIndex++] = "(" + secondaryText + ")";
				}
			} else if (!(primaryText.equals(Phrases.getPhrase(154)))) {
				detailLines[lineIndex++] = Phrases.getPhrase(319);
			}
		}

		if (lineIndex == 0) {
			detailLines[lineIndex++] = Phrases.getPhrase(705);
		}

		if (callAgent.isLineEnabled()) {
			if (!(secondaryNumber.equals("")) && pastState) {
				detailLines[lineIndex++] = Phrases.SECONDARY_PARTY_FORMAT.format(secondaryNumber);
				if (!(secondaryLabel.equals(""))) {
					// The label is appended to the line just written, so "555" with the label
					// "Home" becomes the formatted "555" followed by " (Home)".
					detailLines[lineIndex - 1] = detailLines[lineIndex - 1] + " (" + secondaryLabel + ")";
				}
			} else if (!(secondaryLabel.equals(""))) {
				detailLines[lineIndex++] = Phrases.SECONDARY_PARTY_FORMAT.format(secondaryLabel);
			} else {
				detailLines[lineIndex++] = Phrases.SECONDARY_PARTY_FORMAT.format(Phrases.getPhrase(319));
			}
		}
		if (callAgent.isMonitored()) {
			if (!(primaryLabel.equals("")) && pastState) {
				detailLines[lineIndex++] = Phrases.PRIMARY_PARTY_FORMAT.format(primaryLabel);
				if (!(primaryNumber.equals(""))) {
					detailLines[lineIndex - 1] = detailLines[lineIndex - 1] + " (" + primaryNumber + ")";
				}
			} else if (!(primaryNumber.equals(""))) {
				detailLines[lineIndex++] = Phrases.PRIMARY_PARTY_FORMAT.format(primaryNumber);
			} else {
				detailLines[lineIndex++] = Phrases.PRIMARY_PARTY_FORMAT.format(Phrases.getPhrase(319));
			}
		}
		for (int count = lineIndex; count < detailLines.length; count++) {
			detailLines[count] = "";
		}
		primaryText = detailLines[0];
		secondaryText = detailLines[1];
		displayItem.beginFrame();
		displayItem.endFrame();
		displayItem.onFocus();
		displayItem.onPause();
	}

	final private Callback getActiveDrawable() {
		// idleBackground holds callBackground and defaultBackground holds normalBackground, both
		// set by initialize; before initialize runs, both are null.
		if (isInitialized()) {
			return idleBackground;
		} else {
			return defaultBackground;
		}
	}

	final private ColorValue getActiveTextStyle() {
		if (isInitialized()) {
			return normalTextStyle;
		} else {
			return activeTextStyle;
		}
	}

	@Override
	public ViewState computeValue(ViewState value) {
		if (displayItem == null) {
			return value;
		}
		Rect currentBounds = (Rect) value.bounds;
		int newheight = currentBounds.getY();
		int currentHeight = displayItem.getSize().getHeight();
		newheight = newheight + currentHeight;
		currentBounds.setHeight(currentHeight);
		currentBounds.setY(newheight);
		return value;
	}

	@Override
	synchronized protected void onViewAttached(AppEvent event) {
		// The model must be a CallUiModel; it is stored here and copied into callAgent at the
		// start of each onRefresh.
		this.boundAgent = (CallUiModel) event;
	}

	public void initialize() {
		// Runs at most once per build cycle: isVisible clears initialized2 so that a later call
		// rebuilds everything. Without a record there is no container yet, so the method returns
		// without setting the flag.
		if (initialized2) {
			return;
		}
		if (getRecord() == null) {
			return;
		}
		initialized2 = true;
		// Overwrites the static container and pen that every instance uses.
		canvasContext = (Container) getRecord().container;
		drawPen = canvasContext.getDrawPen();

		idleBackground = callBackground;
		defaultBackground = normalBackground;
		this.currentBackground = getActiveDrawable();
		this.currentTextStyle = getActiveTextStyle();
		// Every widget is created hidden; presenters decide which ones to show through attachAll.
		this.sendButton = new ClockLabel(this, canvasContext, getDisplayBounds(Skin.promptIconBounds), 0L, 2,
				2, Skin.colorDisabled, Skin.timerFont, 2);
		sendButton.setVisible(false);
		sendButton.setStyle(25165824);
		sendButton.setTexture(Skin.promptIconBoundsB);
		// The keypad uses the active text style while the view is active and dark gray otherwise;
		// that colour is fixed here when the widget is built.
		keypad = new KateWidget(this, canvasContext, getDisplayBounds(Skin.promptInputBounds), getTextValue(),
				rtlLayout ? 0 : 1, 2,
				(view.isActive()) ? this.currentTextStyle : ColorValue.DARK_GRAY, Skin.menuItemFont, dialBackground);

		keypad.setVisible(false);
		keypad.setFlags(536870912);

		editState.adjustSelection(0);

		this.inputField = new GraphicsWidget(this, canvasContext, getDisplayBounds(Skin.menuItemTopRightBounds).getLocation(),
				Skin.iconOffHook, currentBackground, 0);
		inputField.setVisible(false);

		this.headerLabel = new TextWidget(this, canvasContext, getDisplayBounds(Skin.titleIconBounds), "",
				2, 2, Skin.colorAccent, Skin.menuItemNumberFont);
		headerLabel.setStyle(16777216);
		headerLabel.setFlags(536870912);
		headerLabel.setVisible(false);

		this.firstLine = new TextWidget(this, canvasContext, getDisplayBounds(Skin.promptBounds), "",
				rtlLayout ? 0 : 1, 2, this.currentTextStyle, Skin.callerIdFont);
		firstLine.setFont(R2d.getDefaultFont());
		firstLine.setVisible(false);
		firstLine.setFlags(536870912);

		this.secondLine = new TextWidget(this, canvasContext, getDisplayBounds(Skin.promptTextBounds), "",
				rtlLayout ? 0 : 1, 2, this.currentTextStyle, Skin.callerIdFont);
		secondLine.setFont(R2d.getDefaultFont());
		secondLine.setVisible(false);
		secondLine.setFlags(536870912);

		this.thirdLine = new TextWidget(this, canvasContext, getDisplayBounds(Skin.menuItemBounds), "",
				rtlLayout ? 0 : 1, 2, this.currentTextStyle, Skin.callerIdFont);
		thirdLine.setFont(R2d.getDefaultFont());
		thirdLine.setVisible(false);
		thirdLine.setFlags(536870912);

		this.fourthLine = new TextWidget(this, canvasContext, getDisplayBounds(Skin.menuItemWideBounds), "",
				rtlLayout ? 0 : 1, 2, this.currentTextStyle, Skin.callerIdFont);

		fourthLine.setFont(R2d.getDefaultFont());
		fourthLine.setVisible(false);
		fourthLine.setFlags(536870912);

		this.leftIndicator = new IconWidget(this, canvasContext, getDisplayBounds(Skin.promptLeftIconBounds), null,
				Skin.blankPriorityImage, Point.ZERO);
		leftIndicator.setVisible(false);
		leftIndicator.setFlags(536870912);

		this.rightIndicator = new IconWidget(this, canvasContext, getDisplayBounds(Skin.promptLeftCornerBounds),
				null, Skin.checkedImage, Point.ZERO);
		rightIndicator.setVisible(false);
		rightIndicator.setFlags(536870912);
		// In right-to-left layout each widget also gets its unmirrored skin rect as a texture,
		// while its placement uses the span-adjusted rect.
		if (rtlLayout) {
			leftIndicator.setTexture(Skin.promptLeftIconBounds);
			fourthLine.setTexture(Skin.menuItemWideBounds);
			thirdLine.setTexture(Skin.menuItemBounds);
			rightIndicator.setTexture(Skin.promptLeftCornerBounds);
			secondLine.setTexture(Skin.promptTextBounds);
			firstLine.setTexture(Skin.promptBounds);
			headerLabel.setTexture(Skin.titleIconBounds);
			inputField.setTexture(Skin.menuItemTopRightBounds);
			keypad.setTexture(Skin.promptInputBounds);
		}

		// Every build starts with the idle presenter. If a model is already bound, the presenter
		// jumps straight to the call's state without effects (firstTime true).
		this.displayItem = new IdleDisplay(this);

		// If we are starting up in Inbound\Outbound mode we should switch the
		// presentation model.
		if (callAgent != null) {
			CallAgentView cv = (CallAgentView) boundAgent.getData();
			if (cv != null) {
				CallAgentState state = CallAgentState.fromState(cv.getCallState());
				updateDisplayItem(state, true);
			}
		}
	}

	@Override
	final protected void onStart() {
		// initialize runs only once a location has arrived through onRecordChanged. attached is
		// what lets onRefresh draw.
		if (!(this.attached)) {
			if (sizeLocation != null) {
				initialize();
				this.attached = true;
			}
		}
	}

	@Override
	public boolean isVisible() {
		if (!initialized2) {
			return true;
		}
		initialized2 = false;
		if (this.displayItem != null) {
			this.displayItem.suspend();
			// displayItem is disposed but not nulled; the next initialize replaces it.
			this.displayItem.dispose();
		}
		if (sendButton != null) {
			sendButton.dispose();
			sendButton = null;
		}
		if (headerLabel != null) {
			this.headerLabel.dispose();
			this.headerLabel = null;
		}
		if (firstLine != null) {
			this.firstLine.dispose();
			this.firstLine = null;
		}
		if (secondLine != null) {
			this.secondLine.dispose();
			this.secondLine = null;
		}
		if (thirdLine != null) {
			this.thirdLine.dispose();
			this.thirdLine = null;
		}
		if (fourthLine != null) {
			this.fourthLine.dispose();
			this.fourthLine = null;
		}
		if (inputField != null) {
			this.inputField.dispose();
			this.inputField = null;
		}
		if (leftIndicator != null) {
			this.leftIndicator.dispose();
			this.leftIndicator = null;
		}
		if (keypad != null) {
			keypad.dispose();
			keypad = null;
		}
		if (rightIndicator != null) {
			this.rightIndicator.dispose();
			this.rightIndicator = null;
		}
		return true;
	}

	@Override
	public boolean isFocusable() {
		// True only between initialize and teardown; switchDisplayMode suspends the old presenter
		// only in that window.
		return initialized2;
	}

	@Override
	public boolean isSelected() {
		return true;
	}

	@Override
	final protected void onStop() {
		isVisible();
		if (this.attached) {
			this.attached = false;
			this.callAgent = null;
			this.boundAgent = null;
			this.displayLocation = null;
		}
	}

	@Override
	public void onActivate() {
		// Both activation and deactivation mark the row for one full redraw on the next refresh.
		this.redrawNeeded = true;
	}

	@Override
	public void onDeactivate() {
		this.redrawNeeded = true;
	}

	@Override
	protected void onDetach() {
		// The widgets exist only while initialized2 is set, so hiding them before that would
		// dereference null.
		if (!(initialized2)) {
			return;
		}
		sendButton.setVisible(false);
		keypad.setVisible(false);

		inputField.setVisible(false);
		headerLabel.setVisible(false);
		firstLine.setVisible(false);
		secondLine.setVisible(false);
		thirdLine.setVisible(false);
		fourthLine.setVisible(false);
		leftIndicator.setVisible(false);
		rightIndicator.setVisible(false);
	}

	@Override
	protected void onAttach() {
		// Set even before initialization, so the next onRefresh redraws the row once it is ready.
		pauseFlag = true;
		if (!(initialized2)) {
			return;
		}
		if (displayItem != null) {
			// the widgets onDetach hid are shown again before they are drawn
			displayItem.attachAll();
			displayItem.refresh();
		}

	}

	@Override
	public void clearView() {
		getView().refresh();
	}

	@Override
	protected void onRecordChanged() {
		// The record's bounds must be a Rect. Its location is what layoutLines draws from.
		this.sizeLocation = (Rect) getRecord().bounds;
		this.displayLocation = sizeLocation.getLocation();
		if (!(attached)) {
			super.start();
		}
		if (!(initialized2)) {
			initialize();
		}

		// A null presenter here is only logged; initialize normally has already installed one.
		if (displayItem == null) {
			if (CallUiLog.isLevelEnabled(LogLevel.INFO))
				CallUiLog.loggerFactory.info(getClass().getName(), "?",
						"CallItemDisplay.onSetLocation  UNEXPECTED null displayItem");
		} else {
			displayItem.reapplyStyle();
		}
		this.relayoutNeeded = true;
	}

	@Override
	public ViewState computeRecord() {
		return computeValue(getRecord());
	}

	@Override
	public boolean accepts(Object pos) {
		// Hit test against the rect that layoutLines computed most recently; pos must be a Point.
		return this.displayBounds.contains((Point) pos);
	}

	private void switchDisplayMode(int state, boolean skipEffects) {
		// Resets the cursor, then suspends (only while initialized) and disposes the current
		// presenter before creating the next one, so displayItem must be non-null. skipEffects
		// selects the alternate class for each mode; 0 and any unlisted code give IdleDisplay.
		editState.reset();
		if (isFocusable()) {
			this.displayItem.suspend();
		}
		this.displayItem.dispose();
		switch (state) {
			case 1: // alerting
				if (skipEffects) {
					displayItem = new CallUiMiniPage(this);
				} else {
					displayItem = new SinglePageController(this);
				}
				break;
			case 2: // connected
				if (skipEffects) {
					displayItem = new TallButtonRowWithFieldView(this);
				} else {
					displayItem = new TallButtonRowWithField(this);
				}
				break;
			case 3: // busy
				if (skipEffects) {
					displayItem = new PlainRowView(this);
				} else {
					displayItem = new PlainRow(this);
				}
				break;
			case 4: // outgoing
				if (skipEffects) {
					displayItem = new ShortButtonRowView(this);
				} else {
					displayItem = new ShortButtonRow(this);
				}
				break;
			case 5: // outgoing without timer
				if (skipEffects) {
					displayItem = new TallButtonRowView(this);
				} else {
					displayItem = new TallButtonRow(this);
				}
				break;
			case 6: // multi-line
				if (skipEffects) {
					displayItem = new MultiLinePage(this);
				} else {
					displayItem = new MultiLinePageController(this);
				}
				break;
			default: // idle
				displayItem = new IdleDisplay(this);
				break;
		}
	}

	/**
	 * Clips the requested height to the container, then draws the background in two bands. With y
	 * 100, a requested height of 60 and a container 140 high, the effective height is 40.
	 */
	void layoutLines(Size requestSize, boolean startup) {
		int y = displayLocation.getY();
		Size effectiveSize;
		// clip the requested size to the container
		if (y + requestSize.getHeight() > canvasContext.getBounds().getHeight()) {
			effectiveSize = new Size(requestSize.getWidth(), canvasContext.getBounds().getHeight() - y);
		} else {
			effectiveSize = new Size(requestSize.getWidth(), requestSize.getHeight());
		}
		// correct location and bounds of this display item
		this.displayBounds = new Rect(displayLocation, effectiveSize);
		// decompose the layout in two horizontal display lines
		int w = effectiveSize.getWidth();
		int remainingHeight = effectiveSize.getHeight();
		int activeHeight;
		int secondlineHeight;
		// The band split uses the requested height, not the clipped one. At startup the top band
		// is 5 pixels and the rest goes below; otherwise the bottom band is 5 pixels, so a request
		// of 60 gives 55 on top and 5 below.
		if (startup) {
			activeHeight = 5;
			secondlineHeight = requestSize.getHeight() - 5;
		} else {
			activeHeight = requestSize.getHeight() - 5;
			secondlineHeight = 5;
		}
		Size activelineSize = new Size(w, activeHeight);
		Size nextlineSize = new Size(w, secondlineHeight);
		// grow the container if it is too small
		Size fullsize = canvasContext.getSize();
		// Grows the container when the row would extend past its bottom edge.
		if (remainingHeight + y > fullsize.getHeight()) {
			fullsize = new Size(fullsize.getWidth(), y + remainingHeight);
			canvasContext.resize(fullsize);
		}
		// draw the control area
		currentBackground.draw(new Rect(Point.ZERO, activelineSize), drawPen, displayLocation, Point.ZERO,
				rtlLayout == true ? 2 : 0, 536870912);
		// draw the detail area
		currentBackground.draw(
				new Rect(new Point(0, currentBackground.getHeight() - secondlineHeight), nextlineSize), drawPen,
				new Point(displayLocation.getX(), displayLocation.getY() + activeHeight), Point.ZERO,
				rtlLayout == true ? 2 : 0, 536870912);
	}

	protected void updateIndicatorC() {
		// All three indicator updates do nothing until createIndicators has run. Otherwise they
		// show and invalidate the icon, or hide it.
		if (this.indicatorC != null) {
			if (isNumberInputMode()) {
				indicatorC.show();
				indicatorC.invalidate();
			} else {
				indicatorC.hide();
			}

		}
	}

	protected void updateIndicatorA() {
		if (this.indicatorA != null) {
			if (editState.hasSelectionBefore()) {
				indicatorA.show();
				indicatorA.invalidate();
			} else {
				indicatorA.hide();
			}

		}

	}

	protected void updateIndicatorB() {
		if (this.indicatorB != null) {
			if (editState.hasSelectionAfter()) {
				indicatorB.show();
				indicatorB.invalidate();
			} else {
				indicatorB.hide();
			}

		}

	}

	protected boolean isNumberInputMode() {
		return dialMode;
	}

	@Override
	public TextWidget getTextWidget() {
		return keypad;
	}

	private void updateMaxLength() {
		// Editable (dial) input allows TextCursor.MAX_CHUNK characters; other input allows
		// SELECTION_CHUNK.
		if (isEditable()) {
			this.maxLength = TextCursor.MAX_CHUNK;
		} else {
			this.maxLength = TextCursor.SELECTION_CHUNK;
		}
	}

	void createIndicators() {
		// Each indicator is built at most once and takes the background that is current at that
		// moment; later background changes do not reach it.
		if (indicatorA == null) {
			indicatorA = new IconWidget(this, canvasContext, Skin.menuCheckBounds, null, Skin.selectionBeforeImage,
					Point.ZERO);
			indicatorA.setVisible(false);
			indicatorA.setCallback(currentBackground);
			indicatorA.setFlags(536870912);
		}
		if (indicatorB == null) {
			indicatorB = new IconWidget(this, canvasContext, Skin.menuCheckRightBounds, null, Skin.uncheckedImage,
					Point.ZERO);
			indicatorB.setVisible(false);
			indicatorB.setCallback(currentBackground);
			indicatorB.setFlags(536870912);
		}
		if (indicatorC == null) {
			indicatorC = new IconWidget(this, canvasContext, Skin.menuCheckLeftBounds, null, Skin.atIconImage,
					Point.ZERO);
			indicatorC.setVisible(false);
			indicatorC.setCallback(currentBackground);
			indicatorC.setFlags(536870912);
		}
	}

	/** The icon of the call's state, from the call screen's icon map (DialKeyIconMap). */
	private Object getStateIcon(CallAgentState state) {
		Object icon = IconMapBase.lookup(IconMapBase.codeOf(CallStatus.of(((CallAgentView) callAgent.getData()).getCallState().getId())));
		// When the icon map has no entry for the call's status, the on-hook icon is used, so this
		// path never returns null.
		return (icon != null) ? icon : Skin.iconOnHook;
	}

	boolean hasIndicators() {
		// createIndicators builds all three indicators together, so checking indicatorA is enough.
		return indicatorA != null;
	}

	public void applyNavigation() {
		// Passes the dial mode to the listener before reloading the mode, then marks the row for
		// relayout on the next refresh.
		listener.receiveNavigationEvents(dialMode);
		reloadInputMode();
		relayoutNeeded = true;
		notifyUpdate();
	}

	public void reloadInputMode() {
		// The property must be an InputModeProperty. dialMode is updated even before the widgets
		// exist, but the keypad bounds and maxLength are applied only once the keypad has been
		// built.
		InputModeProperty property = (InputModeProperty) SystemManager.getPropertyManager()
				.getProperty("device.system.modules.callui.dialinputmode");
		dialMode = !(property.isEnabled());
		if (keypad == null) {
			return;
		}
		// In dial mode the indicators are created and the keypad moves to the header bounds;
		// otherwise it returns to the prompt input bounds with style 0.
		if (isEditable()) {
			createIndicators();
			keypad.setBounds(new Rect(getDisplayBounds(Skin.menuHeaderBounds)));
			keypad.setStyle(25165824);

		} else {
			keypad.setBounds(new Rect(getDisplayBounds(Skin.promptInputBounds)));
			keypad.setStyle(0);
		}
		keypad.refreshMode();
		updateMaxLength();
	}

	@Override
	public boolean isEditable() {
		return dialMode;
	}

	@Override
	public String getTextValue() {
		// Returns "" while no model is bound, which the editing methods rely on to skip text
		// changes.
		if (callAgent != null) {
			return callAgent.getText();
		}
		return "";

	}

	public final void setActive(boolean activeFlag) {
		this.connected = activeFlag;
	}

	public final void setSignalLevel(int level) {
		// Levels of 3 and above mark the row connected, and 2 or less clears it. This and
		// setActive write the same field, so whichever runs last decides.
		connected = (level < 3) ? false : true;
	}

	public void setStatusCode(int code) {
		statusCode = code;
	}

	@Override
	public void prepare() {
	}

	@Override
	public void finish() {
	}

	public void setColorIndex(int i) {
		colorIndex = i;

	}

	/** The call's key ("Call-<id>"): its line's list finds the row by it. */
	@Override
	public String toString() {
		return getComponentName();
	}

}
