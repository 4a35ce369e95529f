package cip.comp;

import java.util.Enumeration;
import java.util.Vector;

import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.app.ContextSettings;
import cip.app.StatusText;
import cip.g3.display.ColorValue;
import cip.g3.display.Skin;
import cip.g3.display.Window;

/**
 * Model of a page: the M of a ComponentLink. Models form a tree through the links they hold as
 * children; the opened child of the opened child, and so on, is the page in front. Only the front
 * page shows its title, status and soft keys, and feature events reach it first; what it does not
 * handle it defers to its parent.
 * <p>
 * The controller drives the lifecycle: start (onStart, setupView) and resume (onResume) when the
 * link is activated, pause (onPause) and stop (onStop) when it is deactivated. A page is paused
 * while one of its children is open and resumed when that child closes; the child's result is
 * then reported with onResult (or onCancel when it was removed without result).
 */
public abstract class ComponentModel implements ContextSettings
{
	private final String name;
	protected AppEvent feature;
	private ApplicationProxy applicationProxy;
	private ComponentId controller;
	private ComponentModel parent;
	private final Vector children = new Vector();
	private ComponentLink openedChild;
	/** The window of the view definition, shown while this page is in front. */
	private Window window;
	private String title = "";
	private StatusText status;
	protected AppEvent[] dynamicFeatures;
	/** Features shown when a subclass has nothing better; empty by default. */
	protected AppEvent[] defaultFeatures = new AppEvent[0];
	private boolean started = false;
	private boolean resumed = false;
	private boolean destroyed = false;
	private boolean front = false;

	protected ComponentModel(String name)
	{
		this(name, null);
	}

	protected ComponentModel(String name, AppEvent feature)
	{
		this.name = name;
		this.feature = feature;
	}

	public String getName()
	{
		return name;
	}

	public AppEvent getFeature()
	{
		return feature;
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
	}

	public ComponentModel getParent()
	{
		return parent;
	}

	/* ---------------- lifecycle ---------------- */

	protected abstract void onStart();

	protected abstract void onStop();

	/** The page was attached: it is active and its content can be built. */
	protected void onResume()
	{
	}

	/** The page was detached. */
	protected void onPause()
	{
	}

	/** The page was added as a child (an entry of this page's list). */
	protected void onAdded()
	{
	}

	/** The page came in front: it shows and gets the soft keys and features. */
	protected void onShow()
	{
	}

	/** The page is no longer in front. */
	protected void onHide()
	{
	}

	/**
	 * Sets the soft keys, status and title; called after onStart and whenever the page comes back
	 * to the front.
	 */
	protected abstract void setupView();

	protected abstract void onDestroy();

	/**
	 * A feature (soft key, key) was invoked while this page was in front, or a child deferred it.
	 */
	protected abstract void handleEvent(AppEvent event, int key);

	/**
	 * A child finished and was removed. source is the child's name.
	 */
	public abstract void onResult(int eventNumber, Object data, Object source);

	/**
	 * A child was closed and stays a child. source is the child's name.
	 */
	public abstract void onCancel(int eventNumber, Object data, Object source);

	public final boolean isStarted()
	{
		return started;
	}

	/** True while the page is attached (between onResume and onPause). */
	public final boolean isResumed()
	{
		return resumed;
	}

	/** True while this page is the one in front of its branch. */
	public final boolean isFront()
	{
		return front;
	}

	/** Same as isStarted. */
	public final boolean isInitialized()
	{
		return started;
	}

	public final void start()
	{
		if (!started) {
			started = true;
			destroyed = false;
			onStart();
			setupView();
		}
	}

	final void stop()
	{
		if (started) {
			if (openedChild != null) {
				ComponentLink child = openedChild;
				openedChild = null;
				child.deactivate();
			}
			// the page leaves the front (and its window) before it is detached
			setFront(false);
			pause();
			started = false;
			// a stopped page is no longer the root's page in focus (URIs must not reach it)
			if (applicationProxy != null && applicationProxy.getRoot() != null && applicationProxy.getRoot().focusComponent == this)
				applicationProxy.getRoot().focusComponent = null;
			onStop();
		}
	}

	final void resume()
	{
		if (started && !resumed) {
			resumed = true;
			onResume();
		}
	}

	final void pause()
	{
		if (resumed) {
			resumed = false;
			onPause();
		}
	}

	/**
	 * Brings the page to the front (its view shows, its soft keys and status are set) or takes
	 * it away from there.
	 */
	final void setFront(boolean inFront)
	{
		// a page drawn in the view definition of an application behind another comes to the front
		// once the focus is back (setForeground)
		if (inFront == front || inFront && applicationProxy != null && applicationProxy.getModel() != null && !applicationProxy.isForeground())
			return;
		front = inFront;
		ComponentView view = controller != null ? controller.getView() : null;
		if (inFront) {
			showWindow();
			// the rows are laid out before the view draws over them
			frontChanged(true);
			if (view != null)
				view.foreground();
			if (applicationProxy != null)
				applicationProxy.focusChanged(this);
			present();
			onShow();
		} else {
			onHide();
			frontChanged(false);
			if (view != null)
				view.background();
			// the page that leaves its window (or its picture, which takes the window's tag when drawn)
			// clears it for the next one; a page that leaves after another took its window may have
			// drawn over that one, which is cleared when it shows
			if (window != null && (window.getTag() == this || view != null && window.getTag() == view.getControl().getComponent())) {
				window.getGraphics().draw(ColorValue.TRANSPARENT);
				window.hide();
			} else if (window != null && window.getTag() instanceof ComponentModel)
				window.setTag(null);
		}
	}

