/*
 * Singleton spec for the dialer, created once at class load behind a private constructor: view
 * state from Skin.lineWindow, view from ModeSkin part 7, id 7 and no model.
 */
package callui;

import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;

public final class DialerSpec implements DataProvider {
    // Instance: Singleton spec used by the dialer
    public static final DataProvider instance = new DialerSpec();

    // Create: Suppresses instantiation (singleton pattern)
    private DialerSpec() {}

    // Build view state
    @Override
    public Object createViewState() {
        // Builds a fresh ViewState on each call from Skin.lineWindow and its view.
        return new ViewState(Skin.lineWindow.getView(), Skin.lineWindow);
    }

    // Build view
    @Override
    public Object provideData() {
        // Uses the same part number that getId returns.
        return Skin.getPart(ModeSkin.class, 7);
    }

    // Identity: Spec identifier
    @Override
    public int getId() { return 7; }

    // Accessor
    @Override
    public Object getSoftKeySkin() { return null; }
}
