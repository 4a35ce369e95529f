package cip.comp;

import cip.app.AppEvent;
import cip.app.Application;
import cip.app.CloseReason;
import cip.app.KeyEvent;
import cip.app.MessageService;
import cip.app.NavigationFeatures;
import cip.app.Notification;
import cip.app.StatusText;
import cip.system.InterfaceProvider;
import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.QueueManager;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;

/**
 * What the components of one application see of it: the application (soft keys, status, key
 * features, messages, focus) and the view definition its components are made with. The root
 * component of the application creates it and every link under the root passes it on.
 */
public class ApplicationProxy
{
	private final Application application;
	private final DataProvider definition;
	private Notification message;
	private MessageService messageService;
	private AppScreen root;

	public ApplicationProxy(Application application, DataProvider definition)
	{
		this.application = application;
		this.definition = definition;
	}

	void setRoot(AppScreen root)
	{
		this.root = root;
	}

	/** The root component of the application, or null. */
	public AppScreen getRoot()
	{
		return root;
	}

	/** A page came to the front. */
	void focusChanged(ComponentModel model)
	{
		if (root != null)
			root.focusComponent = model;
	}

	public Application getApplication()
	{
		return application;
	}

	/** The view definition the application's components are made with. */
	public DataProvider getModel()
	{
		return definition;
	}

	/** Same as getModel. */
	public DataProvider getContainer()
	{
		return definition;
	}

	/** Same as getModel. */
	public DataProvider getContext()
	{
		return definition;
	}

	/** Same as getModel. */
	public DataProvider getDisplay()
	{
		return definition;
	}

	/** Same as getModel. */
	public DataProvider getParent()
	{
		return definition;
	}

	public int getAppId()
	{
		return application != null ? application.getAppId() : 0;
	}

	/** Same as getAppId. */
	public int getId()
	{
		return getAppId();
	}

	public QueueManager getQueueManager()
	{
		return application != null ? application.getQueueManager() : null;
	}

	public boolean isForeground()
	{
		return application != null && application.isInFocus();
	}

	public boolean isActive()
	{
		return application != null && application.isActive();
	}

	public void setDynamicFeatures(AppEvent[] features)
	{
		if (application != null)
			application.setDynamicFeatures(features);
	}

	public AppEvent[] getDynamicFeatures()
	{
		return application != null ? application.getDynamicFeatures() : new AppEvent[0];
	}

	public void setStatus(StatusText status)
	{
		if (application != null)
			application.setStatus(status);
	}

	public void setNavigationFeature(NavigationFeatures key, AppEvent feature)
	{
		if (application != null)
			application.setNavigationFeature(key, feature);
	}

	public AppEvent getNavigationFeature(NavigationFeatures key)
	{
		return application != null ? application.getNavigationFeature(key) : null;
	}

	/** The application's feature of a keypad key. */
	public AppEvent getKey(KeyEvent key)
	{
		return application != null ? application.getKeypadFeature(key) : null;
	}

	/** Same as getKey. */
	public AppEvent getKeyEntry(KeyEvent key)
	{
		return getKey(key);
	}

	/** Same as getKey. */
	public AppEvent getKeyItem(KeyEvent key)
	{
		return getKey(key);
	}

	/** Same as getNavigationFeature. */
	public AppEvent getNavigation(NavigationFeatures key)
	{
		return getNavigationFeature(key);
	}

	public void setKey(KeyEvent key, AppEvent feature)
	{
		if (application != null)
			application.setKeypadFeature(key, feature);
	}

	/** Sets whether the application is active, with the reason of the change. */
	public void setFeatureState(boolean active, CloseReason reason)
	{
		if (application != null)
			application.setActive(active, reason);
	}

	/** A locked application keeps its place when it is minimized: it has work going on. */
	public void setActive(boolean locked)
	{
		if (application != null && application.getEnvironment() != null)
			application.getEnvironment().setLocked(locked);
	}

	/** The target the focus goes to when the application yields it. */
	public void setCloseReason(CloseReason reason)
	{
		if (application instanceof ComponentApplication)
			((ComponentApplication) application).focusTarget = reason;
	}

	/** Asks for the focus: Application.DEMAND_FOCUS or REQUEST_FOCUS. */
	public void setFocusMode(int mode)
	{
		if (application != null)
			application.raise(mode);
	}

	/** The application state, one of the Application.STATE_* values. */
	public void setMode(int state)
	{
		if (application != null)
			application.setApplicationState(state);
	}

	public void markOpenedByUser()
	{
		if (application != null)
			application.setOpenedByUser(true);
	}

	/** An endpoint on the application's queue that passes the family's messages to the sink. */
	public SinkEndpoint createEndpoint(MessageFamily family, MessageSink sink)
	{
		QueueManager manager = getQueueManager();
		return manager != null ? manager.createEndpoint(sink, family) : null;
	}

	public void destroyEndpoint(SinkEndpoint endpoint)
	{
		QueueManager manager = getQueueManager();
		if (manager != null)
			manager.releaseEndpoint(endpoint);
	}

	/** Brings the application to the front. */
	public void raise()
	{
		if (application != null)
			application.raise();
	}

	/** Closes the application. */
	public void close()
	{
		close(CloseReason.featureInactive);
	}

	/** Closes the application for the given reason. */
	public void close(CloseReason reason)
	{
		if (application instanceof ComponentApplication)
			((ComponentApplication) application).requestToClose(reason);
		else if (application != null)
			application.lowerFully();
	}

	/**
	 * Asks for the front without demanding it: an application in front that keeps its focus (a call's) stays there,
	 * and the page comes when the user brings it.
	 */
	public void exit()
	{
		setFocusMode(Application.REQUEST_FOCUS);
	}

	/** Same as close(reason). */
	public void exit(CloseReason reason)
	{
		close(reason);
	}

	/** Same as close(reason). */
	public void dismiss(CloseReason reason)
	{
		close(reason);
	}

	/** Sends the application to the background, unless it keeps its place behind the application raised over it. */
	public void minimize()
	{
		if (application != null && !(application instanceof ComponentApplication && ((ComponentApplication) application).keepsPlace))
			application.minimize();
	}

	/**
	 * Shows a message in the status line; a timeout of 0 or less keeps it until cleared. Only one
	 * message of this application is shown at a time.
	 */
	public void showMessage(String text, int timeout, int priority)
	{
		MessageService service = getMessageService();
		if (service == null)
			return;
		clearMessage();
		message = new Notification(text, priority);
		if (timeout > 0)
			service.addItemAt(message, timeout);
		else
			service.addItem(message);
	}

	public void clearMessage()
	{
		MessageService service = getMessageService();
		if (message != null && service != null)
			service.removeItem(message);
		message = null;
	}

	/** Clears the message shown with the given priority, if it is the one shown. */
	public void clearMessage(int priority)
	{
		if (message != null && message.getPriority() == priority)
			clearMessage();
	}

	private MessageService getMessageService()
	{
		if (messageService == null) {
			InterfaceProvider provider = SystemManager.getModuleForClass(MessageService.class);
			if (provider != null)
				messageService = (MessageService) provider.getInterface(MessageService.class);
		}
		return messageService;
	}
}
