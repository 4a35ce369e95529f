package cip.midp.midlet;

import cip.comp.DataProvider;
import cip.g3.display.DisplayComponent;

/**
 * Null implementation of the DisplayComponent class.
 *
 */
public class MidletNullView extends DisplayComponent
{

	public MidletNullView(DataProvider appComponent)
	{
		super(appComponent, null);
	}


	@Override
	protected void onInit()
	{
		//Empty method
	}


	@Override
	public void deactivate(Object o)
	{
		//Empty method
	}


	@Override
	public void onActivate()
	{
		//Empty method
	}


	@Override
	protected void onShow()
	{
		//Empty method
	}


	@Override
	protected void onHide()
	{
		//Empty method
	}


	@Override
	protected void onPause()
	{
		//Empty method
	}


	@Override
	protected void onResume()
	{
		//Empty method
	}


	@Override
	protected void onDestroy()
	{
		//Empty method
	}


	@Override
	public boolean hasContent()
	{
		return false;
	}

}
