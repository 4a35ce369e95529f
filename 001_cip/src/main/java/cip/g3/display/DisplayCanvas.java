package cip.g3.display;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.ComponentListener;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.comp.ViewState;

/**
 * Component that paints a whole window into the screen buffer: its subclass paints its content
 * and the window drawable of its mode skin part (renderer), and flushes input at the end. While
 * focused it asks its listener for key, navigation and feature events (enableEvents).
 */
public abstract class DisplayCanvas extends ValueComponent
{
	/** Window drawable of the mode skin part; null without one. */
	protected Callback renderer;
	/** The surface everything is painted into. */
	protected Surface screenBuffer;
	/** Optional background, taken from the feature's data when that is a drawable. */
	protected Callback background;
	/** Flushed after painting to show the result. */
	protected Callback input;
	/** Where the canvas asks for events; null while stopped. */
	protected ComponentListener eventSource;
	/** Display status given at construction. */
	protected final int status;

	protected DisplayCanvas(DataProvider definition, AppEvent feature, int status)
	{
		super("", definition, feature != null ? feature : new AppDescriptor("", true, 0, null));
		this.status = status;
		if (value instanceof ModeSkin)
			renderer = ((ModeSkin) value).window;
	}

	protected DisplayCanvas(DataProvider definition, AppEvent feature)
	{
		this(definition, feature, 0);
	}

	/** Whether the content under the canvas stays visible. */
	protected abstract boolean isOpaque();

	/** Whether the canvas keeps all input while shown. */
	protected abstract boolean isModal();

	/** Whether the canvas needs the focus to be useful. */
	protected abstract boolean isFocusRequired();

	/** Paints the content into screenBuffer. */
	protected abstract void paintContent();

	/** Called after paintContent. */
	public abstract void onPaint();

	/** Called when painting is complete. */
	protected abstract void onPaintDone();

	/** The data of the feature changed. */
	public abstract void onDataChanged(Object value);

	/** The canvas no longer has an event source. */
	protected abstract void clearEventSource();

	/** Asks the event source for the canvas's events. */
	protected abstract void enableEvents();

	/** Stops the canvas's events. */
	protected abstract void disableEvents();

	/** The canvas was hidden. */
	protected abstract void onSuspend();

	/** The canvas was shown. */
	protected abstract void onResume();

	/** Paints again; part is the drawable that changed. */
	protected void repaint(Object part)
	{
		notifyUpdate();
	}

	protected void onViewAttached(AppEvent feature)
	{
		if (feature.getData() instanceof Callback)
			background = (Callback) feature.getData();
		onDataChanged(feature.getData());
	}

	protected void onRecordChanged()
	{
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
		screenBuffer = Skin.screenBuffer;
		if (screenBuffer == null)
			return;
		input = screenBuffer;
		paintContent();
		onPaint();
		onPaintDone();
	}

	protected void onStart()
	{
		eventSource = listener;
	}

	protected void onStop()
	{
		clearEventSource();
	}

	public void onActivate()
	{
		if (eventSource != null)
			enableEvents();
	}

	public void onDeactivate()
	{
		if (eventSource != null)
			disableEvents();
	}

	protected void onAttach()
	{
		onResume();
	}

	protected void onDetach()
	{
		onSuspend();
	}

	public void clearView()
	{
		notifyUpdate();
	}

	/** A point (cip.g3.display.Point) hits the canvas when it lies in its bounds. */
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
}
