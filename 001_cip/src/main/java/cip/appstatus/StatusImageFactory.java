package cip.appstatus;

import cip.comp.ViewConfig;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;

/**
 * View configuration used by the status image view.
 *
 */
final class StatusImageFactory
	implements ViewConfig
{
    /**
     * The single shared instance. The private constructor prevents any others.
     */
    public static final ViewConfig defaultFactory = new StatusImageFactory();

    private StatusImageFactory()
    {
    }

	public Object createViewState()
	{
		return new ViewState(Skin.statusWindow.getBounds(),
										Skin.statusWindow);
    }

    public Object getSkinPart()
    {
        return Skin.getPart(ModeSkin.class,
							7);
    }

	public Object getSecondaryPart()
	{
		return null;
    }

	/**
	 * AppStatus.getWindowIndex returns this -1 unchanged.
	 */
	public int getWindowIndex()
	{
		return -1;
    }
}
