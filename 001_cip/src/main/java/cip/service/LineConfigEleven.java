package cip.service;

import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

/**
 * The LineConfigEleven provides the component definition of type 11,
 * laid out in the full mode window.
 *
 */

public final class LineConfigEleven implements DataProvider {

  /**
   * The LineConfigEleven instance, which will be the only one created for the
   * entire system.
   */
  public static final DataProvider INSTANCE = new LineConfigEleven();

    /**
     * Creates a new LineConfigEleven.
     */
    private LineConfigEleven() {
    }

    /**
     * Creates a new ViewState for the full mode window.
     */
    @Override
    public Object createViewState() {
      // Each call returns a new holder sized to the full mode window bounds.
      return new ViewState(Skin.modeWindowFull.getBounds(), Skin.modeWindowFull);
    }

    @Override
    public Object provideData() {
      // The part index 11 matches getType, so the mode and soft key parts stay paired with type
      // 11.
      return Skin.getPart(ModeSkin.class, 11);
    }

    @Override
    public Object getSoftKeySkin() {
      return (SoftKeySkin) Skin.getPart(SoftKeySkin.class, 11);
    }

    @Override
    public int getId() {
      return 11;
    }
}
