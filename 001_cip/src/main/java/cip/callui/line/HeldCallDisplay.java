/*
 * Shows the rows of one line's calls in the line window, drawing the call skin and the top bar's
 * title area, and passes keys to the current row. The listener is the line's DialInputModel, whose
 * LineModel supplies the rows; refresh, show and focus all activate that view's controller. Each
 * new event, and each setTarget once a layout has made the title event, reruns the held-call
 * update, which switches every row's active state when the row count crosses three.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.app.NavFeature;
import cip.app.NavigationFeatures;
import cip.callagent.CallItem;
import callui.CallItemDisplay;
import callui.CallUiLog;
import callui.InputModeProperty;
import cip.comp.ComponentGroup;
import cip.comp.DataProvider;
import cip.comp.ValueComponentApi;
import cip.comp.ViewState;
import cip.g3.display.CallViewSkin;
import cip.g3.display.DisplayBase;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.logger.LogLevel;
import cip.system.SystemManager;

/**
* This class displays the list of held calls for a line.
*
* @see CallListItem
*/
public final class HeldCallDisplay extends DisplayBase
{
    // Set while the list holds three or more items.
    private boolean multiHeld = false;

    /** The title of the display, laid out over the title bounds. */
    private AppEvent drawEvent;
    
    public HeldCallDisplay(DataProvider proxy, AppEvent viewSource)
    {
        super(proxy, viewSource);
    }
    
    protected boolean isScrollable()
    {
        return false;
    }
    
    
    public void onReset() { }
    
    
    /**
     * The argument is ignored: once onLayoutChanged has made drawEvent, this only replays the
     * current event through setEvent, so the held-call update runs again.
     */
    public void setTarget(Object b)
    {
        if(drawEvent != null)
            setEvent(getEvent());
    }
    
    
    protected Rect computeLayout(Rect area)
    {
        // The span's floor is the top bar title width less 15; for example, a title width of 100
        // gives a minimum of 85.
        int min = (Skin.topBarTitleBounds.getWidth()-(15));
        
        int w = Skin.computeSpan(area.getX(), 
            area.getWidth(), min, (15));
    
        // Only x is replaced by the computed span; y, width and height are kept as given.
        area = new Rect(w, area.getY(), 
            area.getWidth(), area.getHeight());
         
        return area;
    }
    
    
    protected void drawContent()
    {
        ((CallViewSkin)value).full.draw(area, container.getCanvas(), Point.ZERO, 0);
    
        // the title area is the top bar's, on the screen above the line window: in the window's
        // coordinates it lies above the window and leaves the line's label row in the first row drawn
        if(drawEvent != null)
            Skin.screenBuffer.draw((Rect)drawEvent.getData(), container.getCanvas(), ((Rect)drawEvent.getData()).getLocation().translate(0, -container.getBounds().getY()), 0);
    }
    
    
    protected void onLayoutChanged()
    {
        // Rebuilt on every layout change from the title bounds; drawContent reads its Rect data,
        // and setTarget does nothing until it exists.
        drawEvent = createEvent(Skin.titleBounds);            
    }
    
    
    protected void onRefresh()
    {
         super.onRefresh();
         // After the base refresh, the owning line view's controller is activated again, just as
         // on show and focus.
         lineView().getController().activate();
    }
    
    
    protected void onHide()
    {
    }
    
    
    protected void onPause()
    {
    }
    
    
    protected void onShow()
    {
         lineView().getController().activate();
    }
    
    
    protected void onFocus()
    {
        lineView().getController().activate();
    }
    
    
    public boolean isSelected()
    {
        return false;
    }
    
    
    protected boolean isEditable()
    {
        return false;
    }
    
    
    protected boolean canScrollUp()
    {
        // Up and down both report true for two or more rows; zero or one row gives false.
        if(rows().size() > 1)
            return true;
                
        return false;
    }
    
    
    protected boolean canScrollDown()
    {
        if(rows().size() > 1)
            return true;
                
        return false;
    }
    
    
    /**
     * Keys are passed on only when the event data's line type is not 2 and the current item is a
     * CallItemDisplay. getEvent().getData() must be a CallItem. The key goes to the item's
     * onNavigationKey.
     */
    public void onNavigationKey(KeyEvent k)                 
    {                  
        ValueComponentApi current = rows().getCurrent();
         
        CallItem item =(CallItem)getEvent().getData();
         
        if (item.getPriority() != 2)
        {
            if(current instanceof CallItemDisplay) 
                ((CallItemDisplay)current).onNavigationKey(k);                 
        }
    }
    
    
    /**
     * The same guards apply, and the key goes to the item's onDialKey.
     */
    public void onDialKey(KeyEvent k)                 
    {                  
        ValueComponentApi current = rows().getCurrent();
         
        CallItem item =(CallItem)getEvent().getData();
         
        if (item.getPriority() != 2)
        {
            if(current instanceof CallItemDisplay) 
                ((CallItemDisplay)current).onDialKey(k);                 
        }
    }
    
    
    protected void onHome()                 
    {  
        ValueComponentApi current = rows().getCurrent();
        
        // Nothing happens while the dial input mode property is enabled or the current row is not
        // a CallItemDisplay; otherwise the row goes home and the line view's context settings
        // record the HOME feature.
        if(current instanceof CallItemDisplay && !isDialInputMode())
        {      
            ((CallItemDisplay)current).onHome();       
            lineView().getContextSettings().setValue(
                new NavFeature(NavigationFeatures.HOME), 0);
        }
    }
    
    
    protected void onEnd()                 
    {  
        ValueComponentApi current = rows().getCurrent();
        
        // Mirrors onHome, recording the END feature instead.
        if(current instanceof CallItemDisplay && !isDialInputMode())
        {      
            ((CallItemDisplay)current).onEnd();       
            lineView().getContextSettings().setValue(
                new NavFeature(NavigationFeatures.END), 0);
         }
    }
    
    
    public void onDelete()                 
    {  
        ValueComponentApi current = rows().getCurrent();
        
        // Unlike home and end, delete is passed on in dial input mode too.
        if(current instanceof CallItemDisplay)
        {      
            ((CallItemDisplay)current).deleteChar(); 
        }
    }
    
    
   public boolean isDialInputMode()
   {
        // Read from the property manager on each call, so a change to the property takes effect on
        // the next key.
        boolean type = ((InputModeProperty)SystemManager.getPropertyManager().getProperty(
            "device.system.modules.callui.dialinputmode")).isEnabled();
        return type;        
   }
    
    
    /** The view of the line this display belongs to. */
    private DialInputModel lineView()
    {
        return (DialInputModel)listener;
    }

