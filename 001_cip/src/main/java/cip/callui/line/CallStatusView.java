/*
 * Keeps a small icon inside an input field's row: each record change makes the icon widget or
 * moves it into the row's container and bounds, each refresh sets its image and lays it out, and a
 * stop hides and releases it.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.comp.ViewState;
import cip.g3.display.Callback;
import cip.g3.display.Container;
import cip.g3.display.IconWidget;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Skin;

public final class CallStatusView extends InputFieldModel
{    
    IconWidget widget;
    Callback style = Skin.screenBuffer;
                                                   
    public CallStatusView(AppEvent view, int howMany) 
    {
        super(view, howMany);       
    }
    
    protected void onRefresh() 
    {
        super.onRefresh();
        
        // A refresh can come before any record change, so the icon is only touched once
        // onRecordChanged has made it.
        if(widget != null)
        {
            widget.setImage(Skin.servicesImage);
            widget.layout();    
        }
    }
    
    protected void onRecordChanged() 
    {
        super.onRecordChanged();
    
        ViewState r = getRecordRaw();       
        Rect b = (Rect)r.bounds;
        Container c = (Container)r.container;
        Point p = b.getLocation();
    
        if(widget == null)
        {
            widget = new IconWidget(this, c, 
                new Rect(p, Skin.servicesImage.getSize()), style, Skin.radioOffImage, Skin.indicatorPos);     
        }
        else
        {
            widget.setContainer(c);
            widget.updateBounds(b, true);
        }
    
        // Whichever branch ran, the icon is placed at the row's origin plus the indicator offset
        // and sized like the radio-off image.
        widget.setBounds(new Rect(p.getX() + Skin.indicatorPos.getX(), 
          p.getY() + Skin.indicatorPos.getY(), 
          Skin.radioOffImage.getSize().getWidth(), Skin.radioOffImage.getSize().getHeight()));
    }        
    
        
    protected final void onStart() 
    {
        super.onStart();        
    }
    
    protected final void onStop() 
    {
        super.onStop();
       
        if(widget != null)
        {
            widget.setHidden(true);
            widget.release();
            // Cleared so that the next record change builds a fresh widget.
            widget = null;
        }
    }
    
}
