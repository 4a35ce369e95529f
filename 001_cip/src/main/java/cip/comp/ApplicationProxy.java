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
import cip.system.QueueManager;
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

	/** Sends the application to the background. */
	public void minimize()
	{
		if (application != null)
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
