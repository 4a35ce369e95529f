package cip.help;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.ApplicationScreen;
import cip.app.CloseReason;
import cip.app.MessageService;
import cip.app.Notification;
import cip.comp.AbstractComponentHolder;
import cip.ui.view.AppModel;
import cip.ui.view.AppRequest;
import cip.ui.view.AppView;
import cip.localization.Phrases;
import cip.push.PushRequest;
import cip.service.XsiOverview;
import cip.system.ListenerManager;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;
import cip.xsi.XsiApplication;

/**
 * 
 * Help management service.
 * 
 * Shows information and help on request of other applications, either with
 * native help or in the XSI browser.
 * 
 * 
 * @see InfoComponentFactory
 * 
 */
public final class HelpManager extends XsiApplication implements
        HelpService, HelpController {

	//help service endpoint handle
	private SystemListener helpService;
	//shows whether help is shown
	private boolean helpShown = false;
	private AppRequest pendingEvent = null;
	/**
	 * Time of the first help key press; a later press within 500 ms notifies info listeners
	 * instead of opening default help.
	 */
	private long shownAt=0;
	
	private Timer2 infoTimer;
	private QueueHandle helpFeature;
	private MessageService infoManager;
	private Notification infoMessage;
	//holds registered infolisteners
	private final ListenerManager listeners = new ListenerManager(InfoListener.class);

	private AppDescriptor hintMessage = new AutoHideMessage(Phrases
	        .getPhrase(338), 2, true, 0, null);

	@Override
	protected boolean onPreload() {
		boolean ret = super.onPreload();

		// HelpService family messages come back into this instance's show and showOrRaise through
		// HelpMessageSink.
		helpService = (HelpService) getQueueManager().createEndpoint(
		        new HelpMessageSink(this), HelpService.FAMILY);

		//register Help manager at the system manager
		SystemManager.setHelpManager(this);
		// stopService undoes both registrations.
		SystemManager.registerModuleClass(HelpService.class, this);
		return ret;
	}

	@Override
	protected boolean initService() {
		//Create app view, model and start overview

		overview = new XsiOverview(this, HelpResourceFactory.INSTANCE, null,
		        false);
		terminal = (AppView) overview.getView();
		presenceComponent = (AppModel) overview.getModel();
		overview.start();
		// Timer events on helpFeature reach HelpTimerListener, which ends the hint when
		// infoTimer fires.
		HelpTimerListener timerListener = new HelpTimerListener(this);
		//queue handle for timer events
		helpFeature = (QueueHandle) getQueueManager().createEndpoint(
		        new ManagerListener(timerListener), TimerListener.family);
		//GUI manager
		infoManager = (MessageService) SystemManager.getModuleForClass(
		        MessageService.class).getInterface(MessageService.class);

		return true;
	}

	@Override
	protected void stopService() {
		SystemManager.setHelpManager(null);
		SystemManager.unregisterModuleClass(HelpService.class);
		if (infoTimer != null) {
			infoTimer.cancel();
		}
	}

	/**
	 * Handles the help key: raises the application, shows the information
	 * hint, opens the default help or notifies the info listeners.
	 */
	private void handleHelpKey() {
		// Not focused but active: only raise. Not focused and not active: hint or help. Focused:
		// close.
		if (isInFocus() == false && isActive()) {
			raise();
		} else if (isInFocus() == false) {
			//check if already shown
			if (helpShown == false) {
				// First press restarts the 5 s timer, which fires once, and shows the notification
				// for 5 s.
				helpShown = true;
				if (infoTimer != null) {
					infoTimer.cancel();
				}
				//show info page and send information to others
				infoTimer = new Timer2(helpFeature,
				        5000L, 1, "HelpManager.information");
				infoMessage = new Notification(Phrases
				        .getPhrase(337),
				        0);
				// show info message
				infoManager
				        .show(infoMessage, 5000L);
				shownAt = System.currentTimeMillis();
			} else //if already shown start default help
			if (helpShown == true && (System.currentTimeMillis()-shownAt)>500){
				show(new HelpRequest(4000));
			}else{
				SystemListener[] targets = listeners.getListeners(InfoListener.class);
				InfoListener listener;
				for (int i = 0; i < targets.length; i++) {
					listener = (InfoListener) targets[i];
					// Null entries in the listener array are skipped.
					if (listener != null) {
						// notify caller
						listener.selectedInfo();
					}
				}
			}
		} else {
			requestToClose(CloseReason.USER);
		}
	}

	@Override
	protected String getAppName() {
		return "information";
	}

	@Override
	protected AppDescriptor getMainScreen() {
		return hintMessage;
	}

	@Override
	protected String getPushKey() {
		return "Init:Help";
	}

	@Override
	protected void handleShutdownPush(String uri, PushRequest request) {
		// A hint still showing ends with its timer, so the next press starts over.
		if (uri.equals(getPushKey()) && helpShown) {
			hideInformation();
		}
		super.handleShutdownPush(uri, request);
	}

	@Override
	protected void handleCommand(AppEvent appevent) {
		handleHelpKey();
	}

	@Override
	public void show(AbstractComponentHolder ldomLink) {
		//if information is displayed
		//or to be displayed show data
		if (helpShown) {
			//if help feature is undefined and holder is basic 
			//display default help
			if(ldomLink.feature.getHelpIndex()==0 && 
					ldomLink.getClass()==HelpRequest.class){
				ldomLink = new HelpRequest(4000);
			}
			//hide information bar
			hideInformation();
			//not handled in xsi browser
			if (ldomLink instanceof HelpRequest) {
				try {
					// Exceptions from native help are printed and swallowed.
					NativeHelpHelper.invokeHelp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// show in xsi browser
				presenceComponent.show(ldomLink.createComponent(presenceComponent.getApplicationProxy()));
				presenceComponent.openMe();
			}
		}
	}

	@Override
	public void showOrRaise(AbstractComponentHolder ldomLink, boolean raise) {
		// If this application is active, handleHelpKey only raises, helpShown stays false and show
		// does nothing.
		if (raise && helpShown == false && isInFocus() == false) {
			// display information
			handleHelpKey();
		}
		//show data
		show(ldomLink);
	}

	@Override
	public SystemListener getInterface(Class facadeClass) {
		SystemListener result = null;
		if (facadeClass.equals(HelpService.class)) {
			result = helpService;
		} else {
			result = super.getInterface(facadeClass);
		}
		return result;
	}

	/**
	 * Add listener for information key In Xsi info should start alternate
	 * information search
	 * 
	 */
	@Override
	public void addInfoListener(InfoListener listener) {
		listeners.addListener(listener, InfoListener.class);
	}

	/**
	 * Remove info key listener from notification list
	 * 
	 */
	@Override
	public void removeInfoListener(InfoListener listener) {
		listeners.removeListener(listener, InfoListener.class);
	}

	@Override
	public void onShow(ApplicationScreen aScr) {
		super.onShow(aScr);
		gainFocusComplete();
	}

	@Override
	public void onLostFocus(ApplicationScreen applicationScreen,
	        boolean gotFocus) {
		if (gotFocus) {
			// Gaining focus resets the help key state, so the next press starts over.
			pendingEvent = null;
			helpShown = false;
		}
		super.onLostFocus(applicationScreen, gotFocus);
	}

	/** Help sets no help indexes of its own. */
	@Override
	protected void setHelpIndexes() {
	}

	/**
	 * Gets information show state
	 * 
	 */
	@Override
	public boolean isHelpShown() {
		return helpShown;
	}

	/**
	 * Hides information displayed to user and stops infoTimer if already active
	 * 
	 */
	@Override
	public void hideInformation() {
		//hide notification
		infoManager.hide(infoMessage);
		//stop information show timer
		if (infoTimer != null) {
			infoTimer.cancel();
			infoTimer = null;
		}
		helpShown = false;
	}

	/** Shows the help with the given index. */
	@Override
	public void showHelp(int helpIndex) {
		show(new HelpRequest(helpIndex));
	}

	/** Shows the default help. */
	@Override
	public void showHelp() {
		show(new HelpRequest(4000));
	}

	@Override
	protected Object getCustomView() {
		return HelpResourceFactory.INSTANCE.getSoftKeySkin();
	}
	 
	 @Override
	 public int getApplicationType() {
	 	// Priority equals the resource factory id.
	 	return HelpResourceFactory.INSTANCE.getId();
	 }

	
}
