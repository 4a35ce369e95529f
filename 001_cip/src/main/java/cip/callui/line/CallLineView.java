package cip.callui.line;

import cip.pool.BooleanValue;
import cip.pool.IntHolder;
import cip.pool.StringValue;
import cip.app.AppEvent;
import cip.callagent.CallDescriptor;
import cip.callagent.CallItem;
import cip.callagent.CallStateItem;
import cip.callagent.CallStateKind;
import cip.callagent.CallMode;
import cip.callagent.DisplayText;
import cip.cfg.ConfigStore;
import cip.cfg.KeyMap;
import cip.comp.ComponentBase;
import cip.comp.ViewState;
import cip.g3.display.AnimatedGraphic;
import cip.g3.display.GraphicsWidget;
import cip.g3.display.Container;
import cip.g3.display.KeyTask;
import cip.g3.display.ModeSkin;
import cip.g3.display.Point;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.input.userio.InputManager;
import cip.system.SystemManager;

/**
* Displays a call line's label, number and state icon and drives the
* line's LED.
*
* @see ComponentBase
*/
public class CallLineView extends ComponentBase    
{
    private TextWidget labelWidget = null;
    private TextWidget stateWidget = null;
	private GraphicsWidget ledWidget = null;
    private final StringValue nameBuffer = new StringValue();
    private final StringValue numberBuffer = new StringValue();
	private final IntHolder stateValue = new IntHolder();  
    /**
     * Holds num+1. getLineNumber subtracts 1 again, and the lamp key is looked up by this value.
     * Example: num 0 gives KeyMap.identity(1).
     */
    private final int displayNumber;
    private AppEvent lineEvent;
    private static KeyTask keyTask;   
    private int textLeft = 0;
    private boolean numberShown = false;
    private final BooleanValue heldFlag = new BooleanValue();
    protected final int lineType;
    private boolean enabled2 = true;

    /**
     * The line whose page is in front of the call screen, or null while no line's page is. The
     * line window is one for every line: the page in front covers the rows under its first one,
     * so its line's label row is drawn as that first row, and the other lines' rows are not drawn
     * (their lamps still follow their lines).
     */
    private static volatile CallLineView onPage = null;

    /** Where the row was drawn last; null when it was not drawn since it was made or covered. */
    private Point drawnAt = null;
    
    /**
     * The model's data must be a CallItem. The line type is read once here and never changes.
     */
    public CallLineView( AppEvent mote, AppEvent model, int num )
	{               
        super(model, "");      
        
        this.displayNumber = num+1;
    
        // the call item carries the line type
        this.lineType = ((CallItem)this.view.getData()).getPriority();
    
        setLineEvent(mote);   
        getView().changed();
    }
    
    
    /**
     * Registers this view as listener and fires changed, so onViewAttached sees the current data
     * right away.
     */
    void setLineEvent(AppEvent source)
    {
        lineEvent = source; 
        if(source != null)
        {
            lineEvent.setListener(this); 
            lineEvent.changed(); 
        }
    }
    
    
    private void setNameText(String s){this.nameBuffer.setString(s);}
    protected String getNameText(){return this.nameBuffer.getString();}
    protected boolean hasName(){return this.nameBuffer.isChanged();}  
    protected void setStateValue(int i){this.stateValue.setValue(i);}
    protected int getDigitCount(){return this.stateValue.getValue2();}
    protected int getState2(){return getState();}
    /** The line alerts: its state is one of the alerting kinds. */
    protected boolean isAlerting(){CallStateKind k = CallStateKind.fromCode(getState2()); return k == CallStateKind.alerting || k == CallStateKind.alertingSecondary;}     
    protected boolean hasDigits(){return this.stateValue.isChanged();}
    private void setNumberText(String s){this.numberBuffer.setString(s);}
    private String getNumberText(){return this.numberBuffer.getString();}  
    private boolean numberChanged(){return this.numberBuffer.isChanged();}
    private void setHeldFlag(boolean b){this.heldFlag.setBoolean(b);}
    private boolean isHeldFlag(){return this.heldFlag.getBoolean();}
    private boolean hasFlag(){return this.heldFlag.isChanged();}
    
   
    public void setIndex(int virtualSet)
    {
         if(virtualSet==4)
        {  
            updateLedForState(getState2());
        } 
         else if(virtualSet==2) 
        { 
            controlLed(2, 2);
        }
        
        // the line key invokes its line for the reasons it wants
        getView().invoke(virtualSet);
        super.setIndex(virtualSet);
    }

    
    
