/*
 * Single data provider for the applications menu's views: a view state from the mode window skin,
 * mode and soft key skin parts, and id 9, the same number that selects both skin parts.
 */
package cip.menuapp;

import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

/**
 * Data to configure the views of the applications menu.
 */
public final class MenuAppConfig implements DataProvider {

	public static final DataProvider INSTANCE = new MenuAppConfig();

  private MenuAppConfig() {
	}

	@Override
	public Object createViewState() {
		return new ViewState(Skin.modeWindow.getWindow(), Skin.modeWindow);
	}
	
	@Override
	public Object provideData() {
		return Skin.getPart(ModeSkin.class, 9);
	}

	@Override
	public Object getSoftKeySkin() {
		return (SoftKeySkin)Skin.getPart(SoftKeySkin.class, 9);
	}
	
	@Override
	public int getId() {
		return 9;
	}
}
