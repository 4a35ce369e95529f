package cip.comp;

import cip.app.Application;
import cip.app.ApplicationScreen;
import cip.app.CloseReason;
import cip.app.ContextSettings;
import cip.app.ModeInfoService;
import cip.system.MessageFamily;
import cip.system.MessageSink;

/**
 * Application that records focus-change requests, so lostFocus can tell whether the focus loss
 * ends in a close.
 */
public abstract class ComponentApplication extends Application
{
	public AppScreen overview;
	
	private boolean focusRequested = false;

	protected boolean closeRequested;

	protected CloseReason focusTarget;

	/** Set while the page of an application that stays active behind the one raised over it leaves the front: it keeps its place. */
	protected boolean keepsPlace;

	private boolean shutdownRequested = false;

	private final MessageSink messageSink = new ApplicationMessageSink(this);

	@Override
	public MessageSink createSink(MessageFamily family)
	{
		// Only the context family is answered by this application's own sink. Other families go to
		// the superclass.
		if (family.equals(ContextSettings.family))
			return messageSink;
		return super.createSink(family);
	}

	protected boolean initialize()
	{
		return true;
	}

	/**
	 * Whether the application stays loaded when it is closed; the default is false.
	 */
	protected boolean isPersistent()
	{
		return false;
	}

	/**
	 * Request to remove the application
	 */
	protected final synchronized void requestToShutdown()
	{
		// While in focus, shutdown is deferred: the flag is set and loseFocusComplete shuts down
		// after yielding focus. Reason 1 skips the canLoseFocus check.
		if (isInFocus()) {
			//will shutdown after showing...
			shutdownRequested = true;
			lostFocus(getEnvironment(), 1);
		} else
			unload();
	}

	/**
	 * Prepare focus to pass to another application, but not yet revealing new
	 * window
	 */
	public final synchronized void requestToLoseFocus(CloseReason target)
	{
		// The flags are set before lowering, so onLostFocus gets exit=false for this request.
		focusRequested = true;
		closeRequested = false;
		focusTarget = target;
		if (isInFocus()) {
			//just minimize and notify. Yield when complete
			lower();
		} else {
			//secondaries minimize first, then yield when complete
			lower();
			// Out of focus, lostFocus is driven here with reason 1, so canLoseFocus is not
			// consulted.
			lostFocus(getEnvironment(), 1);
		}
	}

	/**
	 * Request to close, passing focus
	 */
	public final synchronized void requestToClose(CloseReason target)
	{
		focusRequested = true;
		// closeRequested makes onLostFocus receive exit=true.
		closeRequested = true;
		focusTarget = target;
		if (isInFocus()) {
			//just close and notify. Yield when complete
			lowerFully();
		} else {
			//secondaries close first, then yield when complete
			lowerFully();
			lostFocus(getEnvironment(), 1);
		}
	}

	/**
	 *  Request another application to gain focus (e.g. close a menu)
	 */
	public final synchronized void requestToMinimize()
	{
		focusRequested = true;
		closeRequested = false;
		minimize();
	}

	//Process visual transitioning
	/**
	 *  Callback for when app loses focus
	 *  Will call yield focus to parent app when done showing
	 */
	@Override
	protected final synchronized void lostFocus(ApplicationScreen env, int reason)
	{
		// Reason 1 marks a loss this class asked for. Any other loss goes ahead only if
		// canLoseFocus allows it; otherwise focus is kept.
		if (reason == 1 || canLoseFocus()) {
			onLostFocus(env, focusRequested && closeRequested);
		} else {
			noYieldFocus();
		}
	}

	/**
	 * By default a focus loss this class did not ask for is refused.
	 */
	protected boolean canLoseFocus()
	{
		return false;
	}
	/**
	 * Called in the event thread of loser.
	 */
	protected abstract void onLostFocus(ApplicationScreen env, boolean exit);

	/**
	 * Notification of a low-priority application losing focus
	 */
	protected abstract void onMinimized(ApplicationScreen env);

	//Common processing for all components in the event thread
	/**
	 * Called in the event thread of winner
	 */
	@Override
	public void gotFocus(ApplicationScreen env)
	{
		// The help indexes are set before onShow, and both run before the superclass handling.
		setHelpIndexes();
		onShow(env);
		super.gotFocus(env);
	}

	/**
	 *  Called in the event thread of winner.
	 *  At this point, the window is displayed.
	 */
	protected abstract void onShow(ApplicationScreen env);

	/**
	 * Sets the help indexes of the application's keys; called each time it gains the focus
	 */
	protected abstract void setHelpIndexes();

	public final synchronized void loseFocusComplete()
	{
		// The overview's page leaves the screen with the focus (gainFocusComplete shows it again);
		// the overview is detached only once the application is no longer active.
		if (overview != null) {
			overview.focusLost();
			if (!isActive())
				overview.owner = null;
		}
		yieldFocus();
		// Focus is yielded first. The flag is cleared before shutdown so a repeated call does not
		// shut down twice.
		if (shutdownRequested) {
			shutdownRequested = false;
			unload();
		}
	}

	protected final synchronized void gainFocusComplete()
	{
		// The flags are cleared so that a later loss not asked for reports exit=false.
		focusRequested = false;
		closeRequested = false;
		if (overview != null)
			overview.focusGained();
	}
	//The focus has shifted or the window is now hidden
	@Override
	protected final synchronized void minimized(ApplicationScreen env)
	{
		onMinimized(env);
	}

	//Forwards the info selection to the overview while in focus
	@Override
	public final synchronized void selectedInfo()
	{
		if (isInFocus() && overview != null)
			overview.selectedInfo();
	}

	public final ComponentBinding getControl()
	{
		return overview.getComponent().getControl();

	}

	@Override
	public void onMessage(ModeInfoService info)
	{
		overview.updateModeInfo(info);
	}

	/**
	 * Returns a target to shift focus to. This method
	 * is only useful after a request to change focus.
	 */
	public CloseReason getFocusTarget()
	{
		// Null until a lose-focus or close request stores a target. gainFocusComplete does not
		// clear it.
		return focusTarget;
	}
}
