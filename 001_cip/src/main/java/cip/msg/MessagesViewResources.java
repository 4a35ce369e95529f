package cip.msg;

import cip.comp.ViewResources;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

public final class MessagesViewResources implements ViewResources
{
  /**
   * Single shared instance. Skin part index 5 matches the priority of 5 that Messages reports as
   * its view id.
   */
  public static final ViewResources INSTANCE = new MessagesViewResources();

  private MessagesViewResources()
  {
  }

  @Override
  public Object createViewState()
  {
    return new ViewState(Skin.modeWindow.getBounds(), Skin.modeWindow);
  }

  @Override
  public Object getModePart()
  {
    return Skin.getPart(ModeSkin.class, 5);
  }

  @Override
  public Object getSoftKeyPart()
  {
    return (SoftKeySkin)Skin.getPart(SoftKeySkin.class, 5);
  }

  @Override
  public int getPriority()
  {
    return 5;
  }
}