	/** Shows the window of the view definition, with this page as the one drawing in it. */
	private void showWindow()
	{
		Object record = applicationProxy != null && applicationProxy.getModel() != null ? applicationProxy.getModel().createViewState() : null;
		if (record instanceof ViewState && ((ViewState) record).container instanceof Window) {
			window = (Window) ((ViewState) record).container;
			// a page still drawn there (it leaves after this one came back) is cleared away
			if (window.getTag() != this)
				window.getGraphics().draw(ColorValue.TRANSPARENT);
			window.show();
			window.setTag(this);
		}
	}

	/** The page came to or left the front; the content follows before onShow and after onHide. */
	void frontChanged(boolean inFront)
	{
	}

	/**
	 * Sets the page up again while it is started.
	 */
	public void refresh()
	{
		if (started) {
			setupView();
			present();
		}
	}

	/**
	 * Follows the application's focus: the page in front of this branch is shown again while the
	 * application has the focus, and its view is hidden while it has not.
	 */
	public void setForeground(boolean foreground)
	{
		ComponentModel model = getFrontModel();
		if (!model.started)
			return;
		if (foreground) {
			// a page that came to the front before the focus takes its window back and is drawn
			// there again (what it drew before may have been cleared with the window)
			if (model.front) {
				model.showWindow();
				model.frontChanged(true);
				ComponentView view = model.controller != null ? model.controller.getView() : null;
				if (view != null)
					view.refresh();
			}
			model.setFront(true);
			model.present();
		} else {
			model.setFront(false);
		}
	}

	/**
	 * Makes this page active: started, attached and, unless a child is open, in front.
	 */
	public void onActivate()
	{
		start();
		resume();
		if (openedChild == null)
			setFront(true);
	}

	/**
	 * Makes this page inactive.
	 */
	public void onDeactivate()
	{
		stop();
	}

	/**
	 * Destroys the page once: it is stopped, its children are removed and onDestroy runs.
	 */
	public final void destroy()
	{
		if (!destroyed) {
			stop();
			destroyed = true;
			removeAllChildren();
			onDestroy();
		}
	}

	/** Shows title, status and soft keys through the application when this page is in front. */
	private void present()
	{
		if (front && applicationProxy != null) {
			applicationProxy.setDynamicFeatures(dynamicFeatures != null ? dynamicFeatures : defaultFeatures);
			if (status != null)
				applicationProxy.setStatus(status);
			Skin.drawTitle(title);
		}
	}

	/* ---------------- children ---------------- */

	public void addChild(ComponentLink link)
	{
		// By identity: the links of one list may have models of the same name.
		if (link == null || findLink(link.getModel()) == link)
			return;
		children.addElement(link);
		ComponentModel model = link.getModel();
		if (model != null) {
			model.parent = this;
			if (model.getApplicationProxy() == null)
				model.setApplicationProxy(applicationProxy);
			model.onAdded();
		}
		if (link.getController() != null)
			link.getController().setParent(controller);
	}

	public void removeChild(ComponentLink link)
	{
		if (link == null)
			return;
		if (link == openedChild) {
			openedChild = null;
			link.deactivate();
		}
		if (children.removeElement(link) && link.getModel() != null && link.getModel().parent == this)
			link.getModel().parent = null;
	}

	public void removeAllChildren()
	{
		while (!children.isEmpty())
			removeChild((ComponentLink) children.lastElement());
	}

	public ComponentLink getChild(String id)
	{
		for (int i = 0; i < children.size(); i++) {
			ComponentLink link = (ComponentLink) children.elementAt(i);
			if (link.getModel() != null && link.getModelName().equals(id))
				return link;
		}
		return null;
	}

	public boolean hasChildren()
	{
		return !children.isEmpty();
	}

	/** Enumeration of the child links. */
	public Enumeration getChildren()
	{
		return children.elements();
	}

	/** The child that is open, or null. */
	public ComponentLink getOpenChild()
	{
		return openedChild;
	}

	/** The page in front of this branch: the deepest opened child, or this page. */
	public ComponentModel getFrontModel()
	{
		// read once: a page closing on the application's thread clears it while others read
		ComponentLink open = openedChild;
		if (open != null && open.getModel() != null)
			return open.getModel().getFrontModel();
		return this;
	}

	/**
	 * Opens the named child in front of this page.
	 */
	public void openChild(String id)
	{
		openChild(getChild(id));
	}

	/**
	 * Opens the given child link in front of this page.
	 */
	public void openChild(ComponentLink link)
	{
		if (link == null)
			return;
		if (openedChild != link) {
			if (openedChild != null)
				openedChild.deactivate();
			setFront(false);
			openedChild = link;
		}
		start();
		link.activate();
	}

