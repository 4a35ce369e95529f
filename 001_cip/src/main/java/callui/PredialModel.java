/*
 * Drives the pre-dial screen: it keeps the digits typed so far, shows them as an input entry at
 * the head of a list of placed calls whose numbers start with those digits, and passes the chosen
 * number to dialProxy. onStart reads the placed-call history, builds the list and starts a
 * 10-second idle timer. Key presses, selection changes, feature buttons and record changes restart
 * that timer. When it fires, or on pause, close or info, the model removes itself. A star pressed
 * on an empty field starts a one-second timer that turns it into a plus if the key is still down
 * when the timer fires. onStop cancels both timers and drops the cached input entry so the next
 * start rebuilds it.
 */
package callui;

import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.callagent.CallHistoryEntry;
import cip.callagent.CallHistoryProperty;
import cip.comp.ComponentListener;
import cip.comp.DataProvider;
import calls.dir.CallHistoryList;
import calls.dir.DialAppBase;
import calls.dir.DialEntry;
import calls.dir.DialInputFactory;
import calls.dir.DialItemFactory;
import cip.ui.view.AppRequest;
import cip.ui.view.Describable;
import cip.ui.view.DialInputData;
import cip.localization.KateProperty;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.mmgr.ToneType;
import cip.pool.StringValue2;
import cip.pool.ObjectCollection;
import cip.pool.ObjectQueue;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.subscription.SubscriptionKey;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.SystemManager;
import cip.system.Timer2;

public class PredialModel extends DialAppBase implements cip.system.TimerListener {
	private cip.system.Timer2 idleTimer;

	/**
	 * Both Timer2 instances deliver through this proxy, so their expiries arrive at timerFired.
	 */
	private cip.system.QueueHandle timerProxy;

	/**
	 * Null until a star first needs it, and set back to null in onStop so the next start builds a
	 * fresh timer instead of rescheduling a cancelled one.
	 */
	private Timer2 plusDialTimer = null;

	/**
	 * Input entry placed first in every rebuilt list and reused across refreshes so the typed text
	 * keeps its row; cleared in onStop.
	 */
	private AppRequest dialFeature = null;
	
	/**
	 * Unique placed-call entries read in onStart; the source for full, non-incremental rebuilds.
	 */
	private cip.pool.ObjectCollection placedCalls;

	/** Set once the user selected an entry. */
	private boolean selectionMade = false;

	public PredialModel(String absolutePath, String feature, ComponentListener listener, DataProvider pipeline, AppEvent event) {
		super(absolutePath, Phrases.getPhrase(763), feature, listener, pipeline, event);
		// the dial list's entries go to the view's list manager, which subscribes them
		component = ((TypingText) ((cip.comp.ComponentView) listener).getControl().getComponent()).getListManager();
	}

	@Override
	protected cip.app.AppEvent[] createCommands() {
		AppEvent[] features = super.createCommands();

		// Slot 2 is replaced with the abbreviated-dial command only when this property is true, so
		// the base array must hold at least three entries; its checked state follows
		// callFeaturesProperty.
		BooleanProperty abbreviatedDialEnabled = (BooleanProperty) cip.system.SystemManager.getPropertyManager().getProperty(
				"device.callagent.abbreviateddial");
		if (abbreviatedDialEnabled.getValue()) {
			features[2] = EditCommand.create(EditCommand.DIAL_ABBREV_DATA, 8088);
			features[2].setChecked(callFeaturesProperty.getValue());
		}
		return features;
	}

