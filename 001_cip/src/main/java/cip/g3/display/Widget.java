/*
 * Base for display components that keep a bounding rect plus a screen offset and paint themselves
 * through a Callback onto their parent Container's Surface. Constructing a Widget registers it
 * with the parent, and dispose removes it and releases its timer and queue endpoint. Alerting runs
 * a Timer2 whose timerFired steps pulseIndex through pulseColors and calls the subclass redraw,
 * while drawPulse paints the current step. The pulse keeps stepping after alerting is turned off
 * until the index comes back to 0.
 */
package cip.g3.display;

import cip.comp.QueueOwner;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.QueueManager;
import cip.system.Timer2;
import cip.system.TimerListener;

/**
 * Abstract base class for positioned display components.
 * Manages drawing, alerting (visual pulsing), and screen geometry.
 */
public abstract class Widget implements TimerListener {
	protected Callback renderer;
	protected QueueOwner context;
	protected Container parent;
	/**
	 * The container this widget draws on (kept equal to parent).
	 */
	protected Container canvas;
	protected Point offset = Point.ZERO;
	/**
	 * Recomputed from bounds and offset by updateScreenRect in the constructors, setOffset and
	 * moveBy.
	 */
	protected Rect screenRect;
	/**
	 * When non-null and the offset is non-zero, draw passes this rect to the renderer instead of
	 * bounds or screenRect.
	 */
	protected Rect clipRect;
	protected int layer = 0;

	private boolean visible;
	/** The area beginPaint cleared last (bounds at the offset). */
	private Rect cleared;
	protected boolean highlighted = false;

	protected boolean alerting = false;
	/**
	 * Index into pulseColors, kept within 0..length-1 by timerFired; 0 means drawPulse paints
	 * nothing unless alerting is on.
	 */
	private int pulseIndex = 0;
	/**
	 * Direction of the next step: true moves toward the last color, false back toward 0.
	 */
	private boolean pulseUp = true;

	protected Rect bounds;
	protected Rect contentRect;
	/**
	 * Set by invalidate; painting clears it.
	 */
	protected boolean dirty = true;
	protected boolean compact = false;
	protected boolean transparent = false;
	protected boolean cached = false;
	protected int drawFlags = 0;
	protected boolean active = true;
	protected ColorValue cachedTile;

	private Timer2 alertTimer;
	private QueueHandle alertEvent;

	/**
	 * Six steps that timerFired walks up and down; only the first constructor argument differs
	 * between entries.
	 */
	private static final ColorValue[] pulseColors = {
		new ColorValue(0x00, 0, 0, 0),
		new ColorValue(0x33, 0, 0, 0),
		new ColorValue(0x66, 0, 0, 0),
		new ColorValue(0x99, 0, 0, 0),
		new ColorValue(0xcc, 0, 0, 0),
		new ColorValue(0xff, 0, 0, 0)};
	/**
	 * Period handed to Timer2 when the alert timer is created.
	 */
	private final long pulseInterval = 150;

	//====================================================

	public Widget(QueueOwner context, Container parent, Point point, Size size) {
		this.context = context;
		this.parent = parent;
		this.canvas = parent;
		this.bounds = new Rect(point, size);
		// Needs bounds set first; offset is still Point.ZERO here, so the five-argument
		// constructor must recompute after it sets the real offset.
		updateScreenRect();
		visible = true;
		pulseIndex = 0;

		// A null parent leaves the widget detached until setParent is called.
		if (parent != null) {
			parent.addChild(this);
		}
	}

	public Widget(QueueOwner context, Container parent, Rect rect, Callback renderer, Point screenOffset) {
		this(context, parent, rect.getPosition(), rect.getSize());
		this.renderer = renderer;
		this.offset = new Point(screenOffset);
		// Recomputed because the delegated constructor built screenRect with a zero offset.
		updateScreenRect();
	}

	/**
	 * Sets the bounding rectangle of this widget.
	 */
	public void setBounds(Rect r) {
		bounds = r;
	}

	/**
	 * Sets the bounding rectangle and recomputes the screen rect.
	 */
	public void setRect(Rect r) {
		bounds = r;
		updateScreenRect();
	}

	public Rect getRect() {
		return bounds;
	}

	/**
	 * Sets the layer of this widget.
	 */
	public void setLayer(int layer) {
		this.layer = layer;
	}

	/**
	 * To be implemented by child class.
	 * Call when refresh is needed. Repaints and shows the widget unless a subclass does more.
	 */
	public void redraw() {
		refresh();
	}

