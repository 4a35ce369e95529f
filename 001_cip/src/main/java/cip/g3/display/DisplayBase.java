package cip.g3.display;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.comp.ViewState;

/**
 * Component that draws the content of an event (its feature) in the area its layout record
 * gives: computeLayout places the content, drawContent paints it. Navigation keys scroll when
 * the content is scrollable.
 */
public abstract class DisplayBase extends ValueComponent
{
	/** Area of the content. */
	protected Rect area;
	/** Container of the layout record. */
	protected Container container;

	protected DisplayBase(DataProvider definition, AppEvent feature)
	{
		super("", definition, feature != null ? feature : new AppDescriptor("", true, 0, null));
	}

	/** Where the content goes inside the record's bounds. */
	protected abstract Rect computeLayout(Rect bounds);

	/** Paints the content. */
	protected abstract void drawContent();

	/** The layout of the content changed. */
	protected abstract void onLayoutChanged();

	protected abstract void onShow();

	protected abstract void onHide();

	protected abstract void onPause();

	protected abstract void onFocus();

	protected abstract boolean isScrollable();

	public abstract void onReset();

	/** The event whose content is shown. */
	public AppEvent getEvent()
	{
		return getView();
	}

	/** Shows another event's content. */
	public void setEvent(AppEvent event)
	{
		setView(event);
		notifyUpdate();
	}

	/** An event with no data for the given area, as used for titles. */
	protected AppEvent createEvent(Rect bounds)
	{
		return new AppDescriptor("", true, 0, bounds);
	}

	/** Assigns a layout record and paints. */
	public void applyRecord(ViewState record)
	{
		assign(record);
	}

	/** Paints again. */
	protected void draw()
	{
		notifyUpdate();
	}

	protected void onViewAttached(AppEvent feature)
	{
		onLayoutChanged();
	}

	protected void onRecordChanged()
	{
		ViewState record = getRecordRaw();
		if (record.container instanceof Container)
			container = (Container) record.container;
		if (record.bounds instanceof Rect)
			area = computeLayout((Rect) record.bounds);
		onLayoutChanged();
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
		if (area != null)
			drawContent();
	}

	protected void onStart()
	{
	}

	protected void onStop()
	{
		onReset();
	}

	public void onActivate()
	{
		onFocus();
	}

	public void onDeactivate()
	{
		onPause();
	}

	protected void onAttach()
	{
		onShow();
	}

	protected void onDetach()
	{
		onHide();
	}

	public void clearView()
	{
		draw();
	}

	public boolean accepts(Object point)
	{
		return point instanceof Point && area != null && area.contains((Point) point);
	}

	public void prepare()
	{
	}

	public void finish()
	{
	}
}
