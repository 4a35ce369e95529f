/*
 * Singleton spec for settings: view state from the R2d instance, view from ModeSkin part 6, a
 * SoftKeySkin model from part 6, and id 6.
 */
package callui;

import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.R2d;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

public final class SettingsSpec implements DataProvider {
    // Instance: Singleton spec
    public static final DataProvider instance = new SettingsSpec();

    // Create: Suppresses instantiation (singleton pattern)
    private SettingsSpec() {}

    // Build view state
    @Override
    public Object createViewState() {
        return new ViewState(R2d.getInstance().getView(), R2d.getInstance());
    }

    // Build view
    @Override
    public Object provideData() {
        return Skin.getPart(ModeSkin.class, 6);
    }

    // Build soft key model
    @Override
    public Object getSoftKeySkin() {
        // The cast requires the SoftKeySkin part at 6 to be a SoftKeySkin, or it throws
        // ClassCastException.
        return (SoftKeySkin)Skin.getPart(SoftKeySkin.class, 6);
    }

    // Identity: Spec identifier
    @Override
    public int getId() { return 6; }
}
