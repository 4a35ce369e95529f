package cip.help;

import cip.comp.ResourceProvider;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

/**
 * @see ResourceProvider
 */
public final class HelpResourceFactory implements ResourceProvider {
    /**
     * Single shared instance; the constructor is private.
     */
    public final static ResourceProvider INSTANCE = new HelpResourceFactory();

    /**
     * Disabling construction
     */
    private HelpResourceFactory() {
    }
    
	@Override
	public Object createViewState() {
		// The view state covers the whole mode window bounds.
		return new ViewState(Skin.modeWindow.getBounds(), Skin.modeWindow);
	}
	
	@Override
	public Object createModeSkin() {
		// Mode and soft key skins use part index 4, the value getId returns.
		return Skin.getPart(ModeSkin.class, 4);
	}

	@Override
	public Object createSoftKeySkin() {
		return (SoftKeySkin) Skin.getPart(SoftKeySkin.class, 4);
	}
	
    @Override
    public int getId() {
    	return 4;
    }
}
