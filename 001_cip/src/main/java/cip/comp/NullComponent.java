/*
 * Does-nothing ValueComponent, used as ValueComponent.NULL_COMPONENT and built with
 * AppEvent.NULL_FEATURE and the no-op listener. Every hook is empty, accepts is false, getView is
 * null and setListener is ignored. computeValue and computeRecord return a copy of the current
 * record, or null when there is none.
 */
package cip.comp;

final class NullComponent extends ValueComponent
{
	@Override
	public ViewState computeValue(ViewState record)
	{
		return getRecord();
	}

	@Override
	public boolean isDisposed()
	{
		return false;
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onActivate()
	{
	}

	@Override
	public void onDeactivate()
	{
	}

	@Override
	protected void onDetach()
	{
	}

	@Override
	protected void onAttach()
	{
	}

	@Override
	public void clearView()
	{
	}

	@Override
	public void setValue(cip.app.AppEvent v, int mode)
	{
	}

	@Override
	protected void onViewAttached(cip.app.AppEvent view)
	{
	}

	@Override
	protected void onRecordChanged()
	{
	}

	@Override
	public ViewState computeRecord()
	{
		return getRecord();
	}

	@Override
	protected void onRefresh()
	{
	}

	@Override
	public boolean accepts(Object value)
	{
		return false;
	}

	/**
	 * Returns null even though the base view field holds AppEvent.NULL_FEATURE.
	 */
	@Override
	public cip.app.AppEvent getView()
	{
		return null;
	}

	@Override
	public void prepare()
	{
	}

	@Override
	public void finish()
	{
	}

	@Override
	public void setListener(ComponentListener listener)
	{
	}

}
