/*
 * Keeps busy-lamp-field subscriptions for the line buttons and mirrors their states on screen.
 * available() subscribes each speed-dial (feature 21) and directed-park (feature 22) button
 * through NativeCC under the first line's name, and keeps a transaction id per line; unavailable()
 * releases these ids and resets the states. NotifyStatus stores each reported state in blfStates
 * and redraws the button unless display is hidden; controlBLFButtons switches that flag and
 * redraws every button. Register must run first, since it sets both subscribeService and the
 * mgmtSink that the redraws use.
 */
package cip.sipcc;

import cip.callagent.BlfIconId;
import cip.callagent.BlfStyle;
import cip.callagent.ManagementHandler;
import cip.cfg.LineCountConfig;
import cip.props.NoSuchPropertyException;
import cip.system.SystemManager;

/*
 * Handles BLF subscriptions and updates the BLF line buttons.
 */

public class SubscriptionHandler implements cip.subscription.SubscriptionEvents {
	/**
	 * Set in Register and used by available(), unavailable() and Unregister, and by line-0 reports
	 * in NotifyStatus.
	 */
	private cip.subscription.AvailabilityService subscribeService;
	private ManagementHandler mgmtSink;
	/**
	 * Indexed by line - 1; an entry is set only for buttons that available() subscribed, and
	 * unavailable() releases and clears it.
	 */
	private cip.subscription.TransactionId[] transactionIds;
    /**
     * While false, NotifyStatus still records states but does not redraw, and both state queries
     * report false.
     */
    private boolean displayBLFState;
	/**
	 * Last reported state per button, at index line - 1; 1 ringing, 2 in use, 5 held and 6
	 * alerting, and any other value draws as idle.
	 */
	private int[] blfStates;

    /**
     * Both arrays are sized by getMaxLines(), so a 1-based line from 1 to getMaxLines() maps to a
     * valid index; the loop only writes the zeros Java already put there.
     */
    public SubscriptionHandler() {
		displayBLFState = true;
		transactionIds = new cip.subscription.TransactionId[LineCountConfig.
												   getMaxLines()];
		blfStates = new int[LineCountConfig.getMaxLines()];
		//Initialize all BLF states
		for (int i = 0; i < LineCountConfig.getMaxLines(); i++) {
			blfStates[i] = 0;
		}
	}

	/**
	 * Registering as listener is what makes onSubscribed and onUnsubscribed start arriving.
	 */
	public void Register(ManagementHandler mgmtSink) {
		subscribeService =
			(cip.subscription.AvailabilityService) SystemManager.getModuleForClass(cip.subscription.AvailabilityService.class)
				.getInterface(cip.subscription.AvailabilityService.class);
		subscribeService.setListener(this);
		this.mgmtSink = mgmtSink;
	}

	/**
	 * Only detaches the listener; native subscriptions, transaction ids and stored states stay as
	 * they are.
	 */
	public void Unregister() {
		subscribeService.setListener(null);
	}

    /**
     * Line is 1-based, so 0 or a number above getMaxLines() throws ArrayIndexOutOfBoundsException.
     */
    public boolean isAlertingBLFState(int line) {
        // 6: alerting
        if (displayBLFState
                && blfStates[line - 1] == 6) {
            return true;
        }
        return false;
    }

