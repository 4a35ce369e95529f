/*
 * Drives one key's lamp and indicator from the field's state. controlLed2 maps the state code, or
 * else the view's count and level, to a lamp state and colour for the key at getIndex()+1.
 * updateDisplay swaps the indicator widget between an animated kind and a still kind to match the
 * image stored for that state. onRecordChanged always leaves a still icon widget, which a later
 * refresh may replace. A stop releases the widget and, when a widget exists, sets the lamp to
 * state 1, colour 2.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.callagent.CallDirectionConstants;
import cip.callagent.CallStateConstants;
import cip.callagent.DynamicObject;
import cip.comp.ApplicationProxy;
import cip.comp.ViewState;
import cip.g3.display.AnimatedGraphic;
import cip.g3.display.GraphicsWidget;
import cip.g3.display.Callback;
import cip.g3.display.Container;
import cip.g3.display.IconWidget;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.Widget;
import callui.CallUiLog;
import cip.cfg.KeyMap;
import cip.logger.LogLevel;
import cip.subscription.BlfStates;
import cip.system.QueueManager;

public class LedCallView extends InputFieldModel
{  
    Widget ledWidget;
    Callback fillStyle;
    protected ApplicationProxy owner;    
        
    public LedCallView(AppEvent view, int powerOn, ApplicationProxy parent) 
    {
        super(view, powerOn);
        if(CallUiLog.isLevelEnabled(LogLevel.DEBUG))
            CallUiLog.loggerFactory.debug(getClass().getName()+":ctor()","?",
                "DFID.<init>");   
        // Used as the fill for both the animated widget and the still widget.
        fillStyle = Skin.screenBuffer; 
        owner = parent;
    }
    
    public void setIndex(int virtualSet) 
    {
        // Reason 4 sets the lamp from the current state and reason 2 lights it as state 2, colour
        // 2; any other reason leaves the lamp alone.
        if(virtualSet == 4)
            controlLed2();
        else
            if(virtualSet == 2)
                inputManager.lightLamp(3,KeyMap.identity(getIndex() + 1), 2, 2 );
        
        // the key invokes its feature (a speed dial dials) for the reasons the feature wants
        getView().invoke(virtualSet);
        // The listener, when there is one, is told the reason as an Integer after the view has
        // been invoked.
        if(listener != null)
            listener.setValue(new Integer(virtualSet));
    }
    
	
    protected void onRefresh() 
    {
        super.onRefresh();
        // The lamp is set on every refresh, not only when the state changed.
        controlLed2();  
		updateDisplay();
    }
	    
    /**
     * The checks run in order and the first match wins, so a code shared by two of these enums
     * takes the earlier branch's lamp; the defaults of state 1, colour 2 stay when no branch sets
     * them.
     */
    private void controlLed2()
    {                                             
        // pick some defaults
        int ledState = 1;
        int ledColor = 2;
        int idx = getState();
        
        if(idx == DynamicObject.active.getCode())
        {
            ledState = 2;
            ledColor = 3;    
        }
        else
            if(idx == DynamicObject.inactive.getCode() )
            {            
                ledState = 1;
                ledColor = 2;    
            }            
        else
            if(idx == BlfStates.IDLE.getValue() || 
               idx == BlfStates.UNKNOWN.getValue() )
            {
                ledState = 1;
                ledColor = 3;    
            }
            else
                if(idx == BlfStates.BUSY.getValue() || 
                   idx == BlfStates.DND.getValue() )
                {    
                    ledState = 2;
                    ledColor = 1;    
                }               
                else
                    if(idx == BlfStates.SPARE.getValue())
                    {
                        ledState = 4;
                        ledColor = 3;    
                    }                             
                    else
                        if(idx == CallDirectionConstants.incoming.getCode())
                        {
                            ledState = 1;
                            ledColor = 3;    
                        }
                        else
                            if(idx == CallDirectionConstants.outgoing.getCode())
                            {
                                ledState = 3;
                                ledColor = 1;    
                            }                           
                            else
                              if(idx == CallStateConstants.idle.getId() ||
                                 idx == CallStateConstants.ringing.getId() ||
                                 idx == CallStateConstants.connected.getId() || 
                                 idx == CallStateConstants.held.getId()||
                                 idx == CallStateConstants.ended.getId())
                              {
                                ledState = 1;
                                ledColor = 3;    
                              }   
                              else
                              {                
                                // No fixed code matched, so the view must be a DynamicObject: its
                                // count from 1 to 7 becomes the lamp state, and its level picks
                                // the colour (1 gives 2, 2 gives 1, 3 gives 3). Example: count 5,
                                // level 2 gives state 5, colour 1; count 9, level 0 keeps the
                                // defaults 1 and 2.
                                DynamicObject o = (DynamicObject)getView();
                                
                                switch(o.getCount())
                                {
                                    case 1:              
                                        ledState = 1;
                                        break;
                                        
                                    case 2:  
                                        ledState = 2;
                                        break;
    
                                    case 3: 
                                        ledState = 3;  
                                        break;
    
                                    case 4:  
                                        ledState = 4;
                                        break;
    
                                    case 5: 
                                        ledState = 5;
                                        break;
    
                                    case 6: 
                                        ledState = 6;
                                        break;
    
                                    case 7: 
                                        ledState = 7;
                                        break;
                                
                                    default:                            
                                        break;
                                }
                                
                                switch(o.getLevel())
                                {
                                    case 1:    
                                        ledColor = 2;
                                        break;
    
                                    case 2:
                                        ledColor = 1;
                                        break;
    
                                    case 3: 
                                        ledColor = 3;
                                        break;

                                    default:
                                        break;
                                }                                    
                              }
                                                         
        // The key is looked up as getIndex()+1, the same lookup used in setIndex and onStop,
        // so all three address the same lamp.
        int p2 = KeyMap.identity(getIndex()+ 1 );
        
        if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
            CallUiLog.loggerFactory.debug(getClass().getName()+":controlLed()",
                "?","p= "+p2+
                " ls="+ledState+" lc="+ledColor+"\n");
        
        inputManager.lightLamp(3, p2, ledState, ledColor);          
    }
	
	
    protected void updateDisplay()
    {
		// This does nothing until onRecordChanged has made a widget, or when the state has no
		// stored image; the record is read before that check, so a record must exist.
		Object data = getDataByIndex(getState());
    	ViewState r = getRecordRaw();
		Rect b = (Rect)r.bounds;
		Container c = (Container)r.container;
		Point p = b.getLocation();
	
		if(ledWidget != null && data != null)
		{
			// Both tests compare exact classes, so a subclass of AnimatedGraphic is treated as a
			// still image and a subclass of GraphicsWidget as a still widget.
			boolean anim = data.getClass() == AnimatedGraphic.class;
			boolean isAnimWidget = ledWidget.getClass() == GraphicsWidget.class;
			
			// the widget kind has to follow the kind of image
			if( isAnimWidget != anim )
			{
				// Released and dropped so that the branch below builds the matching kind.
				ledWidget.release();
				ledWidget = null;
			}
			
			if(anim)
			{
				if(ledWidget == null)
				{
					// The animated widget starts at the row origin and takes the indicator
					// position as its origin; unlike the still branch, it gets no bounds or layout
					// here.
					ledWidget = new GraphicsWidget(this, c, p, (AnimatedGraphic)data, fillStyle, 0);     
					ledWidget.setOrigin(Skin.indicatorPos);
					((GraphicsWidget)ledWidget).setGraphic((AnimatedGraphic)data);
				}
				else
				{
					((GraphicsWidget)ledWidget).setGraphic((AnimatedGraphic)data);
				}
			}
			else
			{
				if(ledWidget == null)
				{
					ledWidget = new IconWidget(this, c, 
								   new Rect(p, Skin.radioOffImage.getSize()), 
								   fillStyle, (Callback)data, Skin.indicatorPos);         
				}
				else
				{
					((IconWidget)ledWidget).setImage((Callback)data);  
				}
				
				// Placed at the row origin plus the indicator offset and sized like the radio-off
				// image, then laid out; an image of another size is still given this box.
				ledWidget.setBounds(new Rect(p.getX() + Skin.indicatorPos.getX(), p.getY() + Skin.indicatorPos.getY(), Skin.radioOffImage.getSize().getWidth(), Skin.radioOffImage.getSize().getHeight()));             
				ledWidget.layout();
			}			
		}
	}    
    
    
    protected void onRecordChanged() 
    {
        super.onRecordChanged();
    
        ViewState r = getRecordRaw();       
        Rect b = (Rect)r.bounds;
        Container c = (Container)r.container;
        Point p = b.getLocation();
    
        // Any animated widget is released here, so the widget is always an IconWidget after this
        // method.
        if(ledWidget != null && !(ledWidget instanceof IconWidget))
        {
            ledWidget.release();
            ledWidget = null;
        }
        if(ledWidget == null)
        {
            ledWidget = new IconWidget(this, c, 
                    new Rect(p, Skin.radioOffImage.getSize()), fillStyle, 
                    Skin.radioOffImage, Skin.indicatorPos);     
        }
        else
        {
            // An existing icon is moved to the new container and bounds rather than rebuilt.
            ledWidget.setContainer(c);
            ((IconWidget)ledWidget).updateBounds(b, true);
        }  
    }
    
        
    
    protected void onStart() 
    {
        super.onStart();
    }
    
    
    protected void onStop() 
    {
        super.onStop();
       
        // The lamp is set to state 1, colour 2 only when a widget was made.
        if(ledWidget != null)
        {
            ledWidget.setHidden(true);
            ledWidget.release();           
            inputManager.lightLamp( 3, KeyMap.identity(getIndex()+ 1 ), 1, 2 );            
        }
        
        owner = null;
    }
    
    public QueueManager getQueueManager()
    {
        // Delegates to the owner given at construction; returns null once onStop has run or when
        // no owner was given.
        if(owner != null)
            return owner.getQueueManager();
        
        return null;
    }

}
