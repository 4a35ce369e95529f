/*
 * Window that keeps the Widgets created inside it and dispatches touch events to them. Widgets add
 * and remove themselves through addChild and removeChild; those implementing HasListener are also
 * kept in focusables, the list findTouchable searches. Each touch handler picks the topmost
 * visible focusable under the point, makes its Pen proxy the single shared active proxy and
 * forwards the event, falling back to Window's handler when nothing is hit. Both vectors are
 * guarded by the children2 monitor.
 */
package cip.g3.display;

import cip.logger.LogLevel;
import java.util.Vector;

/**
 * A window that holds widgets and routes touch events to its touchable children.
 */
public class Container extends Window {

	final Vector children2 = new Vector();
	/**
	 * Subset of children2; always changed under the children2 lock together with it.
	 */
	final Vector focusables = new Vector(); // vector of HasListener objects

	Widget currentChild;
	private Rect contentBounds;
	Callback listener;

	/**
	 * Static, so one active proxy is shared by every Container.
	 */
	private static Pen sharedListener;

	Container(int handle) {
		super(handle);
	}

	public Container(String name, Window parent, Rect bounds, int defaultTouchType) {
		super(name, parent, bounds, defaultTouchType);
	}

	@Override
	public void dispose() {
		// Children go first, while this container's native window still exists.
		disposeChildren();
		super.dispose();
	}

	void disposeChildren() {
		// The monitor is reentrant, so each child's dispose can call removeChild on this container
		// from inside the loop on the same thread.
		synchronized (children2) {
			Object[] snapshot = new Object[children2.size()];
			children2.copyInto(snapshot);
			for (int i = 0; i < snapshot.length; i++) {
				currentChild = (Widget)snapshot[i];
				currentChild.dispose();
			}

			children2.removeAllElements();
			focusables.removeAllElements();
		}
	}

	void addChild(Widget c) {
		synchronized (children2) {
			children2.addElement(c);
			// Only HasListener children can receive touches.
			if (c instanceof HasListener) {
				focusables.addElement(c);
			}
		}
	}

	void removeChild(Widget c) {
		synchronized (children2) {
			children2.removeElement(c);
			focusables.removeElement(c);
		}
	}

	/**
	 * Lets touches reach a child widget (only widgets with a Pen take touches) or stops them.
	 */
	void setTouchable(Widget c, boolean touchable) {
		synchronized (children2) {
			focusables.removeElement(c);
			if (touchable && c instanceof HasListener && children2.contains(c)) {
				focusables.addElement(c);
			}
		}
	}

	/**
	 * The surface the children draw on (also called its canvas, skin or drawing pen).
	 */
	public Surface getCanvas() {
		return getGraphics();
	}

	public Surface getSkin() {
		return getGraphics();
	}

	public Surface getDrawPen() {
		return getGraphics();
	}

	/**
	 * The area inside this container that its content uses.
	 */
	public void setContentRect(Rect content) {
		contentBounds = content;
	}

	public Rect getContentRect() {
		return contentBounds;
	}

	public void setContentArea(Rect content) {
		setContentRect(content);
	}

	public void setContentBounds(Rect content) {
		setContentRect(content);
	}

	public void setItemBounds(Rect content) {
		setContentRect(content);
	}

	public void layoutItem(Rect content) {
		setContentRect(content);
	}

	/**
	 * Limits drawing on this container to the given area.
	 */
	public void clipTo(Rect area) {
		setClip(area);
	}

	/**
	 * The area of this container in its own coordinates.
	 */
	public Rect getOffset() {
		return getLocalBounds();
	}

	public Point getScreenPosition() {
		return getPosition();
	}

	public void repaintRegion(Rect area) {
		invalidate(area);
	}

	/**
	 * Shows what has been drawn on this container.
	 */
	public void flush() {
		applyBounds();
	}

	/**
	 * Shows an area that a child has drawn (same as invalidate).
	 */
	public void flush(Rect area, Point offset) {
		invalidate(area, offset);
	}

	/**
	 * The bounds this container was laid out with.
	 */
	public Rect getBaseBounds() {
		return getBounds();
	}

	/**
	 * Copies a whole surface onto this container's surface.
	 */
	public void render(Surface source) {
		source.copyTo(getGraphics(), Point.ZERO);
	}

	/**
	 * Shows what has been drawn on this container.
	 */
	public void present() {
		applyBounds();
	}

