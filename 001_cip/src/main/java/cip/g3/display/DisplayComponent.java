package cip.g3.display;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.comp.ViewState;

/**
 * Component whose content is drawn by someone else (a MIDlet's displayable): it only passes the
 * lifecycle on: init with the layout record, show and hide, focus (activate, deactivate with the
 * reason), pause and resume around detach and attach, destroy when stopped.
 */
public abstract class DisplayComponent extends ValueComponent
{
	protected DisplayComponent(DataProvider definition, AppEvent feature)
	{
		super("", definition, feature != null ? feature : new AppDescriptor("", true, 0, null));
	}

	protected abstract void onInit();

	/** Focus lost; reason is the feature or value that caused it. */
	public abstract void deactivate(Object reason);

	protected abstract void onShow();

	protected abstract void onHide();

	protected abstract void onPause();

	protected abstract void onResume();

	protected abstract void onDestroy();

	/** Whether there is content to show. */
	public abstract boolean hasContent();

	protected void onViewAttached(AppEvent feature)
	{
	}

	protected void onRecordChanged()
	{
		onInit();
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
		if (hasContent())
			onShow();
	}

	protected void onStart()
	{
	}

	protected void onStop()
	{
		onDestroy();
	}

	public void onDeactivate()
	{
		deactivate(getView());
	}

	protected void onAttach()
	{
		onResume();
	}

	protected void onDetach()
	{
		onPause();
		onHide();
	}

	public void clearView()
	{
		notifyUpdate();
	}

	public boolean accepts(Object point)
	{
		return false;
	}

	public void prepare()
	{
	}

	public void finish()
	{
	}
}