	/**
	 * Marks the service available before subscribing, then subscribes every configured speed-dial
	 * and park button.
	 */
	public void available() {
		subscribeService.setAvailable();
		int line;
		SystemManager.ensureLinesLoaded();
		// BLF subscriptions are made with the name of the first line
		String linename = SipLineProperty.getInstance(1).name;
		// With an unnamed first line, no button is subscribed and ccSubHandlerInitialized is not
		// sent either.
		if (linename.equals("")) {
			return;
		}
		// Indexing by line - 1 needs getFirstLine() to be at least 1.
		for (line = LineCountConfig.getFirstLine(); line <= LineCountConfig.getMaxLines(); line++) {
			String state;
			String icon = null;
			int featureID = SipLineProperty.getInstance(line).featureID;
			switch (featureID) {
			case 21: // speed dial
				try {
					state = SipLineProperty.getInstance(line).speedDialNumber;
				} catch (NoSuchPropertyException exc) {
					// A missing property skips only this button; later lines are still subscribed.
					TraceDefaults.tr.error(this.getClass().getName(), "available()",
							"Missing speed dial number for line " + line + ": " + exc);
					break;
				}
				// A button without a number is skipped, and the loop continues with the next line.
				if (state == null)
					break;
				// Speed-dial buttons pass their option mask to the native subscription; park
				// buttons pass 0.
				int flags = SipLineProperty.getInstance(line).featureOptionMask;
				cip.subscription.TransactionId transId = cip.subscription.TransactionId.allocate();
				// The id is kept so unavailable() can release it later. Integer.MAX_VALUE fills
				// the slot that onSubscribed fills with the requested duration.
				transactionIds[line - 1] = transId;
				NativeCC.ccBLFSubscribe(transId.getId(), Integer.MAX_VALUE, linename, state, line, flags);
				break;
			case 22: // directed park BLF
				try {
					state = SipLineProperty.getInstance(line).contact;
				} catch (NoSuchPropertyException exc) {
					TraceDefaults.tr.error(this.getClass().getName(), "available()",
							"Missing park contact for line " + line + ": " + exc);
					break;
				}
				if (state == null)
					break;
				transId = cip.subscription.TransactionId.allocate();
				transactionIds[line - 1] = transId;
				NativeCC.ccBLFSubscribe(transId.getId(), Integer.MAX_VALUE, linename, state, line, 0);
				TraceDefaults.tr.info("SubscriptionHandler.available()", "case=", "FEATURE_DPARK_BLF");
				break;
			}
		}
		// Sent once the loop ends, even if some buttons were skipped.
		NativeCC.ccSubHandlerInitialized();
	}

	/**
	 * Undoes available(): releases each stored transaction id, zeroes every state so buttons read
	 * as idle, then has the native side drop all BLF subscriptions in one call.
	 */
	public void unavailable() {
		subscribeService.setUnavailable();
		for (int line = LineCountConfig.getFirstLine(); line <= LineCountConfig.getMaxLines(); line++) {
			if (transactionIds[line - 1] != null) {
				transactionIds[line - 1].release();
				transactionIds[line - 1] = null;
			}
			blfStates[line - 1] = 0;
		}
		NativeCC.ccBLFUnsubscribeAll();
	}

    /**
     * Shows the BLF buttons without their BLF state
     */
	private void hideBLFButtonsDisplay() {
		// Cleared first, so NotifyStatus stops redrawing while the buttons are shown plain.
		displayBLFState = false;
		int line;
		String icon = null;
        String state;
        int featureID;
		SystemManager.ensureLinesLoaded();
		for (line = LineCountConfig.getFirstLine(); line <= LineCountConfig.getMaxLines(); line++) {
            featureID = SipLineProperty.getInstance(line).featureID;
			icon = null;
            state = SipLineProperty.getInstance(line).featureLabel;
			switch (featureID) {
			case 21:
				// Drawn idle whatever the stored state; blfStates is left unchanged, so unhiding
				// can restore the real state.
				mgmtSink.showButton(line, line-1, state, 0, BlfIconId.SPEED_DIAL.intValue(), cip.subscription.BlfStates.IDLE,0,0,featureID);
				break;
			case 22:
				mgmtSink.showButton(line, line-1, state, 0, BlfIconId.DPARK.intValue(), BlfStyle.NORMAL,0,0, featureID);
				break;
			}
		}
	}

