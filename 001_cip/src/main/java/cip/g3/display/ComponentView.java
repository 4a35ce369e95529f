package cip.g3.display;

import java.util.Vector;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.ComponentGroup;
import cip.comp.ComponentListener;
import cip.comp.DataProvider;
import cip.comp.RecordSet;
import cip.comp.ValueComponent;
import cip.comp.ViewState;
import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * Component that paints a screen of its own: a background and an optional overlay into the
 * screen buffer. It keeps the layout records (slots) of what it shows and routes key input to
 * the focused entry through its router.
 */
public abstract class ComponentView extends ValueComponent implements RecordSet
{
	/** Routes key input to the focused entry; set by the subclass. */
	protected ComponentGroup router;
	/** Background drawable: the window drawable of the mode skin part. */
	protected Callback background;
	/** Drawn over the background when set. */
	protected Callback overlay;
	/** Surface painted into. */
	protected Surface graphics;
	/** Flushed to show what was painted. */
	protected Callback screen;
	/** Where the view asks for events; null while stopped. */
	protected ComponentListener control;
	/** Flushed to show what was painted; same as screen. */
	protected Callback display;
	private final Vector records = new Vector();
	private SinkEndpoint subscription;

	protected ComponentView(DataProvider definition, AppEvent feature)
	{
		super("", definition, feature != null ? feature : new AppDescriptor("", true, 0, null));
		if (value instanceof ModeSkin)
			background = ((ModeSkin) value).window;
	}

	/** Whether an entry of the view can be selected. */
	protected abstract boolean isSelectable();

	/** Places the content in the new layout record. */
	public abstract void onLayout();

	/** Paints background, overlay and content. */
	protected abstract void onPaint();

	/** The data the view shows changed. */
	public abstract void onChange(Object source);

	/** Nothing to paint now. */
	protected abstract void onIdle();

	/** Drops the entries. */
	protected abstract void clearItems();

	/** The view is being hidden. */
	protected abstract void onHide();

	/** The state of the feature changed. */
	protected abstract void onReset();

	/** Select was pressed. */
	public abstract void selectCurrent();

	/** Sets the background drawable. */
	protected void setBackground(Callback callback)
	{
		background = callback;
	}

	/** Sets the content area of the container of the layout record. */
	protected void setContentBounds(Rect bounds)
	{
		ViewState record = getRecordRaw();
		if (record != null && record.container instanceof Container)
			((Container) record.container).setContentBounds(bounds);
	}

	protected void onAttach()
	{
		resume();
	}

	protected void onDetach()
	{
		suspend();
	}

	/** Paints again; part is the drawable that changed. */
	protected void repaint(Object part)
	{
		notifyUpdate();
	}

	/** Sets the drawable painted over the background. */
	protected void setCallback(Callback callback)
	{
		overlay = callback;
		notifyUpdate();
	}

	/** Stops painting until resume. */
	protected void suspend()
	{
		onHide();
	}

	/** Paints again after suspend. */
	protected void resume()
	{
		notifyUpdate();
	}

	/** A rectangle given in screen coordinates, relative to the view's bounds. */
	protected Rect mapBounds(Rect area)
	{
		ViewState record = getRecordRaw();
		if (record == null || !(record.bounds instanceof Rect))
			return new Rect(area);
		Rect bounds = (Rect) record.bounds;
		return new Rect(area.getX() - bounds.getX(), area.getY() - bounds.getY(), area.getWidth(), area.getHeight());
	}

	protected void onViewAttached(AppEvent feature)
	{
		onChange(feature.getData());
	}

	protected void onRecordChanged()
	{
		onLayout();
	}

	public ViewState computeRecord()
	{
		return getRecordRaw();
	}

	public ViewState computeValue(ViewState record)
	{
		return record;
	}

	protected void onRefresh()
	{
		graphics = Skin.screenBuffer;
		if (graphics == null)
			return;
		screen = graphics;
		display = graphics;
		if (background == null)
			onIdle();
		else
			onPaint();
	}

	protected void onStart()
	{
		control = listener;
		if (control != null && subscription != null)
			control.setSubscriptionListener(subscription);
	}

	protected void onStop()
	{
		clearItems();
		control = null;
	}

	public void onActivate()
	{
	}

	public void onDeactivate()
	{
	}

	public void clearView()
	{
		onReset();
	}

	/** A point hits the view when it lies in its bounds. */
	public boolean accepts(Object point)
	{
		ViewState record = getRecordRaw();
		return point instanceof Point && record != null && record.bounds instanceof Rect && ((Rect) record.bounds).contains((Point) point);
	}

	public void prepare()
	{
	}

	public void finish()
	{
	}

	/* ---------------- RecordSet: the layout records (slots) of the view ---------------- */

	public boolean contains(ViewState v)
	{
		return records.contains(v);
	}

	public boolean add(ViewState v)
	{
		if (records.contains(v))
			return false;
		records.addElement(v);
		return true;
	}

	public void clear()
	{
		records.removeAllElements();
	}

	public void remove(ViewState v)
	{
		records.removeElement(v);
	}

	public boolean isEmpty()
	{
		return records.isEmpty();
	}

	/**
	 * Splits the target record into the given number of columns of equal width.
	 */
	public ViewState[] columnize(ViewState target, int columns)
	{
		if (columns <= 0 || !(target.bounds instanceof Rect))
			return new ViewState[] { target };
		Rect bounds = (Rect) target.bounds;
		int width = bounds.getWidth() / columns;
		ViewState[] result = new ViewState[columns];
		for (int i = 0; i < columns; i++)
			result[i] = new ViewState(new Rect(bounds.getX() + i * width, bounds.getY(), width, bounds.getHeight()), target.container);
		return result;
	}

	public SinkEndpoint createSubscription(MessageFamily family, MessageSink sink)
	{
		return control != null ? control.createSubscription(family, sink) : null;
	}

	public void setSubscriptionListener(SinkEndpoint sink)
	{
		subscription = sink;
		if (control != null)
			control.setSubscriptionListener(sink);
	}
}
