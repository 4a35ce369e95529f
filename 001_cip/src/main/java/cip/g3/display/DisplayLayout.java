package cip.g3.display;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.comp.ViewState;

/**
 * Component that divides its area into slots (layout records) for other components: it lays the
 * slots out when it gets its record, updates them when painted and tells a subclass when a slot
 * changed.
 */
public abstract class DisplayLayout extends ValueComponent
{
	protected DisplayLayout(DataProvider definition, AppEvent feature)
	{
		super("", definition, feature != null ? feature : new AppDescriptor("", true, 0, null));
	}

	/** Builds the slots. */
	protected abstract void onInitialize();

	/** Drops what the slots show. */
	protected abstract void onReset();

	/** Places the slots in the layout record. */
	public abstract void onLayout();

	/** Paints the slots. */
	protected abstract void onUpdate();

	/** The data of the feature changed. */
	public abstract void onDataChanged(Object data);

	/** A slot changed its record. */
	public abstract void onSlotChanged(ViewState slot);

	protected void onViewAttached(AppEvent feature)
	{
		onDataChanged(feature.getData());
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
		onUpdate();
	}

	public void onActivate()
	{
	}

	public void onDeactivate()
	{
	}

	protected void onAttach()
	{
		onInitialize();
	}

	public void clearView()
	{
		onReset();
	}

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
