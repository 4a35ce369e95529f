/*
 * Singleton data provider for the help application: window state, mode skin part and soft key
 * skin, both parts taken from Skin at index 4, which getId also returns.
 */
package cip.help;

import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

/**
 * @see DataProvider
 */
public final class HelpResourceFactory implements DataProvider {
    public final static DataProvider INSTANCE = new HelpResourceFactory();

    /**
     * Disabling construction
     */
    private HelpResourceFactory() {
    }
    
	@Override
	public Object createViewState() {
		// Bounds and window both come from Skin.modeWindow.
		return new ViewState(Skin.modeWindow.getBounds(), Skin.modeWindow);
	}
	
	@Override
	public Object provideData() {
		return Skin.getPart(ModeSkin.class, 4);
	}

	@Override
	public Object getSoftKeySkin() {
		return (SoftKeySkin) Skin.getPart(SoftKeySkin.class, 4);
	}
	
    @Override
    public int getId() {
    	return 4;
    }
}
