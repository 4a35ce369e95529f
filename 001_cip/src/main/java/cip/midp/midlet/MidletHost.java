package cip.midp.midlet;

import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.app.KeyEvent;
import cip.app.KeyFeature;
import cip.app.NavigationFeatures;
import cip.app.SoftKeyAlert;
import cip.midp.ui.DisplayAccessor;
import cip.midp.ui.ItemAdapter;
import cip.midp.ui.ItemList;
import cip.midp.ui.KeyActionDispatcher;
import cip.midp.ui.TextInputForm;
import cip.push.Launcher;
import cip.service.DialUri;
import cip.service.SendDigitsUri;

import javax.microedition.lcdui.Displayable;

/**
 * This is the Component object for the MIDlet application.
 *
 * The host component handles activation and deactivation of the MIDlet and the MIDlet Display.
 */
public class MidletHost extends cip.comp.ComponentModel {

	/** MIDlet states as reported by the MIDlet accessor. */
	public static int STATE_NEW = 0;
	public static int STATE_ACTIVE = 1;
	public static int STATE_PAUSED = 2;

	/** Default mask for enabled buttons. */
	private static int DEFAULT_FLAGS = 14;

	private MidletModel model;
	private Displayable displayable;
	private MIDletContext accessors;
	// true once the MIDlet has been activated
	private boolean activated;
	private boolean deactivated;
	// true indicates that the MIDlet initiated destroySelf
	private boolean selfDestroyed;
	private int savedMidletFlags;
	private int savedDisplayFlags;
	// the navigation features registered when the MIDlet activated: their flags are restored on them
	private AppEvent[] navigation = new AppEvent[0];

	/**
	 * @param name the component name of the MIDlet page
	 * @param context the context of the MIDlet this page hosts
	 */
	public MidletHost(final String name, final MIDletContext context) {
		super(name);
		accessors = context;
		model = new MidletModel();
		model.host = this;
	}

	public void setDisplayable(final Displayable displayable) {
		this.displayable = displayable;
	}

	public Displayable getDisplayable() {
		return displayable;
	}

	@Override
    protected void onStart() {
	}

	/**
	 * The full deactivation runs only if onDeactivate has not run yet, so destroyApp, release and
	 * the button restore happen once. stopSession is repeated either way; with no proxy it only
	 * clears the url.
	 */
	@Override
    protected void onDestroy() {
		if (!deactivated) {
			onDeactivate();
		}
		model.stopSession();
	}

	@Override
    protected void onStop() {
	}

	@Override
    protected void setupView() {
	}

	@Override
    public void onResult(int eventNumber, Object data, Object source) {
	}

	@Override
    public void onCancel(int eventNumber, Object data, Object source) {
	}

	/**
	 * A keypad key goes to the item in focus of the MIDlet's form in front (pressed, released or
	 * held), left and right to that item, a keypad key to the TextBox in front, a keypad or
	 * navigation key to the Canvas in front; other features go to the parent.
	 */
	@Override
    protected void handleEvent(final AppEvent evt,final int invoc) {
		cip.comp.ComponentModel page = getFrontModel();
		cip.comp.ComponentView view = page.getController() != null ? page.getController().getView() : null;
		if (evt instanceof KeyFeature && view instanceof ItemAdapter && ((ItemAdapter) view).navigator != null) {
			ItemList items = ((ItemAdapter) view).navigator;
			if (invoc == AppEvent.REASON_DOWN) {
				items.dispatchKeyPressed(((KeyFeature) evt).getKeyEvent());
			} else if (invoc == AppEvent.REASON_UP) {
				items.dispatchKeyReleased(((KeyFeature) evt).getKeyEvent());
			} else if (invoc == AppEvent.REASON_LONG) {
				items.dispatchKeyHeld(((KeyFeature) evt).getKeyEvent());
			}
		} else if (evt instanceof KeyFeature && view != null && view.getControl().getComponent() instanceof TextInputForm) {
			// the keypad types into a TextBox
			TextInputForm box = (TextInputForm) view.getControl().getComponent();
			if (invoc == AppEvent.REASON_DOWN) {
				box.keyPressed(((KeyFeature) evt).getKeyEvent());
			} else if (invoc == AppEvent.REASON_UP) {
				box.keyReleased(((KeyFeature) evt).getKeyEvent());
			}
		} else if (evt.getData() instanceof NavigationFeatures && view instanceof ItemAdapter && ((ItemAdapter) view).navigator != null) {
			// left and right move within the item in focus (a gauge's value)
			((ItemAdapter) view).dispatchReleased(new SoftKeyAlert((NavigationFeatures) evt.getData()), invoc);
		} else if (view instanceof KeyActionDispatcher && evt instanceof KeyFeature) {
			// a Canvas takes the keypad keys (pressed, released, held) and the navigation keys
			((KeyActionDispatcher) view).dispatchPressed(evt, invoc == AppEvent.REASON_UP ? 8 : invoc == AppEvent.REASON_LONG ? 4 : invoc);
		} else if (view instanceof KeyActionDispatcher && evt.getData() instanceof NavigationFeatures) {
			((KeyActionDispatcher) view).dispatchReleased(new SoftKeyAlert((NavigationFeatures) evt.getData()),
				invoc == AppEvent.REASON_UP ? 2 : invoc == AppEvent.REASON_LONG ? 4 : 8);
		} else {
			deferFeature(evt,invoc);
		}
    }
    
