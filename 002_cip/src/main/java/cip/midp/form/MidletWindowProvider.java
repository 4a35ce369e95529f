/*
 * Single shared DataProvider for MIDP form views. It gives each view a ViewState that spans the
 * shared window, along with mode and soft-key skin parts. Part and id 3 are used throughout. The
 * window is built lazily and rebuilt when R2d reports a different screen, so views keep using the
 * current one.
 */
package cip.midp.form;

import cip.comp.ViewState;
import cip.comp.DataProvider;
import cip.g3.display.Skin;
import cip.g3.display.R2d;
import cip.g3.display.Container;
import cip.g3.display.ModeSkin;
import cip.g3.display.SoftKeySkin;

public final class MidletWindowProvider implements DataProvider {
   /**
    * Only instance; the constructor is private.
    */
   public static final DataProvider INSTANCE = new MidletWindowProvider();
   private static Container window;
   private static Container screen;

   private MidletWindowProvider() {
   }

   @Override
   public Object createViewState() {
      // Each call returns a new ViewState, but all of them share the same window and its bounds.
      return new ViewState(this.getWindow().getBounds(), this.getWindow());
   }

   @Override
   public Object provideData() {
      return Skin.getPart(ModeSkin.class, 3);
   }

   @Override
   public Object getSoftKeySkin() {
      return (SoftKeySkin)Skin.getPart(SoftKeySkin.class, 3);
   }

   @Override
   public int getId() {
      return 3;
   }

   // The window is shared and created on first use, and again on the new screen of a restart
   public synchronized Container getWindow() {
      if(window == null || screen != R2d.getScreen()) {
         screen = R2d.getScreen();
         window = new Container("MIDletWindow", screen, Skin.modeBodyBounds, 0);
      }

      return window;
   }
}
