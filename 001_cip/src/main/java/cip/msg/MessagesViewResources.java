/*
 * Supplies the Messages skin parts, view state and application id from one shared instance.
 */
package cip.msg;

import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

public final class MessagesViewResources implements DataProvider
{
  /**
   * Messages uses this instance for its views, soft-key skin, icon and application type.
   */
  public static final DataProvider INSTANCE = new MessagesViewResources();

  private MessagesViewResources()
  {
  }

  @Override
  public Object createViewState()
  {
    return new ViewState(Skin.modeWindow.getBounds(), Skin.modeWindow);
  }

  @Override
  public Object provideData()
  {
    // The same index 5 selects both skin parts and is returned as the id.
    return Skin.getPart(ModeSkin.class, 5);
  }

  @Override
  public Object getSoftKeySkin()
  {
    return (SoftKeySkin)Skin.getPart(SoftKeySkin.class, 5);
  }

  @Override
  public int getId()
  {
    return 5;
  }
}
