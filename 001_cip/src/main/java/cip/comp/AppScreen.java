package cip.comp;

import cip.app.AppEvent;
import cip.app.Application;
import cip.app.ContextSettings;
import cip.app.ModeInfoService;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.QueueManager;

/**
 * Root component of an application: the link at the top of its page tree. It owns the
 * ApplicationProxy the pages use, follows the application's focus (show, hide, minimize) and
 * delivers the invocations of the application's features to the page in front.
 */
public class AppScreen extends ComponentLink implements MessageSink
{
	protected final Application application;
	protected final DataProvider definition;
	/** The application this component belongs to; cleared when the application drops it. */
	public Application owner;
	/** The root page (the model of this link). */
	public ComponentModel group;
	/** The page in front, or null. */
	public ComponentModel focusComponent;
	/** Where status messages of the application go. */
	public final ApplicationProxy statusBar;
	/** The view shown last; subclasses use it to notice a changed view. */
	protected ComponentView cachedView;
	private boolean started = false;
	private boolean shown = false;

	public AppScreen(ComponentModel model, ComponentView view, ComponentId controller, Application application, DataProvider definition)
	{
		super(model, view, controller, new ApplicationProxy(application, definition));
		this.application = application;
		this.definition = definition;
		this.owner = application;
		this.group = model;
		this.statusBar = getApplicationProxy();
		statusBar.setRoot(this);
	}

	public void setModel(ComponentModel model)
	{
		super.setModel(model);
		group = model;
	}

	/** The application. */
	public Application getAppContext()
	{
		return application;
	}

	/** What the pages of this application use. */
	public ApplicationProxy getContainer()
	{
		return getApplicationProxy();
	}

	/** The view of the root page. */
	public ComponentView getComponent()
	{
		return getView();
	}

	public QueueManager getQueueManager()
	{
		return application != null ? application.getQueueManager() : null;
	}

	public DataProvider getDefinition()
	{
		return definition;
	}

	/* ---------------- hooks ---------------- */

	protected void onStart()
	{
	}

	protected void onStop()
	{
	}

	/** The application gained the focus. */
	public void onShow()
	{
	}

	/** The application lost the focus. */
	public void onHide()
	{
	}

	/** The root page was activated. */
	public void onActivate()
	{
	}

	/** The application went to the background without closing: it yields the focus. */
	public void onBackground()
	{
		if (getModel() != null)
			getModel().setForeground(false);
		yieldFocus();
	}

	/** The application was minimized. */
	public void onMinimize()
	{
	}

	/** The component is being disposed. */
	public void onDispose()
	{
	}

	/** Lays the view out again. */
	public void refreshView()
	{
		if (getController() != null)
			getController().refresh();
		cachedView = getView();
	}

	/* ---------------- control ---------------- */

	/** Starts the page tree; the root page becomes active. */
	public void start()
	{
		if (!started) {
			started = true;
			onStart();
			activate();
			onActivate();
		}
	}

	/** Same as start. */
	public void activate()
	{
		if (!started) {
			start();
			return;
		}
		super.activate();
	}

	/** Stops the page tree; the application yields the focus (the last step of its close). */
	public void stop()
	{
		if (started) {
			started = false;
			deactivate();
			onStop();
		}
		yieldFocus();
	}

	public boolean isStarted()
	{
		return started;
	}

	/** The application got the focus: the page in front is shown and the application is told. */
	public void show()
	{
		showView();
		if (application instanceof ComponentApplication)
			((ComponentApplication) application).gainFocusComplete();
	}

	/** The application lost the focus: the view is hidden and the application yields the focus. */
	public void hide()
	{
		hideView();
		yieldFocus();
	}

	private void showView()
	{
		shown = true;
		if (getModel() != null)
			getModel().setForeground(true);
		onShow();
	}

	private void hideView()
	{
		shown = false;
		// the application's status message goes with it
		statusBar.clearMessage();
		onHide();
		if (getModel() != null)
			getModel().setForeground(false);
	}

	private void yieldFocus()
	{
		if (application instanceof ComponentApplication)
			((ComponentApplication) application).loseFocusComplete();
	}

	public boolean isShown()
	{
		return shown;
	}

	public void minimize()
	{
		onMinimize();
	}

	/** The application stays active behind another one: the front page is kept and the focus yielded. */
	public void restore()
	{
		if (getModel() != null)
			getModel().getFrontModel().refresh();
		yieldFocus();
	}

	public void refresh()
	{
		refreshView();
	}

	/** Closes the page in front, the root page closes the application; the focus is yielded. */
	public void back()
	{
		if (getModel() != null)
			getModel().getFrontModel().closeMe();
		yieldFocus();
	}

	public void dispose()
	{
		stop();
		if (getModel() != null)
			getModel().destroy();
		onDispose();
	}

	public void focusGained()
	{
		showView();
	}

	public void focusLost()
	{
		hideView();
	}

	/** Info was selected: the front page gets it as a notification. */
	public void selectedInfo()
	{
		if (getModel() != null)
			getModel().getFrontModel().notifyModel(0, "info");
	}

	/** Mode info (screen info servlet): the page in front's title and its features as the visible fields. */
	public void updateModeInfo(ModeInfoService info)
	{
		ComponentModel front = getModel() != null ? getModel().getFrontModel() : null;
		Application.renderModeInfo(info, front != null ? front.getTitle() : "", front != null ? front.getDynamicFeatures() : null);
	}

	/**
	 * Invocation of a feature of the application: the page in front handles it.
	 */
	public void dispatchFeature(AppEvent event, int value)
	{
		if (getModel() != null)
			getModel().dispatchFeature(event, value);
	}

	/**
	 * Context messages carry feature invocations; they go to dispatchFeature.
	 */
	public void sinkMessage(Message message)
	{
		if (message.getFamily().getId() == ContextSettings.family.getId() && message instanceof ParameterizedMessage) {
			ParameterizedMessage msg = (ParameterizedMessage) message;
			dispatchFeature((AppEvent) msg.getParam1(), ((Integer) msg.getParam2()).intValue());
		}
	}
}