    /**
     * Shows the BLF buttons with their current BLF state
     */
	private void unhideBLFButtonsDisplay(boolean expansion) {
		// Set before the redraw, so notifications that arrive during or after it update the
		// buttons again.
		displayBLFState = true;
		int line;
        String state;
        int featureID;
		SystemManager.ensureLinesLoaded();
		for (line = LineCountConfig.getFirstLine(); line <= LineCountConfig.getMaxLines(); line++) {
            featureID = SipLineProperty.getInstance(line).featureID;
            state = SipLineProperty.getInstance(line).featureLabel;
            // A null label ends the whole loop, not just this line, so later buttons keep their
            // current drawing.
            if (state == null)
            	break;
            switch (featureID) {
            case 21:
                // For example, a stored 6 draws ALERTING, while 0, 3, 4 or any unmapped value
                // draws IDLE.
                switch (blfStates[line - 1]) {
                case 1:
                    mgmtSink.showButton(line, line-1, state, 0, BlfIconId.SPEED_DIAL.intValue(), cip.subscription.BlfStates.RINGING,0,0,featureID);
                    break;
                case 2:
                    mgmtSink.showButton(line, line-1, state, 0, BlfIconId.SPEED_DIAL.intValue(), cip.subscription.BlfStates.IN_USE,0,0, featureID);
                    break;
                case 5:
                    mgmtSink.showButton(line, line-1, state, 0, BlfIconId.SPEED_DIAL.intValue(), cip.subscription.BlfStates.HELD,0,0,featureID);
                    break;
                case 6:
                    mgmtSink.showButton(line, line-1, state, 0, BlfIconId.SPEED_DIAL.intValue(), cip.subscription.BlfStates.ALERTING,0,0,featureID);
                    break;
                default:
                    mgmtSink.showButton(line, line-1, state, 0, BlfIconId.SPEED_DIAL.intValue(), cip.subscription.BlfStates.IDLE,0,0,featureID);
                    break;
                }
                break;
            case 22:
            	// With expansion set, park buttons are left as they are.
            	if (expansion)
            		break;
                // Only state 2 shows the park button as ACTIVE; every other state shows NORMAL.
                switch (blfStates[line - 1]) {
                case 2:
                    mgmtSink.showButton(line, line-1, state, 0, BlfIconId.DPARK.intValue(), BlfStyle.ACTIVE,0,0,featureID);
                    break;
                default:
                    mgmtSink.showButton(line, line-1, state, 0, BlfIconId.DPARK.intValue(), BlfStyle.NORMAL,0,0,featureID);
					break;
				}
				break;
			}
		}
	}

	/**
	 * Hides only when both flags are true; for example, hide=true with lineSuppressed=false
	 * redraws the stored states.
	 */
	public void controlBLFButtons(boolean hide, boolean lineSuppressed, boolean expansion) {
		if (hide && lineSuppressed) {
			hideBLFButtonsDisplay();
		} else {
			unhideBLFButtonsDisplay(expansion);
		}
	}

	// BLF implementation interfaces
	@Override
	public void onSubscribed(cip.subscription.SubscriptionOwner subscriptionType,
						  cip.subscription.TransactionId transId, cip.subscription.SubscriptionInfo data) {
		int id = transId.getId();
		if (subscriptionType == cip.subscription.SubscriptionOwner.INSTANCE) {
			cip.subscription.SubscriptionKey blfData = (cip.subscription.SubscriptionKey) data;
			if (blfData.subscribee.length() == 0)
				return;
			if (blfData.subscriber.length() == 0) {
				// Without a user name the first line's name is used
				SystemManager.ensureLinesLoaded();
				String linename = SipLineProperty.getInstance(1).name;
				if (linename.equals(""))
					return;
				NativeCC.ccBLFSubscribe(id, blfData.duration, linename, blfData.subscribee, 0, 0);
			} else {
				// The requester's own subscriber name and duration are used unchanged.
				NativeCC.ccBLFSubscribe(id, blfData.duration, blfData.subscriber, blfData.subscribee, 0, 0);
			}
		}
	}

	@Override
	public void onUnsubscribed(cip.subscription.SubscriptionOwner subscriptionType,
							cip.subscription.TransactionId transId) {
		if (subscriptionType == cip.subscription.SubscriptionOwner.INSTANCE) {
			// Other owners are ignored, matching onSubscribed.
			NativeCC.ccBLFUnsubscribe(transId.getId());
		}
	}

