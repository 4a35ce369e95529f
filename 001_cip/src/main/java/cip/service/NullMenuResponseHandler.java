/*
 * No-op MenuResponseHandler: every callback does nothing and handleSoftKey always returns false,
 * so callers can hold it instead of null, as XsiMenuResponse2.EMPTY_LISTENER does.
 */
package cip.service;

import cip.app.AppEvent;

final class NullMenuResponseHandler implements MenuResponseHandler
{
	@Override
	public void activate(int index)
	{
	}

	@Override
	public void reset(String key)
	{
	}

	@Override
	public void notifyChanged()
	{
	}

	@Override
	public void clearHighlight()
	{
	}

	@Override
	public void highlight(String key)
	{
	}

	@Override
	public void onFocus(String key)
	{
	}

	@Override
	public boolean handleSoftKey(AppEvent e, int command)
	{
		return false;
	}
}
