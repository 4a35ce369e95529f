package cip.service;

import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

/**
 * The LineConfigThree provides the component definition of type 3,
 * laid out in the mode window.
 *
 */

public final class LineConfigThree implements DataProvider {

  /**
   * The LineConfigThree instance, which will be the only one created for the
   * entire system.
   */
  public static final DataProvider INSTANCE = new LineConfigThree();

    /**
     * Creates a new LineConfigThree.
     */
    private LineConfigThree() {
    }

    /**
     * Creates a new ViewState for the mode window.
     */
    @Override
    public Object createViewState() {
      // Each call returns a new holder sized to the mode window bounds.
      return new ViewState(Skin.modeWindow.getBounds(), Skin.modeWindow);
    }

    @Override
    public Object provideData() {
      // The part index 3 matches getType, so the mode and soft key parts stay paired with type 3.
      return Skin.getPart(ModeSkin.class, 3);
    }

    @Override
    public Object getSoftKeySkin() {
      return (SoftKeySkin) Skin.getPart(SoftKeySkin.class, 3);
    }

    public int getWidth() {
      return Skin.modeWindow.getBounds().getWidth();
    }

    public int getHeight() {
      return Skin.modeWindow.getBounds().getHeight();
    }

    public int getMaxLength() {
      // The length limit is fixed at 24 and does not depend on the window size.
      return 24;
    }

    public boolean isEnabled() {
      return true;
    }

    @Override
    public int getId() {
      return 3;
    }
}