    /**
     * Needs onRecordChanged to have built all three widgets. The enabled path loads keyTask again
     * when a stop cleared it. disable and enable call this directly.
     */
    protected void onRefresh()
    {
        // (0:-) LOAD RECORD
        ViewState r = getRecordRaw();       
        if (r == null || labelWidget == null)
            return;
        CallLineView page = onPage;
        if (page != null && page != this)
        {
            // another line's page covers the row: only the lamp follows the line, and the row is
            // drawn whole once it shows again
            drawnAt = null;
            if (hasDigits())
                updateLedForState(getState2());
            return;
        }
        Container c = (Container)r.container;
        // the row of the line, or the page's first row while the line's page is in front
        Rect b = page == this ? new Rect(Skin.getMenuRowBounds()[0]).translateY(-c.getBounds().getY()) : (Rect)r.bounds;
        Point p = b.getLocation();
        if (!p.equals(drawnAt))
        {
            // drawn in another place than last (or first since it was covered): all of it anew
            drawnAt = p;
            labelWidget.setOrigin(p);
            // the icon's old place is not drawn back: a page, or the rows drawn again, lie there
            ledWidget.dropEntry();
            ledWidget.setOrigin(p);
            stateWidget.setOrigin(p);
            markAllChanged();
        }
        
        this.labelWidget.setPadding((int)0);

        
        // (1:-) CHECK DISABLED/ENABLED STATE FLAG
        if(!this.isInitialized() || !this.enabled2)       
        {
            // When the line is not initialized or is disabled, the label is drawn in the
            // background colour and the LED shows the screen buffer.
            labelWidget.setTextColor(Skin.colorBackground);  
            this.ledWidget.setVisible(true);
            this.ledWidget.setGraphic(Skin.screenBuffer);

            Skin.screenBuffer.render(b, c.getSurface(), p, 0);

            this.labelWidget.setPadding((int)134217728);   
        }
        else
        {
            this.labelWidget.setTextColor(Skin.colorBorder);  
            
            this.ledWidget.setVisible(false);      
            if(keyTask == null)
                keyTask = Skin.getPart(ModeSkin.class, 6);
            this.ledWidget.setGraphic(((ModeSkin)keyTask).window);


            ((ModeSkin)keyTask).window.render(
                new Rect(Point.ZERO,b.getSize()), c.getSurface(),p, 0);
        }


        // (2:-) LETS UPDATE WITH THE NUMBER FIRST
        if(numberChanged())
        {   
            this.stateWidget.setText(getNumberText());
            this.numberShown = true;
            // The number's width is capped at 200 and otherwise gets a 10 pixel gap. Example: 150
            // gives 160 and 250 gives 200. The label gets the rest of the title width after
            // textLeft.
            if(this.stateWidget.getTextWidth() > 200)
                this.textLeft = (int)200;
            else 
                this.textLeft = (int)(this.stateWidget.getTextWidth()+10);


            this.stateWidget.setTextBounds(new Rect(
                Skin.titleCopyBounds.getX(), Skin.titleCopyBounds.getY(),
                this.textLeft, Skin.titleCopyBounds.getHeight()));
        }


        // (3:-) CHECK TEXT AVAILABILITY
        if( (hasText() || hasName() || this.numberShown) )
         if(labelWidget != null)
        {   
            // An empty text falls back to the caller name.
            if( getText().equals("") )
            {   
                labelWidget.setText(getNameText());
             
                labelWidget.addPadding(58720256);
            }
            else
            {
                labelWidget.setText(getText());
               
                labelWidget.addPadding(R2d.getDefaultColor());
            }
            
            labelWidget.setTextBounds(new Rect(
                this.textLeft, Skin.titleCopyBounds.getY(), 
                Skin.titleCopyBounds.getWidth() - this.textLeft,
                Skin.titleCopyBounds.getHeight()));
        }


        // (4:-) UPDATE THE STATE ICON
        if((hasState() || hasDigits() || hasFlag()) && ledWidget != null)
        {   
            // The first match wins. When the held flag is false, the unregistered icon is shown
            // whatever the state is. Line type 2 gets the intercom icons.
            if(!this.isHeldFlag())
            {
                ledWidget.setGraphic(Skin.iconUnregistered);
            }
            else 
                if(getState2() == CallStateKind.defaultState.getCode() && 
                getDigitCount() == CallStateItem.activeState.getId())
                {
                    ledWidget.setGraphic(Skin.iconMessageWaiting); 
                }
            else
                 if(this.lineType == 2 &&
                    getState2() == CallStateKind.defaultState.getCode())
                 {
                    ledWidget.setGraphic(Skin.iconIntercomOnHook); 
                 }
            else
                 if(this.lineType == 2 && 
                    (getState2() == CallStateKind.alerting.getCode()|| 
                     getState2() == CallStateKind.dialing.getCode()|| 
                     getState2() == CallStateKind.callback.getCode()))
                 {
                    ledWidget.setGraphic(Skin.iconWhisper); 
                 }
            else
                 if(this.lineType == 2 && 
                    getState2() == CallStateKind.onHold.getCode())
                 {
                    ledWidget.setGraphic(Skin.iconIntercomConnected); 
                 }
            else
            {
                // The per-state data must be an AnimatedGraphic.
                ledWidget.setGraphic((AnimatedGraphic)getDataByIndex(getState2()));
            }

            // The lamp is updated whenever the icon is.
            updateLedForState(getState2());  
        }


        if(numberChanged())
        {
            this.stateWidget.setText(getNumberText()); 
        }
        
        ledWidget.setActive(false);
        labelWidget.setActive(false);
        stateWidget.setActive(false);
        labelWidget.refresh();
        stateWidget.refresh();
		
		c.layoutItem(b);
    }
    
	
	