	/**
	 * To be implemented by child class.
	 * Call when isSelected state has been changed. Repaints without showing unless a subclass
	 * does more.
	 */
	public void setSelected(boolean selected) {
		paint(false);
	}

	/**
	 * Paints the widget onto its container's surface: its background through the renderer, then
	 * the alert pulse; postUpdate also shows the painted area.
	 */
	public void paint(boolean postUpdate) {
		beginPaint();
		endPaint();
		if (postUpdate && parent != null) {
			parent.invalidate(bounds, offset);
		}
	}

	/**
	 * Paints and shows the widget.
	 */
	public void refresh() {
		paint(true);
	}

	/**
	 * Paints and shows the widget (the scroll bar and slider name).
	 */
	public void update() {
		paint(true);
	}

	/**
	 * Paints and shows the widget.
	 */
	public void paint() {
		paint(true);
	}

	/**
	 * Starts painting: where no renderer covers the widget's area (none, or art smaller than the
	 * widget, such as the blank placeholder of missing art) the area is cleared to what lies under
	 * the window, so nothing painted before stays; then the background is drawn through the
	 * renderer unless the widget is transparent.
	 */
	protected void beginPaint() {
		dirty = false;
		if (parent != null && visible && (renderer == null || renderer.getWidth() < bounds.getWidth()
				|| renderer.getHeight() < bounds.getHeight())) {
			// a widget that shrank in place clears the area it covered before too
			Rect area = new Rect(bounds, offset);
			if (cleared != null && cleared.getLocation().equals(area.getLocation()))
				parent.getGraphics().drawAtPoint(cleared, Point.ZERO, ColorValue.TRANSPARENT, 0, 4);
			parent.getGraphics().drawAtPoint(area, Point.ZERO, ColorValue.TRANSPARENT, 0, 4);
			cleared = area;
		}
		if (!transparent) {
			draw();
		}
	}

	/**
	 * Renderer draw flags (the style number some views set) used when the widget draws text.
	 */
	public void setFlags(int flags) {
		drawFlags = flags;
	}

	public void setStyle(int style) {
		setFlags(style);
	}

	public void setTexture(Rect clip) {
		setClipRect(clip);
	}

	public void setOrigin(Point position) {
		setPosition(position);
	}

	public void setFocused(boolean focused) {
		setHighlighted(focused);
	}

	public void setEnabled(boolean enabled) {
		setActive(enabled);
	}

	/** Makes the widget active and shown (without painting it), as a display item attaches it. */
	public void enable() {
		setActive(true);
		revalidate();
	}

	public void repaint() {
		refresh();
	}

	/**
	 * Sets the background (same as setBackground).
	 */
	public void setCallback(Callback background) {
		setBackground(background);
	}

	/**
	 * Sets the background (same as setBackground).
	 */
	public void setFont(Callback background) {
		setBackground(background);
	}

	/**
	 * Whether the widget keeps its painted background between paints.
	 */
	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public void attachTo(Container container) {
		setContainer(container);
	}

	/**
	 * Lays the widget out in its container and paints it.
	 */
	public void layout() {
		refresh();
	}

	/**
	 * Mirrors the widget horizontally within area (for right-to-left layouts).
	 */
	public void mirror(Rect area) {
		setRect(new Rect(area.getX() + area.getRight() - bounds.getRight(), bounds.getY(), bounds.getWidth(),
				 bounds.getHeight()));
	}

	/**
	 * Centers the widget horizontally within area.
	 */
	public void setHorizontalAlign(Rect area) {
		setRect(new Rect(area.getX() + (area.getWidth() - bounds.getWidth()) / 2, bounds.getY(),
				 bounds.getWidth(), bounds.getHeight()));
	}

	/**
	 * Sets the bounds of the compact layout.
	 */
	public void setCompactBounds(Rect r) {
		compact = true;
		setRect(r);
	}

	public void setTextBounds(Rect r) {
		setRect(r);
	}

	/**
	 * A transparent widget paints without its background.
	 */
	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	/**
	 * An inactive widget is painted like an idle one and takes no alerting.
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (!active) {
			setAlerting(false);
		}
	}

	public boolean isActive() {
		return active;
	}

	public boolean isEnabled() {
		return active;
	}

	/**
	 * Same as beginPaint (the scroll bar and slider name).
	 */
	protected void prepare() {
		beginPaint();
	}

	/**
	 * Ends painting: draws the alert pulse over the widget.
	 */
	protected void endPaint() {
		if (parent != null) {
			drawPulse();
		}
	}

