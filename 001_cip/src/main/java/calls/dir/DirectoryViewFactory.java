package calls.dir;

import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.ModeSkin;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

/**
 * View definition of the Directories application: its pages lay out in the mode window and draw
 * with skin part 2.
 */
public final class DirectoryViewFactory implements DataProvider
{
   public static final DataProvider instance = new DirectoryViewFactory();

   private DirectoryViewFactory()
   {
   }

   public Object createViewState()
   {
      return new ViewState(Skin.modeWindow.getBounds(), Skin.modeWindow);
   }

   public Object provideData()
   {
      return Skin.getPart(ModeSkin.class, 2);
   }

   public Object getSoftKeySkin()
   {
      return (SoftKeySkin)Skin.getPart(SoftKeySkin.class, 2);
   }

   public int getId()
   {
      return 2;
   }
}
