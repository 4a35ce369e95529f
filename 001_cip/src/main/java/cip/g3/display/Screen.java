package cip.g3.display;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.comp.ViewState;

/**
 * Component that fills the screen with widgets of its own: it creates them when it gets its
 * layout record (onCreate), binds the model that the feature's data gives (bindModel) and
 * follows changes of the features it listens to (onAppEvent).
 */
public abstract class Screen extends ValueComponent
{
	protected Screen(DataProvider definition, AppEvent feature)
	{
		super("", definition, feature != null ? feature : new AppDescriptor("", true, 0, null));
	}

	/** Creates the widgets. */
	public abstract void onCreate();

	/** Binds the model the widgets show. */
	public abstract void bindModel(Object model);

	/** The screen got or lost the focus. */
	protected abstract void onResume();

	protected abstract void onPause();

	/** The screen was hidden. */
	protected abstract void onHide();

	/** The widgets can go. */
	protected abstract void onDestroy();

	/** A feature the screen listens to changed. */
	public abstract void onAppEvent(AppEvent feature);

	protected void onViewAttached(AppEvent feature)
	{
		onAppEvent(feature);
	}

	protected void onRecordChanged()
	{
		onCreate();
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
	}

	public void onActivate()
	{
		onResume();
	}

	public void onDeactivate()
	{
		onPause();
	}

	protected void onAttach()
	{
	}

	protected void onDetach()
	{
		onHide();
	}

	public void clearView()
	{
		onDestroy();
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