	public void NotifyStatus(int id, int blfState,
							 cip.subscription.SubscriptionOwner subscriptionType,
							 int line) {
		if (subscriptionType != cip.subscription.SubscriptionOwner.INSTANCE) {
			return;
		}
		try {
			// Wraps the native integer id so the subscription service can match it to its
			// transaction.
			cip.subscription.TransactionId transId = new cip.subscription.TransactionId(id);
            if (line == 0) { // no line button: report the state to the subscribe service
                // 3 marks the whole service available, 4 expires this subscription, and 6 or any
                // unmapped value is ignored.
                switch (blfState) {
                    case 0:
    					subscribeService.setState2(subscriptionType, transId, cip.subscription.BlfStates.IDLE);
                        break;
                    case 1:
                        subscribeService.setState2(subscriptionType, transId, cip.subscription.BlfStates.RINGING);
                        break;
                    case 2:
                        subscribeService.setState2(subscriptionType, transId, cip.subscription.BlfStates.IN_USE);
                        break;
                    case 3:
    					subscribeService.setAvailable();
                        break;
                    case 4:
    					subscribeService.expire(subscriptionType, transId);
                        break;
                    case 5:
                        subscribeService.setState2(subscriptionType, transId, cip.subscription.BlfStates.HELD);
                        break;
                    default:
                        break;
                }
                return;
            }
            String label;
    		label = SipLineProperty.getInstance(line).featureLabel;

			int featureID = SipLineProperty.getInstance(line).featureID;
			// A repeated state is only logged; it is still stored and redrawn.
			if (blfStates[line - 1] == blfState) {
				TraceDefaults.tr.warn(this.getClass().getName(), "NotifyStatus",
										  "The BLF state has not changed");
			}
			// Stored before the display check, so a later unhide shows the latest state.
			blfStates[line - 1] = blfState;

			// While BLF states are hidden the buttons are not updated
			if (!displayBLFState) {
				return;
			}


			if (featureID == 21) {
				// Case for Speed call button
				switch (blfState) {
				case 1:
					mgmtSink.showButton(line, line-1, label, 0, BlfIconId.SPEED_DIAL.intValue(), cip.subscription.BlfStates.RINGING,0,0,featureID);
					break;
				case 2:
					mgmtSink.showButton(line, line-1, label, 0, BlfIconId.SPEED_DIAL.intValue(), cip.subscription.BlfStates.IN_USE,0,0,featureID);
					break;
				case 5:
					mgmtSink.showButton(line, line-1, label, 0, BlfIconId.SPEED_DIAL.intValue(), cip.subscription.BlfStates.HELD,0,0,featureID);
					break;
				case 6:
					mgmtSink.showButton(line, line-1, label, 0, BlfIconId.SPEED_DIAL.intValue(), cip.subscription.BlfStates.ALERTING,0,0,featureID);
					break;
				default:
					mgmtSink.showButton(line, line-1, label, 0, BlfIconId.SPEED_DIAL.intValue(), cip.subscription.BlfStates.IDLE,0,0,featureID);
					break;
				}
			} else if (featureID == 22) {
				// Case for Directed Park button
				switch (blfState) {
				// For park buttons, 1 draws NORMAL and 2 draws ACTIVE; any other state leaves the
				// button as it is.
				case 1:
					mgmtSink.showButton(line, line-1, label, 0, BlfIconId.DPARK.intValue(), BlfStyle.NORMAL,0,0,featureID);
					break;
				case 2:
					mgmtSink.showButton(line, line-1, label, 0, BlfIconId.DPARK.intValue(), BlfStyle.ACTIVE,0,0,featureID);
					break;
				default:
					break;
				}
			} else {
				TraceDefaults.tr.error(this.getClass().getName(), "NotifyStatus()",
						"Unknown FeatureID value="+featureID);
			}
		} catch (Exception blfStatusEx) {
			// Any exception, such as a line outside the arrays, is logged at info level and
			// swallowed, so the caller sees no failure.
			TraceDefaults.tr.info(this.getClass().getName(), " ", "Exception occured in NotifyStatus: " + blfStatusEx);
		}
	}

    /**
     * Will return true if BLF states are displayed and the associated line is in BLF in-use, false otherwise
     */
    public boolean isInUseBLFState(int line) {
        // Same rule as isAlertingBLFState, but for state 2 (in use).
        if (displayBLFState
            && blfStates[line - 1] == 2) {
            return true;
        }
        return false;
    }

}
