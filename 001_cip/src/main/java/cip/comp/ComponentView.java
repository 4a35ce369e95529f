package cip.comp;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.QueueManager;
import cip.system.SinkEndpoint;

/**
 * View of a page: the V of a ComponentLink. It shows the component of its binding while the page
 * is in front, laid out in the window of the application's view definition, and passes what the
 * component reports (focus, values, close) to the page's model.
 */
public abstract class ComponentView implements ComponentListener
{
	protected ComponentModel model;
	protected final ComponentBinding binding;
	private ApplicationProxy applicationProxy;
	private ComponentId controller;
	/** True while the view is started and its page is in front. */
	protected boolean open = false;
	private boolean started = false;
	private boolean initialized = false;
	private boolean disposeAll = true;
	private boolean featureEvents = true;
	private boolean navigationEvents = true;
	/** Whether the page is handed its keypad keys as characters (ListForm.addCharacter); off until it or its component asks. */
	private boolean keypadEvents = false;
	/** Receives what the displayed component reports: this view, or NO_OP_LISTENER to drop it. */
	public ComponentListener focusTarget = this;

	protected ComponentView(ComponentBinding binding)
	{
		this.binding = binding == null ? new ComponentBinding() : binding;
		this.binding.setOwner(this);
	}

	/** Called once, when the view is first started. */
	protected abstract void onInitialize();

	/** Called when the view is laid out again, or a component asks for it. */
	public abstract void onRefresh();

	/** The page came to the front. */
	protected void onForeground()
	{
	}

	/** The page left the front. */
	protected void onBackground()
	{
	}

	/** Whether the view keeps its component when the page leaves the front. */
	protected boolean isRetained()
	{
		return false;
	}

	public boolean isForeground()
	{
		return open;
	}

	public boolean isStarted()
	{
		return started;
	}

	public ComponentBinding getControl()
	{
		return binding;
	}

	public ComponentBinding getOutput()
	{
		return binding;
	}

	public ComponentModel getModel()
	{
		return model;
	}

	public void setModel(ComponentModel model)
	{
		this.model = model;
	}

	public ApplicationProxy getApplicationProxy()
	{
		return applicationProxy;
	}

	public void setApplicationProxy(ApplicationProxy applicationProxy)
	{
		this.applicationProxy = applicationProxy;
	}

	public ComponentId getController()
	{
		return controller;
	}

	public void setController(ComponentId controller)
	{
		this.controller = controller;
		if (controller != null && controller.getModel() != null)
			model = controller.getModel();
	}

	/** With false, the children of the page survive when it is disposed. */
	public void setDisposeAll(boolean disposeAll)
	{
		this.disposeAll = disposeAll;
	}

	public boolean isDisposeAll()
	{
		return disposeAll;
	}

	final void start()
	{
		if (controller != null && controller.getModel() != null)
			model = controller.getModel();
		if (!initialized) {
			initialized = true;
			onInitialize();
		}
		started = true;
	}

	final void stop()
	{
		background();
		started = false;
	}

	/** Shows the component; called when the page comes to the front. */
	void foreground()
	{
		if (!started)
			start();
		if (!open) {
			open = true;
			showComponent();
			onForeground();
		}
	}

	/** Hides the component; called when the page leaves the front. */
	void background()
	{
		if (open) {
			open = false;
			ValueComponent component = binding.getComponent();
			component.detach();
			onBackground();
		}
	}

	void showComponent()
	{
		ValueComponent component = binding.getComponent();
		component.start();
		component.attach();
		Object record = applicationProxy != null && applicationProxy.getModel() != null ? applicationProxy.getModel().createViewState() : null;
		if (record instanceof ViewState)
			component.assign((ViewState) record);
	}

	/** Hides the component until the page comes to the front again. */
	public void suspend()
	{
		background();
	}

	/** Lays the shown component out again. */
	public void refresh()
	{
		if (open)
			showComponent();
		onRefresh();
	}

	/**
	 * Passes a notification to the page's model.
	 */
	public void notifyModel(int what, Object data)
	{
		if (model != null)
			model.notifyModel(what, data);
	}

	public void notifyModel(int what)
	{
		notifyModel(what, null);
	}

	/** An event for this view, from its page's model or from the application. */
	public void performAction(int what, Object source, Object data)
	{
		onModelEvent(what, source, data);
	}

	/** Handles an event sent with performAction; does nothing here. */
	protected void onModelEvent(int what, Object source, Object data)
	{
	}

	public void receiveFeatureEvents(boolean enable)
	{
		featureEvents = enable;
	}

	public void receiveNavigationEvents(boolean enable)
	{
		navigationEvents = enable;
	}

	public void receiveKeypadEvents(boolean enable)
	{
		keypadEvents = enable;
	}

	public boolean isReceivingFeatureEvents()
	{
		return featureEvents;
	}

	public boolean isReceivingNavigationEvents()
	{
		return navigationEvents;
	}

	public boolean isReceivingKeypadEvents()
	{
		return keypadEvents;
	}

	/** What components shown by this view report to. */
	public ComponentListener getComponentListener()
	{
		return focusTarget;
	}

	/**
	 * A component got the focus (status true): in a list page it becomes the selection.
	 */
	public void setStatus(boolean status, String message)
	{
		// a row that names no entry (AppRequest keys carry a suffix) leaves the selection as it is
		if (status && model instanceof ListForm && message != null && !message.equals(((ListForm) model).selectedKey)
			&& ((ListForm) model).getListItemNumber(message) >= 0)
			((ListForm) model).setSelected(message);
	}

	/** A component reports a value: the model gets it as a notification. */
	public void setValue(Object value)
	{
		if (model instanceof ListForm)
			((ListForm) model).onValueChanged(value, ((ListForm) model).selectedIndex);
		else
			notifyModel(0, value);
	}

	/** A component asks to close its page. */
	public void onClose()
	{
		if (model != null)
			model.closeMe();
	}

	/** A component changed its size: the view is laid out again. */
	public void setTitle(String text)
	{
		if (open)
			refresh();
	}

	public SinkEndpoint createSubscription(MessageFamily family, MessageSink listener)
	{
		QueueManager manager = applicationProxy != null ? applicationProxy.getQueueManager() : null;
		return manager != null ? manager.createEndpoint(listener, family) : null;
	}

	public void setSubscriptionListener(SinkEndpoint sink)
	{
	}

	public QueueManager getHelp()
	{
		return applicationProxy != null ? applicationProxy.getQueueManager() : null;
	}
}
