/*
 * Java side of a native window driven through R2d, tracking its parent, child windows, bounds in
 * parent and local coordinates, a cached visibility flag and a Surface for drawing. Child windows
 * are created with the parent's native handle and start hidden; root windows are registered with
 * R2d and skip most native calls because parent is null. Native calls are skipped while
 * nativeHandle is 0. dispose tears down children, last first, before destroying its own native
 * window.
 */
package cip.g3.display;

import cip.system.QueueManager;
import java.util.Vector;

/**
 * A natively backed window in a hierarchy of windows.
 * It keeps its bounds, visibility and drawing surface.
 */
public class Window {

	private String name;
	private int nativeHandle;
	private Window parent;
	private Rect bounds;
	/**
	 * Same size as bounds with origin 0,0; bounds (10,20,100,50) gives (0,0,100,50).
	 */
	private Rect localBounds;
	/**
	 * Starts true so the hide() in the constructor reaches the native window.
	 */
	private boolean visible = true;
	private int defaultTouchType;
	private Vector children;
	private Object tag;
	private Pen proxy;
	private Rect clip;
	protected Surface graphics;

	Window(String name, Window parent, Rect bounds, int defaultTouchType) {
		this(name, parent, bounds, defaultTouchType, null);
	}

	Window(String name, Window parent, Rect bounds, int defaultTouchType, QueueManager queueManager) {
		nativeHandle = 0;
		this.parent = parent;
		this.name = name;
		this.defaultTouchType = defaultTouchType;

		// Runs while nativeHandle is still 0, so only the Java-side rects are set here.
		setBounds(bounds);
		children = new Vector();

		if (this.parent != null) {
			this.parent.addChildWindow(this);
			R2d.attachChild(this);
		} else {
			R2d.registerRoot(this);
		}

		// The parent handle is 0 for a root window; position comes from bounds, size from
		// localBounds.
		nativeHandle = R2d.createWindow(this.name,
						this,
						(this.parent==null)?0:this.parent.getNativeHandle(),
						this.bounds.getX(),
						this.bounds.getY(),
						localBounds.getWidth(),
						localBounds.getHeight(),
						defaultTouchType);

		// New child windows start hidden; for a root window this does nothing because
		// setVisibleNative ignores windows without a parent.
		hide();

		// Needs the native handle, so it comes last.
		graphics = new Surface(
			R2d.getGraphicsHandle(nativeHandle), true, this);
	}

	/**
	 * Wraps an existing native window; bounds, children and graphics stay unset until
	 * restoreFromHandle reads them back.
	 */
	protected Window(int sourceHandle) {
		name = "Root";
		this.nativeHandle = sourceHandle;
		parent = null;
		defaultTouchType = 0;
		proxy = null;

		R2d.registerRoot(this);
	}

	void restoreFromHandle(int handle) {
		nativeHandle = handle;

		Point p = R2d.getWindowPosition(handle);
		Size s = R2d.getWindowSize(handle);

		// parent is null for the root here, so setBounds only updates the rects.
		setBounds(new Rect(p, s));

		children = new Vector();
		graphics = new Surface(R2d.getGraphicsHandle(nativeHandle), true, this);
	}

	public void refresh() {
		applyBounds();
	}

	void addChildWindow(Window child) {
		synchronized (children) {
			children.addElement(child);
		}
	}

	void removeChildWindow(Window child) {
		synchronized (children) {
			children.removeElement(child);
		}
	}

	/**
	 * Sets the bounds; a child window is also moved and resized natively.
	 */
	public void setBounds(Rect bounds) {
		this.bounds = new Rect(bounds);
		this.localBounds = new Rect(0, 0, bounds.getWidth(), bounds.getHeight());

		// Root windows are never moved or resized natively.
		if (parent != null) {
			setNativePosition(bounds.getPosition());
			resize(bounds.getSize());
		}
	}

	private void setNativePosition(Point p) {
		if (nativeHandle != 0 && parent != null) {
			R2d.setWindowPosition(nativeHandle, p.getX(), p.getY());
		}
	}

	public void resize(Size s) {
		setSize(s, false);
	}

	public void setSize(Size s, boolean autoshow) {
		if (parent == null) {
			return;
		}
		if (nativeHandle != 0) {
			R2d.setWindowSize(nativeHandle, s.width, s.height, autoshow);
			if (autoshow) {
				visible = true;
			}
		}
	}

	public Size getSize() {
		Size s = null;

		// Root windows and windows without a native handle report 0x0.
		if (nativeHandle != 0 && parent != null) {
			s = R2d.getWindowSize(nativeHandle);
		} else {
			s = new Size(0, 0);
		}

		return s;
	}