	/**
	 * midletFlags go to the keypad features (0-9, star, pound) and dispFlags to the navigation
	 * features. The queued flag is set only on the keypad keys.
	 */
	private void applyInvocationFlags(final int midletFlags, final int dispFlags, final boolean queueFlag) {
		getApplicationProxy().getKey(KeyEvent.KEY_0).setInvocationFlags(midletFlags);
		getApplicationProxy().getKey(KeyEvent.KEY_0).setQueued(queueFlag);
		getApplicationProxy().getKey(KeyEvent.KEY_1).setInvocationFlags(midletFlags);
		getApplicationProxy().getKey(KeyEvent.KEY_1).setQueued(queueFlag);
		getApplicationProxy().getKey(KeyEvent.KEY_2).setInvocationFlags(midletFlags);
		getApplicationProxy().getKey(KeyEvent.KEY_2).setQueued(queueFlag);
		getApplicationProxy().getKey(KeyEvent.KEY_3).setInvocationFlags(midletFlags);
		getApplicationProxy().getKey(KeyEvent.KEY_3).setQueued(queueFlag);
		getApplicationProxy().getKey(KeyEvent.KEY_4).setInvocationFlags(midletFlags);
		getApplicationProxy().getKey(KeyEvent.KEY_4).setQueued(queueFlag);
		getApplicationProxy().getKey(KeyEvent.KEY_5).setInvocationFlags(midletFlags);
		getApplicationProxy().getKey(KeyEvent.KEY_5).setQueued(queueFlag);
		getApplicationProxy().getKey(KeyEvent.KEY_6).setInvocationFlags(midletFlags);
		getApplicationProxy().getKey(KeyEvent.KEY_6).setQueued(queueFlag);
		getApplicationProxy().getKey(KeyEvent.KEY_7).setInvocationFlags(midletFlags);
		getApplicationProxy().getKey(KeyEvent.KEY_7).setQueued(queueFlag);
		getApplicationProxy().getKey(KeyEvent.KEY_8).setInvocationFlags(midletFlags);
		getApplicationProxy().getKey(KeyEvent.KEY_8).setQueued(queueFlag);
		getApplicationProxy().getKey(KeyEvent.KEY_9).setInvocationFlags(midletFlags);
		getApplicationProxy().getKey(KeyEvent.KEY_9).setQueued(queueFlag);
		getApplicationProxy().getKey(KeyEvent.KEY_STAR).setInvocationFlags(midletFlags);
		getApplicationProxy().getKey(KeyEvent.KEY_STAR).setQueued(queueFlag);
		getApplicationProxy().getKey(KeyEvent.KEY_POUND).setInvocationFlags(midletFlags);
		getApplicationProxy().getKey(KeyEvent.KEY_POUND).setQueued(queueFlag);
		
		for (int i = 0; i < navigation.length; i++) {
			navigation[i].setInvocationFlags(dispFlags);
		}

	}

	@Override
    public void onActivate() {
		super.onActivate();
		// onActivate can run more than once. The guard keeps later calls from saving the defaults
		// over the flags captured the first time.
		if (!activated) {
			LogHolder.debugLog.trace(getClass().getName(),"activate","this="+this);
			// save the current button configuration before applying the defaults
			savedMidletFlags = getApplicationProxy().getKey(KeyEvent.KEY_0).getInvocationFlags();
			savedDisplayFlags = getApplicationProxy().getNavigationFeature(NavigationFeatures.UP).getInvocationFlags();
			navigation = new AppEvent[] {getApplicationProxy().getNavigationFeature(NavigationFeatures.UP),
				getApplicationProxy().getNavigationFeature(NavigationFeatures.DOWN),
				getApplicationProxy().getNavigationFeature(NavigationFeatures.LEFT),
				getApplicationProxy().getNavigationFeature(NavigationFeatures.RIGHT),
				getApplicationProxy().getNavigationFeature(NavigationFeatures.SELECT)};

			// Applies 14 to both groups, with queueing off.
			applyInvocationFlags( DEFAULT_FLAGS, DEFAULT_FLAGS, false );
			restoreState();
			activated = true;
		}		
	}