	/**
	 * Invokes a feature button action.
	 */
	@Override
	public void handleEvent(AppEvent feature, int featureId) {
		 // The abbreviated-dial command hands the current digits to the parent model; every other
		 // feature goes to the superclass.
		 if (feature.getData().equals(EditCommand.DIAL_ABBREV_DATA)) {
			notifyParentModel(3145746, this, dialString);
		}
		else {
			super.handleEvent(feature, featureId);
		}

		// Any feature press counts as activity and pushes the idle timeout back to 10 s.
		idleTimer.reschedule(10000);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The proxy must exist before either timer is built; startPlusDialTimer drops the request
		// while it is null.
		timerProxy = (QueueHandle) resolve(cip.system.TimerListener.family, new ManagerListener(this));
		idleTimer = new Timer2(timerProxy, 10000, 1, "DialerModel.initialize");
		dialProxy.setDialString(dialString);
		getApplicationProxy().setActive(true);
		
    	try {
    		// If this read fails, the error is only logged and placedCalls keeps its previous
    		// value, or an empty list when there is none.
    		placedCalls = ((CallHistoryProperty) cip.system.SystemManager.getPropertyManager().
    				getProperty("device.calls.placed")).getUniqueEntries();
    	} catch (PropertyException e) {
    		if (CallUiLog.isLevelEnabled(LogLevel.INFO)) {
    			CallUiLog.loggerFactory.info(getClass().getName(), "?", e.getMessage());
    		}
    	}
		// Gives refreshDialList something to iterate even when the history property could not be
		// read.
		if (placedCalls == null) {
			placedCalls = new cip.pool.PropertyList();
		}
		// Full rebuild from placedCalls; with an empty dialString every placed call matches.
		refreshDialList(0);
		
		// A starting dial string whose first character is '*' also starts the plus timer; the null
		// and empty checks keep toCharArray()[0] from failing.
		if (dialString != null && !dialString.equals("") && dialString.toCharArray()[0] == '*') {
			startPlusDialTimer();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		dialFeature = null;

		// Timers are cancelled before the proxy is passed to dispatch, the reverse of onStart,
		// where the proxy came first.
		idleTimer.cancel();
		
		if (plusDialTimer != null) {
			plusDialTimer.cancel();
		}

		plusDialTimer = null;
		dispatch(timerProxy);
		getApplicationProxy().setActive(false);
	}
	
	/**
	 * Called when the timer expires.
	 * 
	 * @see cip.system.TimerListener#timerFired(cip.system.Timer2)
	 */
	@Override
	public void timerFired(cip.system.Timer2 timer) {
		// Timers are told apart by equality with the stored fields; a timer matching neither is
		// ignored.
		if (timer.equals(idleTimer)) {
			removeMe();
		} else if (timer.equals(plusDialTimer)) {
			if (CallUiLog.isLevelEnabled(LogLevel.INFO)) {
				CallUiLog.loggerFactory.debug("PredialModel", "timerFired", "Plus dial timer fired.");
			}
			// Removes the star that started the timer and feeds KEY_PLUS through
			// processKeyDownEvent, so it is entered like a typed key and the idle timer restarts.
			// Example: star pressed on an empty field and held past 1000 ms leaves '+'.
			backspace();
			processKeyDownEvent(KeyEvent.KEY_PLUS);
		}
	}

	/**
	 * Canceled timers are ignored.
	 * 
	 * @see cip.system.TimerListener#timerCanceled(cip.system.Timer2)
	 */
	@Override
	public void timerCanceled(cip.system.Timer2 timer) {
	}

	/**
	 * Handles the pause event from the superclass.
	 */
	@Override
	public void onPause() {
		super.onPause();
		removeMe();
	}

	private cip.mmgr.IMediaManagerStreaming getMediaManager() {
		return (cip.mmgr.IMediaManagerStreaming) cip.system.SystemManager.getModuleForClass(cip.mmgr.IMediaManagerStreaming.class).getInterface(
				cip.mmgr.IMediaManagerStreaming.class);
	}

	private void startPlusDialTimer() {
		if (CallUiLog.isLevelEnabled(LogLevel.INFO)) {
			CallUiLog.loggerFactory.info("PredialModel", "startPlusDialTimer", "Starting the timer for '*' -> '+' convert.");
		}

		// While timerProxy is null no timer can be built, so the request is logged and dropped.
		if (timerProxy == null) {
			CallUiLog.loggerFactory.error("PredialModel", "startPlusDialTimer", "Start timer fail! timerProxy is null!");
			return;
		}

		// The first star creates the timer; a later one restarts the existing timer for another
		// full second.
		if (plusDialTimer == null) {
			plusDialTimer = new Timer2(timerProxy, 1000, 1, null);
		} else {
			plusDialTimer.reschedule(1000);
		}
	}

	private void cancelPlusDialTimer() {
		if (CallUiLog.isLevelEnabled(LogLevel.INFO)) {
			CallUiLog.loggerFactory.info("PredialModel", "cancelPlusDialTimer", "Cancel the Plus dial timer.");
		}
		if (plusDialTimer != null) {
			plusDialTimer.cancel();
		}
	}

	@Override
	protected void processKeyUpEvent(KeyEvent key) {
		// Releasing star before the timer fires cancels it, so a short press keeps '*'.
		if (key.equals(KeyEvent.KEY_STAR)) {
			if (plusDialTimer != null && plusDialTimer.isRunning()) {
				cancelPlusDialTimer();
			}
		}
	}

	@Override
	protected void processKeyDownEvent(KeyEvent key) {
		// Only a star on an empty stored dial string arms the plus timer; any other key cancels a
		// running one, so '*' followed quickly by a digit stays '*'.
		if (key.equals(KeyEvent.KEY_STAR) && getStoredDialString().length() == 0) {
			try {
				// A failure to stop the tone is only logged, and the timer still starts.
				getMediaManager().stopTone(ToneType.STOP, 0);
			} catch (Exception e) {
				CallUiLog.loggerFactory.error("PredialModel", "processKeyDownEvent", e.getMessage());
			}

			startPlusDialTimer();
		} else {
			if (plusDialTimer != null && plusDialTimer.isRunning()) {
				cancelPlusDialTimer();
			}
		}
		// The base handler always runs after the timer decision, so the star is entered before the
		// timer can replace it.
		super.processKeyDownEvent(key);

		idleTimer.reschedule(10000);
	}

	@Override
	protected void onValueChanged(Object item, int itemCursor) {

		// inc is computed before dialString is reassigned, so it is true only when the text grew,
		// e.g. '55' to '555'.
		String selectedNumber = ((Describable) item).getTitle();
		boolean inc = selectedNumber.length() > dialString.length();
		dialString = selectedNumber;
		// The list is refreshed only when the item's description equals its title; growing text
		// narrows the current list (inc 1), anything else rebuilds from placedCalls.
		if (((Describable) item).getDescription().equals(selectedNumber)) {
			refreshDialList(inc ? 1 : 0);
			notifyUpdateToView();
		}
		dialProxy.setDialString(getStoredDialString());
	}

	@Override
	protected String getStoredDialString() {
		String dial = "";
		// Item number 0 is the input entry that refreshDialList puts first, so the typed digits
		// are used; any other selection yields that row's DialEntry number.
		if (getListItemNumber(selectedKey)==0) {
			dial = dialString;
		} else {
			dial = ((DialEntry)((AppRequest)getListItem(selectedKey)).data).dialString; 
		}
		return dial;
	}

   	private StringValue2 getInputMode2() {
		InputModeProperty b;
		b = (InputModeProperty) SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode");
		return (b.isOn()) ? KateProperty.DIAL_MODE : KateProperty.DEFAULT_MODE;
	}

	
	@Override
	protected void onSelectionChanged(int index) {
		String item = selectedKey;
		selectionMade = true;
		dialProxy.setDialString(getStoredDialString());
		idleTimer.reschedule(10000);
		
		AppEvent[] fe = getDynamicFeatures();
		// When slot 2 is set, its checked state follows callFeaturesProperty on the input row and
		// is cleared for any history row.
		if (fe[2] != null) {
			if (getListItemNumber(item)==0) {
				fe[2].setChecked(callFeaturesProperty.getValue());
			} else {
				fe[2].setChecked(false);
			}
		}
		setDynamicFeatures(fe);
	}

	/**
	 * Builds the input entry followed by matching rows. With inc 0 it scans placedCalls, reuses
	 * the next existing row when its number is the same and creates a new row otherwise. With any
	 * other inc it filters the current list and releases the rows that no longer match.
	 */
	private void refreshDialList(int inc) {
		AppRequest tempList = null;
		ObjectCollection newList = new cip.pool.PropertyList();
		ObjectCollection source;
		
		if (inc == 0){
			// original list
			source = placedCalls;
		} else {
			// list after incremental search
            source = getList();
		}
		
		// Built once per start; its checked state is set only at creation.
		if (dialFeature == null) {
            dialFeature = new AppRequest(0, "", new DialInputData("", "", getInputMode2(), dialString, false, 32),
                    DialInputFactory.class, "???", screenContext, 2080, 0);
            dialFeature.getEvent().setChecked(callFeaturesProperty.getValue());	
            // the typed text reaches onValueChanged through the page's view
            dialFeature.setListener(itemFactory);
		}
		
		newList.add(dialFeature);
		ObjectQueue i = source.iterator();
		ObjectQueue j = getList().iterator();
		AppRequest app = null;
		// skip the dial entry at the head of the current list
		if (j.hasNext()) j.next();
		// app is the first existing history row, the next candidate for reuse.
		if (j.hasNext()) app = (AppRequest) j.next();
		// skip the dial entry at the head of the list being narrowed
		if (inc != 0 && i.hasNext()) i.next();
		
		while (i.hasNext()) {
			if (inc == 0) {
				CallHistoryEntry call = (CallHistoryEntry) i.next();
				
                String fstr = call.getToNumber() + " " + call.getToName();
                String dstr = call.getToNumber();
				
                // Prefix match on the number only, e.g. dialString '55' keeps '5551234' but not
                // '4455'.
                if (dstr.startsWith(dialString)) {
                	// Reuse works only in order: a match must be the next unconsumed existing row,
                	// and on a match app advances to the row after it.
                	if (app != null && 
                			((DialEntry)app.getEvent().getData()).dialString.equals(dstr)) {
                		tempList = app;
                		if (j.hasNext()) app = (AppRequest) j.next();
                		else app = null;
                	} else {
                		tempList = new AppRequest(CallHistoryList.mode_A.getId(), 
                                fstr, 
                                new DialEntry(dstr, "", new SubscriptionKey(
                                        call.getAddress(), call.getToNumber())),
                                DialItemFactory.class,
                                "???", screenContext, 2066, 0);
                    	
                        tempList.getEvent().setChecked(callFeaturesProperty.getValue());
                	}
                	newList.add(tempList);
                }
			} else {
				AppRequest app1 = (AppRequest) i.next();
				
                // Incremental filtering tests each row's view label, not its DialEntry number;
                // dropped rows are released because they leave the list.
                if ((app1.getView().getLabel().startsWith(dialString))) {
					newList.add(app1);
                } else {
                	app1.release();
                }
            }
        }

        setList(newList);
    }

    @Override
    public void closeWindow() {
        removeMe();
    }

    @Override
    public void showInfo() {
		getApplicationProxy().showMessage(Phrases.getPhrase(532), 3000, 0);
        // The info message is shown for 3000, and the model removes itself right after.
        removeMe();
    }

	protected final void onRecordChanged() {
		idleTimer.reschedule(10000);
	}
}