	void dispose() {
		// Unlinks from the parent first, so the parent's own dispose loop sees this window leave
		// its children.
		if (parent != null) {
			parent.removeChildWindow(this);
			R2d.detachChild(this);
		} else {
			R2d.unregisterRoot(this);
		}

		Window c;
		// Takes the last child under the lock but disposes it outside; the child's dispose calls
		// removeChildWindow on this window, so the vector shrinks each pass and the loop ends when
		// it is empty.
		while (true) {
			synchronized (children) {
				if (children.size() > 0)
					c = (Window)children.lastElement();
				else
					c = null;
			}

			if (c != null) {
				c.dispose();
			} else {
				break;
			}
		}

		// Only child windows destroy a native window here; the handle is zeroed so later native
		// calls are skipped.
		if (nativeHandle != 0 && parent != null) {
			R2d.destroyWindow(nativeHandle);
			nativeHandle = 0;
		}
	}

	private void setVisibleNative(boolean flag, boolean b) {
		// Returns for root windows and unchanged flags, so repeated show or hide makes no native
		// call; the flag is cached even while no native handle exists.
		if ((parent == null) || (visible == flag)) {
			return;
		}
		visible = flag;
		if (nativeHandle != 0) {
			R2d.setWindowVisible(nativeHandle, visible, b);
		}
	}

	private void setVisibleInternal(boolean flag) {
		setVisibleNative(flag, false);
	}

	public void show() {
		setVisibleInternal(true);
	}

	public void setActive(boolean animate) {
		setVisibleNative(true, animate);
	}

	public void hide() {
		setVisibleInternal(false);
	}

	public void hideIfTag(Object tag) {
		// Reference comparison: only the exact object passed to setTag hides the window.
		if (this.tag == tag) {
			setVisibleInternal(false);
		}
	}

	public Surface getGraphics() {
		return graphics;
	}

	/**
	 * The window's surface (same as getGraphics).
	 */
	public Surface getSurface() {
		return graphics;
	}

	/**
	 * The surface to draw the window's content on (the window's own).
	 */
	public Surface createSurface() {
		return graphics;
	}

	/**
	 * The drawable area of the surface, in the window's coordinates.
	 */
	public Rect getSurfaceRect() {
		return localBounds;
	}

	/**
	 * Limits what is drawn on the window to the given area; null removes the limit.
	 */
	public void setClip(Rect clip) {
		this.clip = clip;
	}

	public Rect getClip() {
		return clip == null ? localBounds : clip;
	}

	/**
	 * The bounds of the window as the view state records them.
	 */
	public Rect getView() {
		return bounds;
	}

	public Rect getWindow() {
		return bounds;
	}

	protected Point getPosition() {
		return nativeHandle != 0?R2d.getWindowPosition(nativeHandle):Point.ZERO;
	}

	/** The place of the window on the screen: its position in its parent added to the parent's place. */
	Point getScreenOrigin() {
		Point p = getPosition();
		return parent == null ? p : parent.getScreenOrigin().translate(p.getX(), p.getY());
	}

	Rect getBoundsV() {
		return bounds;
	}

	/**
	 * The bounds in the parent's coordinates.
	 */
	public Rect getBounds() {
		return bounds;
	}

	public Rect getLocalBounds() {
		return localBounds;
	}

	int getNativeHandle() {
		return nativeHandle;
	}

	public void applyBounds() {
		if (nativeHandle != 0) {
			R2d.applyBounds(nativeHandle);
		}
	}

	public void setOffsetBounds(Rect bounds, Point offset) {
		if (nativeHandle != 0) {
			// Bounds at (10,20) with offset (5,-5) place the native window at (15,15) with
			// unchanged size.
			R2d.setWindowBounds(nativeHandle,
						bounds.getX() + offset.getX(),
						bounds.getY() + offset.getY(),
						bounds.getWidth(),
						bounds.getHeight());
		}
	}

	public void setBoundsNative(Rect bounds) {
		if (nativeHandle != 0) {
			R2d.setWindowBounds(nativeHandle, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		}
	}

	public void setEnabledNative(boolean flag) {
		if (nativeHandle != 0) {
			R2d.setWindowFlag(nativeHandle, 0, flag);
		}
	}

	public void dispatchTouch(int flags) {
		setNativeOffset(flags, defaultTouchType);
	}

	public void setNativeOffset(int x, int y) {
		R2d.setWindowOffset(nativeHandle, x, y);
	}

	protected void dispatchTouchEvent(int flag, int type, Point mouse) {
		// Type 0 is touch-down, 1 touch-up, 2 move; any other value is ignored.
		switch (type) {
			case 0:
				onTouchDown(flag, mouse);
				break;
			case 1:
				onTouchUp(flag, mouse);
				break;
			case 2:
				onTouchMove(mouse);
				break;
			default:
				// do nothing
		}
	}

	protected void onTouchDown(int flag, Point mouse) {
	}

	protected void onTouchUp(int flag, Point mouse) {
	}

	protected void onTouchMove(Point mouse) {
	}

	public String getName4() {
		return name;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}
}
