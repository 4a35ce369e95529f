/*
 * A single shared DataProvider gives the status view its window state, its mode skin part and its
 * id. The private constructor keeps defaultFactory the only instance.
 */
package cip.appstatus;

import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;

/**
 * View configuration used by the status image view.
 *
 */
final class StatusImageFactory
	implements DataProvider
{
    public static final DataProvider defaultFactory = new StatusImageFactory();

    private StatusImageFactory()
    {
    }

	public Object createViewState()
	{
		// The state pairs the status window with that window's current bounds.
		return new ViewState(Skin.statusWindow.getBounds(),
										Skin.statusWindow);
    }

    public Object provideData()
    {
        return Skin.getPart(ModeSkin.class,
							7);
    }

	public Object getSoftKeySkin()
	{
		return null;
    }

	/**
	 * AppStatus.getApplicationType returns this -1 unchanged.
	 */
	public int getId()
	{
		return -1;
    }
}