	/**
	 * Marks the widget as needing a repaint.
	 */
	public void invalidate() {
		dirty = true;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Draws this widget through its renderer.
	 */
	protected void draw() {
		// Nothing is painted without both a renderer and a parent, since the parent's Surface is
		// the drawing target.
		if (renderer != null && parent != null) {
			// A zero offset draws bounds directly; otherwise the rect passed is clipRect if set,
			// else screenRect while highlighted, else bounds.
			if (!offset.equals(Point.ZERO)) {
				if (clipRect == null) {
					renderer.drawAtOffset(highlighted ? screenRect : bounds, parent.getGraphics(),
										  bounds.getLocation(), offset, layer);

				} else {
					renderer.drawAtOffset(clipRect, parent.getGraphics(), bounds.getLocation(),
										  offset, layer);
				}
			} else {
				renderer.drawAt(bounds, parent.getGraphics(), bounds.getLocation(), layer);
			}
		}
	}

	protected void drawPulse() {
		// Painting continues while the pulse fades back after alerting stops, because pulseIndex
		// only returns to 0 through timerFired.
		if (alerting || pulseIndex != 0) {
			parent.getGraphics().drawAtPoint(bounds, offset, pulseColors[pulseIndex], 1, 4);
		}
	}

	//=================================================
	//  TimerListener methods
	//=================================================
	@Override
	public void timerCanceled(Timer2 source) {
		// Resets so the next run starts at the first color going up.
		pulseIndex = 0;
		pulseUp = true;
	}

	@Override
	public void timerFired(Timer2 source) {
		// Bounces without leaving the array: going up from 5 hits 6 == length, turns down and
		// returns to 5; going down from 0 hits -1, turns up and returns to 0. The sequence is
		// 1,2,3,4,5,5,4,3,2,1,0,0,1 and so on.
		if (pulseUp) {
			pulseIndex++;
			if (pulseIndex == pulseColors.length) {
				pulseUp = false;
				pulseIndex--;
			}
		} else {
			pulseIndex--;
			if (pulseIndex < 0) {
				pulseUp = true;
				pulseIndex++;
			}
		}

		// Subclasses decide how the new pulse step reaches the screen.
		redraw();

		// With alerting off, the timer stops only once the fade reaches 0, so the pulse never
		// stays at a bright step.
		if (!alerting) {
			if (pulseIndex == 0) {
				alertTimer.cancel();
				alertTimer = null;
			}
		}
	}

	/**
	 * Turns alerting on or off; the pulse timer is created the first time alerting is enabled.
	 */
	public void setAlerting(boolean enable) {
		alerting = enable;

		// Only the first enable creates the timer; disabling just clears the flag and lets
		// timerFired stop the timer at the bottom of the fade.
		if (alerting && alertTimer == null) {
			pulseIndex = 0;
			pulseUp = true;
			alertTimer = new Timer2(getAlertEvent(), pulseInterval, "Widget isAlerting");
		}
	}

	/**
	 * Shortcut for: setVisible(true);
	 */
	public void show() {
		setVisible(true);
	}

	/**
	 * Sets the visible flag and draws the widget when enable is set.
	 */
	public void setVisible(boolean enable) {
		visible = enable;
		if (enable) {
			draw();
		}
	}

	/**
	 * Does not paint the screen.
	 */
	public void revalidate() {
		// Only sets the flag, which makes the widget eligible in Container.findTouchable and in
		// GraphicsWidget's visibility checks, without repainting.
		visible = true;
	}

	public void setRenderer(Callback drawable) {
		renderer = drawable;
	}

	/**
	 * The background drawn under the widget (its renderer).
	 */
	public void setBackground(Callback background) {
		setRenderer(background);
	}

	/**
	 * Places the widget at the given screen offset.
	 */
	public void setPosition(Point position) {
		setOffset(position);
	}

	/**
	 * Hides the widget.
	 */
	public void hide() {
		hide(true);
	}

	/**
	 * Hides the widget; postUpdate also shows the area it leaves.
	 */
	public void hide(boolean postUpdate) {
		visible = false;
		if (postUpdate && parent != null) {
			parent.invalidate(bounds, offset);
		}
	}

	/**
	 * Hides the widget (same as hide(boolean)).
	 */
	public void clear(boolean postUpdate) {
		hide(postUpdate);
	}

	/**
	 * Moves the widget's bounds to the given location, keeping its size.
	 */
	public void setLocation(Point location) {
		setRect(new Rect(location, getSize()));
	}

	/**
	 * Hides or shows the widget.
	 */
	public void setHidden(boolean hidden) {
		if (hidden) {
			hide();
		} else {
			show();
		}
	}

	/**
	 * Takes the widget off the screen; it is shown again by show or revalidate.
	 */
	public void deactivate() {
		hide(true);
	}

	/**
	 * Removes the widget from its container and releases what it holds.
	 */
	public void detach() {
		dispose();
	}

	/**
	 * Same as detach.
	 */
	public void release() {
		detach();
	}

	/**
	 * Whether touches on this widget reach it (widgets that have a Pen only).
	 */
	public void setClickable(boolean clickable) {
		if (parent != null) {
			parent.setTouchable(this, clickable);
		}
	}

	/**
	 * Selects the small (compact) layout.
	 */
	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	/**
	 * Moves the widget into another container.
	 */
	public void setContainer(Container container) {
		setParent(container);
	}

	public final Container getContainer() {
		return parent;
	}

	public final Container getDisplay() {
		return parent;
	}

	/**
	 * Draws the background (same as beginPaint).
	 */
	protected void paintBackground() {
		beginPaint();
	}

	public final boolean isShowing() {
		return visible;
	}

	public void setOffset(Point offset) {
		// screenRect is refreshed afterwards so highlighted drawing uses the new position.
		this.offset = new Point(offset.getX(), offset.getY());
		updateScreenRect();
	}

	public void moveBy(int xBy, int yBy) {
		// Relative move: an offset of (10,5) with moveBy(3,-2) becomes (13,3).
		offset = new Point(offset.getX() + xBy, offset.getY() + yBy);
		updateScreenRect();
	}

	private void updateScreenRect() {
		screenRect = new Rect(bounds, offset);
	}

	/**
	 * Sets the content rect and calls onResize.
	 */
	public void setContentRect(Rect contentRect) {
		this.contentRect = contentRect;
		onResize();
	}

	/**
	 * A method to provide a hook for responding to a resize condition.
	 */
	protected void onResize() {
	}

	/**
	 * Invoked by container when deleting child Widget (this Widget instance)
	 */
	public void dispose() {
		// Detaches from the parent before parent is nulled below, since removeChild needs this
		// reference.
		if (parent != null) {
			parent.removeChild(this);
		}

		parent = null;
		canvas = null;
		renderer = null;
		offset = null;
		screenRect = null;
		bounds = null;
		cachedTile = null;
		alerting = false;
		visible = false;
		pulseIndex = 0;
		pulseUp = true;
		highlighted = false;

		if (alertTimer != null) {
			alertTimer.cancel();
		}
		// context is left non-null by the reset above because releasing the endpoint needs its
		// queue manager.
		if (alertEvent != null && context.getQueueManager() != null) {
			context.getQueueManager().releaseEndpoint(alertEvent);
		}
	}

	public final Container getParent() {
		return parent;
	}

	/**
	 * Sets the parent container.
	 * Removes this widget from the previous parent, if any,
	 * and calls parent.addChild().
	 */
	public final void setParent(Container newParent) {
		// Unlinks from the old container first so the widget is never listed in two; passing null
		// only detaches it.
		if (parent != null) {
			parent.removeChild(this);
		}

		if ((parent = newParent) != null) {
			parent.addChild(this);
		}
		canvas = parent;
	}

	public final Point getScreenPosition() {
		return bounds.getPosition();
	}

	public final Point getOffset() {
		// A new Point each call, so callers cannot change the stored offset through it.
		return new Point(offset);
	}

	public final Size getSize() {
		return bounds.getSize();
	}

	public final Rect getBounds() {
		// Returns the stored rect itself, not a new one.
		return bounds;
	}

	public final Rect getScreenBounds() {
		// Used by Container.findTouchable for hit-testing; built fresh from bounds and offset on
		// every call rather than read from screenRect.
		return new Rect(bounds, offset);
	}

	public final boolean isVisible() {
		return visible;
	}

	public void setHighlighted(boolean isHighlighted) {
		this.highlighted = isHighlighted;
	}

	public void setClipRect(Rect clipRect) {
		this.clipRect = clipRect;
	}

	private QueueHandle getAlertEvent() {
		// Created lazily once; while no queue manager exists it stays null and a later call tries
		// again.
		if (alertEvent == null) {
			QueueManager qm = this.context.getQueueManager();
			if (qm != null) {
				alertEvent = (QueueHandle)qm.createEndpoint(new ManagerListener(this), TimerListener.family);
			}
		}
		return alertEvent;
	}
}
