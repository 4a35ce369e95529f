package cip.midp.screen;

import cip.comp.ComponentBinding;
import cip.comp.ComponentView;
import cip.comp.DataProvider;

/**
 * The view of a MIDlet page. The page itself draws nothing: the MIDlet's current Displayable is
 * opened as a child page with its own view (MidletHost.showChild), in the MIDlet window of the
 * view definition.
 */
public class MidletScreen extends ComponentView
{
	private final DataProvider definition;

	/**
	 * @param definition the view definition of the MIDlet's window
	 */
	public MidletScreen(DataProvider definition)
	{
		super(new ComponentBinding());
		this.definition = definition;
	}

	public DataProvider getDefinition()
	{
		return definition;
	}

	@Override
	protected void onInitialize()
	{
	}

	@Override
	public void onRefresh()
	{
	}
}