    protected void onRecordChanged()
    {   
        // (0:-) LOAD RECORD
        ViewState r = getRecordRaw();                   
        Container c = (Container)r.container;
        Point p = ((Rect)r.bounds).getLocation();
        drawnAt = null;
        
        //TEXT
        labelWidget = new TextWidget(this, c, Skin.titleCopyBounds, "", 
            0, 2, Skin.colorNormalText, Skin.overviewFont);
        labelWidget.setOrigin(p);
            
        //LED
        ledWidget = new GraphicsWidget(this, c, 
            Skin.screenIndicatorPos, Skin.iconOnHook, Skin.screenBuffer, 0);
        // All widgets are placed relative to the record location through their origin.
        ledWidget.setOrigin(p);
        ledWidget.setVisible(true);
            
        //NUMBERS & STATE
        stateWidget = new TextWidget(this, c, Skin.titleCopyBounds, "", 
            1, 2, Skin.colorNormalText, Skin.overviewFont);
        stateWidget.setOrigin(p);
        stateWidget.setPadding(R2d.getDefaultColor());
        stateWidget.addPadding((int)134217728);
    
        // Immediate layout happens only when the setting is 0.
        if (ConfigStore.getSetting() == 0) 
            stateWidget.layoutNow();        
    }
   

    protected void updateLedForState(int p)
    {
        // pick some defaults
        int ledState = 1;
        int ledColor = 2;
        // The defaults are state 1, colour 2, or colour 3 for line type 2. States not listed below
        // keep them.
        if(lineType == 2)
            ledColor = 3;    
        
        // fromCode must return a kind, because k is dereferenced right away.
        CallStateKind k = CallStateKind.fromCode(p); 
        // Transient and other kinds get state 2 and keep the default colour. Example: alerting
        // gives state 7, colour 3, and on hold gives state 2, colour 2.
        if(k.isTransient() || k == CallStateKind.other)
        {
           ledState = 2; 
        } 
        else
        {       
           if(k == CallStateKind.onHold) 
          {
             ledState = 2;
             ledColor = 2;
          }
          else
          {  
             if(k == CallStateKind.alerting || 
              k == CallStateKind.alertingSecondary)
            {
                 ledState = 7;
                 ledColor = 3;
            }
            else
            {    
                if(k == CallStateKind.busy)
                {
                    ledState = 3;
                    ledColor = 2;
                }
                else 
                    if(k == CallStateKind.transferring)
                {
                    ledState = 3;
                    ledColor = 1;
                }
                else 
                    if( k == CallStateKind.ringing)
                {
                    ledState = 2;
                    ledColor = 1;              
                }
                else 
                    if( k == CallStateKind.waiting)
                {
                    ledState = 2;
                    ledColor = 3;
                }
            }
          }
        }
        
        controlLed(ledState, ledColor); 
    }
    