	/**
	 * Adds the link as a child and opens it.
	 */
	public void show(ComponentLink link)
	{
		addChild(link);
		if (link != null && link.getModel() != null)
			openChild(link);
	}

	/**
	 * The open child closed: it is deactivated and this page comes back to the front.
	 */
	void childClosed(ComponentModel child, boolean removed)
	{
		ComponentLink link = findLink(child);
		if (link != null && link == openedChild) {
			openedChild = null;
			link.deactivate();
		}
		if (removed && link != null)
			removeChild(link);
		if (removed)
			child.destroy();
		if (removed)
			onResult(0, null, child.getName());
		else
			onCancel(0, null, child.getName());
		if (started && openedChild == null) {
			setupView();
			setFront(true);
		}
	}

	private ComponentLink findLink(ComponentModel child)
	{
		for (int i = 0; i < children.size(); i++) {
			ComponentLink link = (ComponentLink) children.elementAt(i);
			if (link.getModel() == child)
				return link;
		}
		return null;
	}

	/** Brings this page to the front of its parent, or activates it at the root. */
	public void openMe()
	{
		if (parent != null) {
			parent.openChild(parent.findLink(this));
		} else if (controller != null) {
			controller.activate();
		} else {
			onActivate();
		}
	}

	/** Closes this page; its parent comes back to the front, or the application closes normally at the root. */
	public void closeMe()
	{
		if (parent != null) {
			parent.childClosed(this, false);
		} else {
			onDeactivate();
			if (applicationProxy != null)
				applicationProxy.close(CloseReason.NORMAL);
		}
	}

	/** Closes this page and removes it from its parent. */
	public void removeMe()
	{
		if (parent != null) {
			parent.childClosed(this, true);
		} else {
			closeMe();
		}
	}

	/* ---------------- features and display ---------------- */

	/**
	 * Hands a feature this page does not handle to its parent.
	 */
	protected void deferFeature(AppEvent event, int key)
	{
		if (parent != null)
			parent.handleEvent(event, key);
	}

	/**
	 * Entry point of feature invocations for this branch: the front page handles it.
	 */
	public void dispatchFeature(AppEvent event, int key)
	{
		getFrontModel().setValue(event, key);
	}

	/**
	 * Invocation of one of this page's features.
	 */
	public void setValue(AppEvent event, int value)
	{
		handleEvent(event, value);
	}

	public void setDynamicFeatures(AppEvent[] features)
	{
		dynamicFeatures = features;
		present();
	}

	public AppEvent[] getDynamicFeatures()
	{
		return dynamicFeatures != null ? dynamicFeatures : defaultFeatures;
	}

	public void setTitle(String title)
	{
		this.title = title == null ? "" : title;
		if (front)
			Skin.drawTitle(this.title);
	}

	public String getTitle()
	{
		return title;
	}

	public String getLabel()
	{
		return title;
	}

	public void setLabel(String label)
	{
		setTitle(label);
	}

	/**
	 * A prompt status with the given text: the application screen's own status when there is one.
	 */
	public StatusText createStatus(final String text)
	{
		if (applicationProxy != null && applicationProxy.getApplication() != null
			&& applicationProxy.getApplication().getEnvironment() != null)
			return applicationProxy.getApplication().getEnvironment().createStatusText(text);
		return new StatusText()
		{
			private String statusName = name;
			private String statusText = text;

			public String getName()
			{
				return statusName;
			}

			public void setName(String n)
			{
				statusName = n;
			}

			public String getText()
			{
				return statusText;
			}

			public void setText(String t)
			{
				statusText = t;
			}
		};
	}

	public void setStatus(StatusText status)
	{
		this.status = status;
		present();
	}

	public StatusText getStatus()
	{
		return status;
	}

	/**
	 * Notification from this page's view or a component: handled like a result, with the code as
	 * event number.
	 */
	public void notifyModel(int what, Object data)
	{
		onModelEvent(what, null, data);
	}

	/**
	 * A notification from this page's view (source null) or from a child page (the source the
	 * child named): by default handled like a result.
	 */
	protected void onModelEvent(int what, Object source, Object data)
	{
		onResult(what, data, source);
	}

	/** Sends a notification to the parent page. */
	protected void notifyParentModel(int what, Object source, Object data)
	{
		if (parent != null)
			parent.onModelEvent(what, source, data);
	}

	/** Sends an event to this page's view. */
	public void notifyView(int what, Object data)
	{
		ComponentView view = controller != null ? controller.getView() : null;
		if (view != null)
			view.performAction(what, this, data);
	}

	public void notifyView(int what)
	{
		notifyView(what, null);
	}

	/**
	 * Passes a notification down to the open child.
	 */
	public void notifyChildModel(int what, Object source, Object data, Object target)
	{
		if (openedChild != null && openedChild.getModel() != null)
			openedChild.getModel().onResult(what, data, source);
	}

	public String toString()
	{
		return getClass().getName() + "[" + name + "]";
	}
}