	@Override
    public void onResume() {
    	LogHolder.debugLog.trace(getClass().getName(),"resumeMe","this="+this);
		restoreState();
	}

	private void restoreState() {
		getMidletAccessor().startApp();
		getDisplayAccessor().resume();
		model.resumeSession();
	}

	@Override
	public void onPause() {
    	LogHolder.debugLog.trace(getClass().getName(),"pauseMe","this="+this);
		accessors.displayInfo.getWindow().hide();
		getDisplayAccessor().suspend();
		// a MIDlet that announced its end (notifyDestroyed) is not paused on its way out
		if (!selfDestroyed) {
			getMidletAccessor().pauseApp();
		}
		model.pauseSession();
	}

	public void showChild( final cip.comp.ComponentLink link ) {

		// add the new child, open it and replace the previous child if there was one
		cip.comp.ComponentLink toBeRemoved = null;

		if ( hasChildren() ) {
			// Only the first child is taken, so this host is expected to hold at most one child.
			toBeRemoved = (cip.comp.ComponentLink)getChildren().nextElement();
		}

		// The new child is added and opened before the old one is removed, so the host is never
		// without a child in between.
		addChild(link);
		openChild( link.getModelName() );
		if ( toBeRemoved != null ) {
			removeChild( toBeRemoved );
			toBeRemoved.refresh();
		}
		exitIfActive();
	}

	@Override
    public void onDeactivate() {

		super.onDeactivate();
		accessors.displayInfo.getWindow().hide();
		LogHolder.debugLog.trace(getClass().getName(),"deactivated","selfDestroyed="+selfDestroyed);

		// Shut down here on behalf of the MIDlet unless it initiated destroySelf itself.
		if (!selfDestroyed) {
			getMidletAccessor().destroyApp(true);
			getMidletAccessor().dispose();
		}

		// restore button states to what they were when the MIDlet activated
		applyInvocationFlags( savedMidletFlags, savedDisplayFlags, false );
		model.stopSession();
		deactivated = true;
	}

	public void destroySelf( final boolean midletInitiated ) {
		// Must be set before removeMe, because onDeactivate reads it if removal deactivates this
		// component.
		selfDestroyed = midletInitiated;
		removeAllChildren();
		removeMe(); // terminates entire MIDlet hierarchy
	}

	public void exitIfActive() {
		// Exits only when the accessor reports STATE_ACTIVE (1).
		if (getMidletAccessor().getState() == STATE_ACTIVE) {
			getApplicationProxy().exit();
		}
	}

	/** The MIDlet is active again: the page its pause hid is asked back to the front. */
	public void requestResume() {
		getApplicationProxy().exit();
	}

	public void hideApp() {
		getApplicationProxy().minimize();
	}

	public void launchDefault() {
		getApplicationProxy().close();
    }

	private MidletLifecycle getMidletAccessor() {

		// Fails with an explicit message instead of a NullPointerException at the call site.
		if (accessors.accessor == null) {
			throw new RuntimeException("Attempted to use a null MIDlet Accessor");
		}
		return accessors.accessor;
	}

	private DisplayAccessor getDisplayAccessor() {

		if (accessors.displayAccessor == null) {
			throw new RuntimeException("Attempted to use a null Display Accessor");
		}
		return accessors.displayAccessor;
	}

	public void dispatchCommand(String command) {


		// Dispatches on the prefix. A URI that fails to parse is dropped without notice, and any
		// other command goes to Launcher. A null command throws here.
		if (command.startsWith("Dial:")) {

			DialUri d = new DialUri(command);
			if (!d.parseUri()) {
				return;
			}

			model.setUrl(d.getPhoneNumber());
			model.sendRequest(d.getLabel(),
					d.getExternalApp(), d.getAudibleFeedback());
		} else if (command.startsWith("SendDigits:")) {

			SendDigitsUri digits = new SendDigitsUri(command);
			if (!digits.parseUri()) {
				return;
			}
			model.sendMessage(digits.getDigits(), digits.getExtraToken(), digits.getAudibleFeedback());
		} else {
			Launcher.registerWithDefault(command);
		}

	}

}