    /** The rows of the line's calls. */
    private ComponentGroup rows()
    {
        return ((LineModel)lineView().getModel()).getRows();
    }

    public void setEvent(AppEvent newSource)
    {
        super.setEvent(newSource);
        // The update runs after every event change, including the replay from setTarget.
        updateHeldCallDisplay();
    }
    
    
    private final void updateHeldCallDisplay()
    {
        int  listSize = -1;    
        boolean refreshed = false;

       listSize = rows().size(); 
       
       // Guards against a negative size from the row group: a warning is logged when enabled, and
       // the flag and the rows stay as they are.
       if(listSize < 0 )
       {
          if(CallUiLog.isLevelEnabled(LogLevel.WARN)) 
            CallUiLog.loggerFactory.warn(getClass().getName(), "?",
                "\n***LineFullDisplay::updateHeldCallDisplay--(this:"+this+""+
                ",listSize < 0"
                +")\n");
          return;
       }
      
    
       // Work is done only when the count crosses three: going from 2 to 3 rows sets multiHeld and
       // marks every row active, going from 3 to 2 clears it and marks them inactive, while going
       // from 3 to 4 changes nothing here.
       if (!this.multiHeld && listSize >= 3)
       {
          multiHeld = true;
          refreshed = true;
       } 
       else if (this.multiHeld && listSize < 3)
       {
          multiHeld = false;
          refreshed = true;
       }
       
       if(refreshed)
       {
          for (int i=0; i<listSize; i++)
          {
             Object child = rows().getItem(i);
            
            // A null row is logged and skipped; the rest are still updated.
            if (child == null)
                {
                    if(CallUiLog.isLevelEnabled(LogLevel.WARN)) 
                        CallUiLog.loggerFactory.warn(getClass().getName(), "?",
                            "\n***LineFullDisplay::updateHeldCallDisplay--(this:"+this+""+
                            ",theWidget.getItem("+i+")" 
                            +"returned NULL"
                            +")\n");
                    continue;
                } 
                
            // Only rows whose class is exactly CallItemDisplay change; subclasses are left alone.
            if(child.getClass() == CallItemDisplay.class)
            {
                ((CallItemDisplay)child).setActive(multiHeld);
            }
          }
          // Dirty is marked and draw called only when the flag changed.
          markDirty();
          draw();
       }
    }
    
    
    
    public void applyRecord(ViewState r)
    { 
        // The display is marked dirty ahead of the base applyRecord for every new record.
        markDirty();
        super.applyRecord(r);
    }
    
}
