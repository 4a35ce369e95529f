/*
 * A single shared SkinProvider that supplies the mode-window view state and skin parts for
 * settings items. Each call returns part 1 of the requested skin type, and the type code is always
 * 1.
 */
package cip.setg;

import cip.comp.SkinProvider;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

public final class SettingsItemFactory implements SkinProvider {
    public static final SkinProvider INSTANCE = new SettingsItemFactory();

    private SettingsItemFactory() {
    }

    @Override
    public Object createDefaultValue() {
        return new ViewState(Skin.modeWindow.getBounds(), Skin.modeWindow);
    }

    @Override
    public Object createDesktopItem() {
        return Skin.getPart(ModeSkin.class, 1);
    }

    @Override
    public Object createTypedItem() {
        return (SoftKeySkin)Skin.getPart(SoftKeySkin.class, 1);
    }

    @Override
    public int getTypeCode() {
        return 1;
    }
}
