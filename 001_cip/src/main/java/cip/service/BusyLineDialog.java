package cip.service;

import cip.ui.view.ListScreen;
import cip.ui.view.FeatureList;
import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.callagent.CallAgent;
import cip.callagent.CallInfo;
import cip.callagent.CallListener;
import cip.callagent.CallListenerProxy;
import cip.callagent.CallListenerSink;
import cip.callagent.CallState;
import cip.callagent.FeedbackMode;
import cip.comp.ComponentListener;
import cip.ui.view.ListFactory;
import cip.ui.view.AppRequest;
import cip.localization.Phrases;
import cip.system.SystemManager;

/**
 * The BusyLineDialog class is used by the Busy Line service to offer
 * the feedback modes with which the configured number is dialed.
 *
 */
public class BusyLineDialog extends ListScreen implements CallListener {

    /**
     * The flag passed in from the service parameters.
     */
    private final boolean external;

    /**
     * The label passed to the call agent when dialing.
     */
    private final String title;

    /**
     * The phone number associated with this Busy Line service.
     */
    private final String number;

    /**
     * The call agent to be used to place the call.
     */
    private CallAgent callAgent;

    /**
     * The proxy of the call listener.
     */
    private CallListenerProxy callListener;

    /**
     * Creates a new BusyLineDialog.
     */
    BusyLineDialog(String name, ComponentListener output, String title,
		   AppEvent event, String number, String label, 
		   boolean external) {
      super(name, new FeatureList("BusyLine"), title, 
	    output, event, 3015, 3018);

        // The screen header is formatted from label, not from the title argument.
        setTitle(Phrases.PHRASE_EMAIL_ATTACHMENT_HAS_BEEN_REMOVED_259222.format(label));

        // title keeps the label because it is what dial receives as the call's label.
        this.title = label;
        this.number = number;
        this.external = external;
    }

    @Override
    protected void populateItems() {
        itemGroup.items.clear();

        // The order of these four entries must match onSelect. Index 0 to 3 selects AUDIBLE,
        // SILENT, VISUAL and NONE, so reordering them changes the mode that is dialed.
        AppRequest audible = new AppRequest(Phrases.getPhrase(786), null, 
					    ListFactory.class, "", getApplicationProxy().getModel(), 
					    3040);
	itemGroup.items.add(audible);

	AppRequest silent = new AppRequest(Phrases.getPhrase(785), null,
					   ListFactory.class, "", getApplicationProxy().getModel(), 
					   3041);
	itemGroup.items.add(silent);

	AppRequest visual = new AppRequest(Phrases.getPhrase(152), null,
					   ListFactory.class, "", getApplicationProxy().getModel(), 
					   3042);
	itemGroup.items.add(visual);

	AppRequest none = new AppRequest(Phrases.getPhrase(787), null,
					 ListFactory.class, "", getApplicationProxy().getModel(), 
					 3043);
	itemGroup.items.add(none);

	// callAgent and callListener are set only here. releaseListeners relies on buildMenu having
	// run first.
	this.callListener = (CallListenerProxy)getApplicationProxy().getQueueManager().createEndpoint(new CallListenerSink(this), CallListener.family);
        this.callAgent = 
	  (CallAgent)SystemManager.getModuleForClass(CallAgent.class)
	                          .getInterface(CallAgent.class);

	callAgent.addListener(callListener);

	super.populateItems();
    }

    // Dials the number with the feedback mode of the selected menu entry
    @Override
    protected void selectItem(int context) {
      // Any context outside 0 to 3 leaves mode null, and dial is still called with it.
      FeedbackMode mode = null;
      if(context == 0) {
	mode = FeedbackMode.AUDIBLE;
      } else if(context == 1) {
	mode = FeedbackMode.SILENT;
      } else if(context == 2) {
	mode = FeedbackMode.VISUAL;
      } else if(context == 3) {
	mode = FeedbackMode.NONE;
      }
      callAgent.dial(title, number, mode);
    }

    /**
     * Closes the application when the call has ended.
     *
     * @param state the callAgent state.
     * @param session The session in which the state was triggered.
     * @param info The call information.
     * @param reason The reason for the state.
     */
    @Override
    public void onCallState(final CallState state, final cip.callagent.CallAgent session,
			    final CallInfo info, final String reason) {
      // Only ENDED closes the application. RINGING and CONNECTED are accepted and ignored.
      if (state.equals(CallState.ENDED))
        getApplicationProxy().close(CloseReason.CALL_ENDED);
      else if(state.equals(CallState.RINGING)) {
      } else if(state.equals(CallState.CONNECTED)) {
      }
    }

    @Override
    protected void handleEvent(AppEvent appEvent, int context) {
      // The right key closes the dialog without base handling. The left key closes it only after
      // the base screen has handled the key.
      if(appEvent.getData().equals(EditCommand.RIGHT_KEY)) {
	removeMe();
      } else {
	// handle the keys in the base screen
	super.handleEvent(appEvent, context);

	// release the dialog
	if (appEvent.getData().equals(EditCommand.LEFT_KEY))
	  removeMe();
      }
    }

    /**
     * Releases the call listener and removes this session's listener from the
     * callAgent component.
     */
    @Override
    protected void releaseItems() {
      // The listener is removed from the agent before its proxy is released.
      callAgent.removeListener(callListener);
      getApplicationProxy().getQueueManager().releaseEndpoint(callListener);
      super.releaseItems();
    }

    @Override
    protected AppEvent[] createCommands() {
      // The middle slot is left null, so only the left and right soft keys are defined.
      AppEvent[] events = new AppEvent[3];
           events[0] = EditCommand.createEvent(EditCommand.LEFT_KEY, 3015);
           events[2] = EditCommand.createEvent(EditCommand.RIGHT_KEY, 3016);
           return events;
    }

}
