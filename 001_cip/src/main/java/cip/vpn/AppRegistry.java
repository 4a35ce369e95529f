/*
 * Supplies the view state and the skin parts for application 10 through one shared instance; the
 * private constructor leaves factory as the only instance.
 */
package cip.vpn;

import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

public final class AppRegistry implements DataProvider
{
  public static final DataProvider factory = new AppRegistry ();

  private AppRegistry () {}

  @Override
  public Object createViewState () {return new ViewState (Skin.modeWindow.getBounds (), Skin.modeWindow);}
  
  /**
   * The app id 10 is also the part index here and in getSoftKeySkin, so these lookups and getAppId
   * must change together.
   */
  @Override
  public Object provideData () {return Skin.getPart (ModeSkin.class, 10);}
  
  @Override
  public Object getSoftKeySkin () {return (SoftKeySkin)Skin.getPart (SoftKeySkin.class, 10);}
  
  @Override
  public int getId () {return 10;}
}