	/**
	 * Shows an area that a child has drawn; area and offset say where.
	 */
	public void invalidate(Rect area, Point offset) {
		applyBounds();
	}

	/**
	 * Shows an area of this container that has changed.
	 */
	public void invalidate(Rect area) {
		applyBounds();
	}

	/**
	 * Redraws through the listener and the children, then shows the result.
	 */
	public void repaint() {
		refresh();
	}

	public void setVisible(boolean visible) {
		if (visible) {
			show();
		} else {
			hide();
		}
	}

	public void setListener(Callback drawable) {
		listener = drawable;
	}

	/**
	 * Broadcast a call to drawGraphics method via listener.
	 */
	@Override
	public void refresh() {
		synchronized (children2) {
			if (listener != null) {
				// The listener draws first with a zero offset, then every child gets
				// setSelected(false), and applyBounds pushes the result natively last.
				listener.drawGraphics(getGraphics(), Point.ZERO);
			}

			for (int i = 0; i < children2.size(); i++) {
				currentChild = (Widget)children2.elementAt(i);
				currentChild.setSelected(false);
			}

			applyBounds();
		}
	}

	@Override
	public void onTouchDown(int flag, Point mouse) {
		HasListener widget = findTouchable(mouse);
		if (widget != null) {
			Pen proxy = widget.getListener();
			if (proxy != null) {
				// Switching the active proxy before forwarding releases the previously active one
				// first.
				setActiveProxy(proxy);
				proxy.onTouchDown(flag, mouse);
			} else if (LoggerHolder.isLoggable(LogLevel.WARN)) {
				LoggerHolder.logger.trace(getClass().getName(),
										"?",
										"TouchableIF object has null ISelectorListener.Proxy");
			}
		} else {
			// A touch-down that misses every widget leaves the active proxy as it was, unlike
			// touch-up and touch-move, which clear it.
			super.onTouchDown(flag, mouse);
		}
	}

	@Override
	public void onTouchUp(int flag, Point mouse) {
		HasListener widget = findTouchable(mouse);
		if (widget != null) {
			Pen proxy = widget.getListener();
			if (proxy != null) {
				setActiveProxy(proxy);
				proxy.onTouchUp(flag, mouse);
			} else if (LoggerHolder.isLoggable(LogLevel.WARN)) {
				LoggerHolder.logger.trace(getClass().getName(),
										"?",
										"TouchableIF object has null ISelectorListener.Proxy");
			}
		} else {
			// Passing null releases the previously active proxy.
			setActiveProxy((Pen)null);
			super.onTouchUp(flag, mouse);
		}
	}

	@Override
	public void onTouchMove(Point mouse) {
		HasListener widget = findTouchable(mouse);
		if (widget != null) {
			Pen proxy = widget.getListener();
			if (proxy != null) {
				setActiveProxy(proxy);
				proxy.onTouchMove(mouse);
			} else if (LoggerHolder.isLoggable(LogLevel.WARN)) {
				LoggerHolder.logger.trace(getClass().getName(),
										"?",
										"TouchableIF object has null ISelectorListener.Proxy");
			}
		} else {
			setActiveProxy((Pen)null);
			super.onTouchMove(mouse);
		}
	}

	/**
	 *	Goes through the collection of focusables and returns the last visible
	 *  one whose screen bounds contain point. Null if it's not over a widget.
	 **/
	private HasListener findTouchable(Point point) {
		HasListener foundWidget = null;

		synchronized (children2) {
			int size = focusables.size();
			// The loop does not stop at the first hit: the last match wins, so of two overlapping
			// widgets the one added later gets the touch.
			for (int i = 0; i < size; i++) {
				Widget child = (Widget)focusables.elementAt(i);
				if (child.isVisible()) {
					if (child.getScreenBounds().contains(point)) {
						foundWidget = (HasListener)child;
					}
				}
			}
		}

		return foundWidget;
	}

	/**
	 * Releases the previously active proxy when another one becomes active.
	 */
	private static void setActiveProxy(Pen proxy) {
		// equals decides whether the proxy changed; the same proxy again is kept without release,
		// and null releases the current one. Example: A active, then B gives A.release() and B
		// active; B again does nothing.
		if (sharedListener != null) {
			if (!sharedListener.equals(proxy)) {
				sharedListener.release();
				sharedListener = proxy;
			}
		} else {
			sharedListener = proxy;
		}
	}
}
