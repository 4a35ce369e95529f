/*
 * A task-bar style button for one application. It paints a selected or idle background with the
 * application's icon on top, and pressing it while it is not selected raises that application. The
 * backgrounds and the icon come from the TaskBarSkin part for the application's skin id, and
 * chooseSurface sets activeSurface from the selected flag. Its event endpoint is created in the
 * constructor from the application's queue manager.
 */
package cip.g3.display;

import cip.app.Application;
import cip.comp.QueueOwner;

public class ToggleWidget extends Widget implements Painter, HasListener
{
   private Callback activeSurface;
   private Callback idleSurface;
   private Callback selectedSurface;
   private Callback iconSurface;
   private boolean selected;
   private Application application;
   private Pen listener;

   /**
    * @param application
    *           The application this widget represents. Raised when this widget
    *           is pressed while not selected
    * @param selected
    *           Is this widget currently selected
    */
   public ToggleWidget(QueueOwner parent, Container container,
                       Rect size, Callback icon, Point pos,
                       Application application, boolean selected,
                       boolean smallIcons)
   {
      super(parent, container, size, icon, pos);
      this.selected = selected;
      setCompact( smallIcons );
      this.application = application;

      // Created here during construction, so the application must already have a queue manager.
      this.listener = (Pen) application.getQueueManager()
                                       .createEndpoint(new WidgetSink(this),
                                                              HasListener.ENDPOINT_TYPE);

      TaskBarSkin skin = (TaskBarSkin) Skin.getPart(TaskBarSkin.class,
                                                    application.getSkinId());

      selectedSurface = skin.selectedBackground;
      idleSurface = skin.idleBackground;
      iconSurface = skin.icon;
      super.setClickable(true);

      // Must run last, because it needs both skin backgrounds and paint uses activeSurface without
      // checking it.
      chooseSurface();
   }

   /**
    * Force the surface to paint over.
    */
   @Override
   public void refresh()
   {
      this.paint(true);
   }

   /**
    * Chooses which surface to draw based on the current selected state
    */
   private void chooseSurface()
   {
      if (selected)
      {
         activeSurface = selectedSurface;
      }
      else
      {
         activeSurface = idleSurface;
      }
   }

   @Override
   public void paint(boolean postUpdate)
   {
      if(this.isShowing())
      {  
         beginPaint();
         
         // Both images go at the widget's location plus offset; the icon is shifted a further 10
         // right and 2 down over the background.
         this.activeSurface.paintTo(
             this.activeSurface.getBounds(),
             this.parent.getSurface(),
             this.bounds.getLocation(),
             this.offset, 0);
         // Draw the icon
         this.iconSurface.paintTo(
             this.iconSurface.getBounds(), 
             this.parent.getSurface(), 
             this.bounds.getLocation(),
             new Point(this.offset.getX() + 10, this.offset.getY() + 2), 0);
 
         endPaint();
         // Unlike in TextWidget, invalidation only happens while the widget is showing.
         if(postUpdate)
         {  
            this.parent.invalidate(this.bounds, this.offset);
         }
      }
   }

   /**
    * Toggle the state of the widget
    * 
    * @param selected
    */
   public void setSelected(boolean selected)
   {
      this.selected = selected;
      chooseSurface();
      // Repaints and invalidates straight away, so the new background appears without waiting for
      // another redraw.
      this.refresh();
   }

   @Override
   public void pointerPressed(int button, Point disp)
   {
      // Pressing a widget that is already selected does nothing; drag, release and exit are
      // ignored.
      if (!this.selected)
         application.raise();
   }

   @Override
   public void pointerDragged(int button, Point disp)
   {

   }

   @Override
   public void pointerReleased(Point disp)
   {
   }

   @Override
   public void pointerExited()
   {

   }

   @Override
   public Pen getListener()
   {
      return this.listener;
   }
}
