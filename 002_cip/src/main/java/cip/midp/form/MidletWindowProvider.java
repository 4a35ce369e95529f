package cip.midp.form;

import cip.comp.ComponentFactory;
import cip.comp.ValuePair;
import cip.g3.r2d.Lookup;
import cip.g3.r2d.R2d;
import cip.g3.r2d.RenderWindow;
import cip.g3.r2d.Theme;
import cip.g3.r2d.ThemeHost;

public final class MidletWindowProvider implements ComponentFactory {
   public static final ComponentFactory INSTANCE = new MidletWindowProvider();
   private static RenderWindow window;

   private MidletWindowProvider() {
   }

   @Override
   public Object createRecord() {
      // ControlItem.paint reads first as the Rectangle and second as the RenderWindow.
      return new ValuePair(this.getWindow().getBounds(), this.getWindow());
   }

   @Override
   public Object lookupRootNode() {
      // Kind 3 here matches getKind and the key used for the ThemeHost lookup.
      return Lookup.get(Theme.class, 3);
   }

   @Override
   public Object lookupRootDrawable() {
      return (ThemeHost)Lookup.get(ThemeHost.class, 3);
   }

   @Override
   public int getKind() {
      return 3;
   }

   // The window is shared and created on first use
   private synchronized RenderWindow getWindow() {
      if(window == null) {
         window = new RenderWindow("MIDletWindow", R2d.getScreen(), R2d.getScreen().getBounds(), 0);
      }

      return window;
   }
}