    /**
     * The InputManager is looked up from SystemManager on every call.
     */
    private void controlLed(int ls, int lc)
    { 
        InputManager inputManager = (InputManager)SystemManager.getModuleForClass(
            InputManager.class).getInterface(InputManager.class);
        
        int p = KeyMap.identity(this.displayNumber);     
        
        inputManager.lightLamp(3, p, ls, lc);          
    }
    

    /**
    * This grabs both a name and number for the display.
    */
    protected void onViewAttached(AppEvent source)
    {
        if(source.getData() != null && source.getData().getClass() == CallItem.class) 
    {
        setNameText(((CallItem)source.getData()).getName()); 
        
        CallDescriptor state = ((CallItem)source.getData()).getDescriptor();      
        DisplayText text;
        
        // Secondary and tertiary descriptors use secondaryText, primary uses primaryText, and
        // anything else shows no number.
        if(state.kind == CallMode.SECONDARY || state.kind == CallMode.TERTIARY)
            text = state.secondaryText;
        else 
            if(state.kind == CallMode.PRIMARY)
            text = state.primaryText;
        else
            text = DisplayText.EMPTY;         
            
        // An identity check against EMPTY. An empty value falls back to text.fallback.
        if(text != DisplayText.EMPTY)
            setNumberText(text.value.equals("") ? text.fallback: text.value);
        else
            setNumberText("");

        setHeldFlag(((CallItem)source.getData()).isActive());
    }
        
        else 
        if(source.getClass() == CallStateItem.class)
        {
            // Only a source that is itself a CallStateItem updates the state value.
            setStateValue(((CallStateItem)source).getState());
        }
    }
    
    
    public ViewState computeRecord()
    {
        return getRecord();
    }
    
    
    protected void onStart()
    {             
        // keyTask is static, so it is shared by every line. The first start loads it, and any stop
        // clears it for all lines until a start or an enabled refresh loads it again.
        if(keyTask == null)
            this.keyTask = Skin.getPart(ModeSkin.class, 6);   
    }
    
    
    protected void onStop()
    { 
        this.keyTask = null;
        // a line that goes no longer covers the other lines' rows
        setPageInFront(false);
        
        // The lamp is reset to the default state even when no widgets were ever built.
        updateLedForState(CallStateKind.defaultState.getCode());
        // The label is the only widget checked. The LED and state widgets are assumed to exist
        // along with it.
        if(labelWidget != null)
        {
            labelWidget.setHidden(true);
            ledWidget.setHidden(true);
            labelWidget.release();
            this.labelWidget = null;
            ledWidget.release();
            this.ledWidget = null;
            stateWidget.release();
            this.stateWidget = null;
        }
    }
    
    
    public int getLineNumber() { return this.displayNumber-1; }


    /**
     * The line's page came to the front of the call screen (true) or left it. While it is in
     * front, this row is drawn as the page's first row and the other lines' rows are not drawn;
     * once it left, the rows are drawn in their places again as the overview shows them.
     */
    public void setPageInFront(boolean inFront)
    {
        synchronized (CallLineView.class)
        {
            if (inFront)
                onPage = this;
            else if (onPage == this)
                onPage = null;
            else
                return;
        }
        if (inFront)
        {
            markDirty();
            notifyUpdate();
        }
    }


    /** Everything shown in the row counts as changed, so that the next refresh draws it all. */
    private void markAllChanged()
    {
        resetState();
        nameBuffer.markChanged();
        numberBuffer.markChanged();
        stateValue.markChanged();
        heldFlag.markChanged();
    }
    
    
    /**
     * Refreshes at once, so the widgets and keyTask must already exist.
     */
    public void disableDisplay() 
    { 
        enabled2 = false; 
        onRefresh(); 
    }
    
    
    public void enableDisplay() 
    { 
        enabled2 = true; 
        onRefresh(); 
    }
    
}
