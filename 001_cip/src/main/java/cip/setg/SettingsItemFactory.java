/*
 * A single shared DataProvider that supplies the mode-window view state and skin parts for
 * settings items. Each call returns part 1 of the requested skin type, and the type code is always
 * 1.
 */
package cip.setg;

import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

public final class SettingsItemFactory implements DataProvider {
    public static final DataProvider INSTANCE = new SettingsItemFactory();

    private SettingsItemFactory() {
    }

    @Override
    public Object createViewState() {
        return new ViewState(Skin.modeWindow.getBounds(), Skin.modeWindow);
    }

    @Override
    public Object provideData() {
        return Skin.getPart(ModeSkin.class, 1);
    }

    @Override
    public Object getSoftKeySkin() {
        return (SoftKeySkin)Skin.getPart(SoftKeySkin.class, 1);
    }

    @Override
    public int getId() {
        return 1;
    }
}
