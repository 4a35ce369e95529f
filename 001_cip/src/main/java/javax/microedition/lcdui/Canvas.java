package javax.microedition.lcdui;

import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.g3.display.Rect;
import cip.g3.display.Window;
import cip.logger.TraceRegistry;
import cip.midp.midlet.ErrorLogger;
import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.ActionItem;
import cip.midp.ui.CanvasAccessor;
import cip.midp.ui.CanvasData;
import cip.midp.ui.CanvasListener;
import cip.midp.ui.CanvasListenerWrapper;
import cip.midp.ui.CanvasProxy;
import cip.midp.ui.KeyActionDispatcher;
import cip.midp.ui.KeyMapper;
import cip.midp.ui.PointerCanvas;
import cip.props.StringProperty;
import cip.system.SystemManager;
import cip.system.SystemThreadGroup;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * A Canvas is a Displayable that can be painted on and that receives
 * key and pointer events. Subclasses implement paint() to provide
 * user defined graphics.
 */
public abstract class Canvas extends Displayable
{
    /** The game action code for the up direction. */
    public final static int UP = 1;

    /** The game action code for the down direction. */
    public final static int DOWN = 6;
        
    /** The game action code for the left direction. */
    public final static int LEFT = 2;     
        
    /** The game action code for the right direction. */  
    public final static int RIGHT = 5;


    /** The game action code for the fire key. */
    public final static int FIRE = 8;
    
    /** The game action code for game key A. */
    public final static int GAME_A = 9;

    /** The game action code for game key B. */
    public final static int GAME_B = 10;

     /** The game action code for game key C. */
    public final static int GAME_C = 11;
    
    /** The game action code for game key D. */
    public final static int GAME_D = 12;
    
    /** The constant for the keyCode '0'. */
    public final static int KEY_NUM0 = '0';

    /** The constant for the keyCode '1'. */
    public final static int KEY_NUM1 = KEY_NUM0 + 1;

    /** The constant for the keyCode '2'. */
    public final static int KEY_NUM2 = KEY_NUM0 + 2;

    /** The constant for the keyCode '3'. */
    public final static int KEY_NUM3 = KEY_NUM0 + 3;

    /** The constant for the keyCode '4'. */
    public final static int KEY_NUM4 = KEY_NUM0 + 4;

    /** The constant for the keyCode '5'. */
    public final static int KEY_NUM5 = KEY_NUM0 + 5;

    /** The constant for the keyCode '6'. */
    public final static int KEY_NUM6 = KEY_NUM0 + 6;

    /** The constant for the keyCode '7'. */
    public final static int KEY_NUM7 = KEY_NUM0 + 7;

    /** The constant for the keyCode '8'. */
    public final static int KEY_NUM8 = KEY_NUM0 + 8;

    /** The constant for the keyCode '9'. */
    public final static int KEY_NUM9 = KEY_NUM0 + 9;

    /** The constant for the keyCode '*' = 42. */
    public final static int KEY_STAR = 42;

    /** The constant for the keyCode '#' = 35. */
    public final static int KEY_POUND = 35;
    
    /**
     * Prefix handed to createComponentName() when the component for this canvas is built.
     */
    private final static String COMPONENT_TYPE = "MIDP_Canvas-";
        
    CanvasAccessor canvasAccessor;
    
    private CanvasProxy theCanvasProxy;
    private CanvasListener theCanvasListener;
    
    private CanvasData canvasData = new CanvasData();
    
    private ActionItem theModel;
    private Window theWindow;
    
    /**
     * Lock and state for all repaint bookkeeping; repaint(), repaintImpl() and serviceRepaints()
     * all synchronize on it.
     */
    private CanvasViewState repaintState = new CanvasViewState(this);

    /**
     * One bit per game action, set on press and cleared on release; e.g. FIRE (8) is bit 0x100.
     */
    int keyStates = 0;
    /**
     * Set on press like keyStates, but never cleared by a release in this class.
     */
    int latchedKeyStates = 0;
    
    /**
     * Constructs a Canvas and binds it to the window of the MIDlet.
     */
    protected Canvas()
    {
        // Must run before the GameCanvas check below, which passes canvasAccessor on.
        initialize(canvasData);

        // Only game canvases make the accessor the owner of the current thread group; the cast
        // fails if that group is not a SystemThreadGroup.
        if (this instanceof GameCanvas)
        {
            ((SystemThreadGroup)Thread.currentThread().getThreadGroup()).
                setOwner(canvasAccessor);
        }
        
        // Fetched after initialize(); getWidth(), getHeight(), repaint() and painting all depend
        // on it.
        theWindow = theMidletInfo.displayInfo.getWindow();
    }
    
    /** {@inheritDoc} */
    public final void repaint()
    {
        // A full repaint covers the whole window bounds.
        repaint(0, 0, theWindow.getBounds().getWidth(), 
            theWindow.getBounds().getHeight());
    };
    
    /** {@inheritDoc} */
    public final void repaint(int x, int y, int width, int height)
    {
        synchronized (repaintState)
        {
            // Requests are dropped while the canvas is not shown, for an empty area, or when the
            // area starts at or past the right or bottom edge.
            if (!canvasData.shown || width <= 0 || height <= 0 ||
                x >= getWidth() || y >= getHeight())
            {
                return;
            }
            
            Rect invalidRect = new Rect(x, y, width, height);
            // Pending requests accumulate into one region until the next paint clears it.
            repaintState.bounds.unionWith(invalidRect);

            // Only the first request after a paint posts to the proxy; later requests just grow
            // the pending region.
            if (!repaintState.dirty)
            {
                repaintState.dirty = true;
                theCanvasProxy.reset();
            }
        }
    }

    /** 
     * Perform the pending repaint immediately. 
     */
    final void repaintImpl()
    {
        // Painting holds the same lock, so repaint() calls from other threads wait until paint()
        // returns.
        synchronized (repaintState)
        {
            // When nothing is pending or the canvas is hidden, the state below is still reset and
            // waiters are still woken.
            if (canvasData.shown && repaintState.dirty)
            {
                Graphics g = new Graphics(theWindow);
                g.setClipRect(repaintState.bounds);

                try
                {
                    // Application exceptions are logged so that the bookkeeping below always runs.
                    paint(g);
                }
                catch (Throwable e)
                {
                    ErrorLogger.handleException(e);
                }
                
                // The clip as left by paint() is passed on to the window.
                theWindow.setClip(g.getClipRect());
            }
        
            repaintState.dirty = false;
            repaintState.bounds.setBounds(0, 0, 0, 0);
            
            // Wakes threads blocked in serviceRepaints().
            if (repaintState.suppressed)
            {
                repaintState.notifyAll();
                repaintState.suppressed =  false;
            }
        }
    }

    /** {@inheritDoc} */
    public final void serviceRepaints()
    {
        synchronized (repaintState)
        {
            if (!canvasData.shown || !repaintState.dirty)
            {
                return;
            }
                        
            // The proxy is bound to the UI thread, so that thread paints inline; waiting there
            // would block the thread that does the paint.
            if (Thread.currentThread() == theMidletInfo.messageQueueThread)
            {
                repaintImpl();
            }
            else
            {
                // wait() releases the repaintState lock, letting repaintImpl() run and notify. An
                // interrupt ends the wait without painting.
                repaintState.suppressed = true;
                try
                {
                    repaintState.wait();
                }
                catch (InterruptedException e)
                {
                    // Stop blocking 
                }
            }
        }
    }

    /** {@inheritDoc} */
    public boolean hasPointerEvents()
    {
        return true;
    }

    /** {@inheritDoc}*/
    public boolean hasPointerMotionEvents()
    {
        return true;
    }

    /** {@inheritDoc}*/
    public boolean hasRepeatEvents()
    {
        return true;
    }

    /** {@inheritDoc}*/
    public boolean isDoubleBuffered()
    {
        return true;
    }
   
    /** {@inheritDoc}*/
    public void setFullScreenMode(boolean fullScreenMode)
    {
        StringProperty loadIdProp = (StringProperty)SystemManager.
            getPropertyManager().getProperty("device.settings.loadid");

        String loadId = loadIdProp.getValue();
    
        // A null, empty or "DEV"-suffixed load id lets the request through; any other value only
        // logs a warning and leaves the mode unchanged.
        if (loadId == null || loadId.length() == 0 || loadId.endsWith("DEV"))
        {
            TraceRegistry.guiInterface.warn(getClass().getName(),
                "setFullScreenMode(boolean)", 
                "API not supported, but allowing on Soft/DEV phones");
            theCanvasProxy.setState(fullScreenMode);
        }
        else
        {
            TraceRegistry.guiInterface.warn(getClass().getName(),
                "setFullScreenMode(boolean)", 
                "API not supported on REL phones");
        }       
    }
    
    /**
     * Handle the full screen mode command.
     *
     * @param fullScreenMode  true, if we opt for full screen display mode, 
     *          false otherwise.
     */
    final void setFullScreenModeImpl(boolean fullScreenMode)
    {
        // An unchanged setting skips the display mode recalculation.
        if (fullScreenMode == ((CanvasData)canvasData).fullScreen)
        {
            return;
        }
        ((CanvasData)canvasData).fullScreen = fullScreenMode;
        updateDisplayMode();
    }
    
    /** This returns the game action associated with the given key code 
      * of the device.
      *
      * @param keyCode device key code
      * @return Game action associated with the key code
      * @throws IllegalArgumentException if no game action can be
      * determined for keyCode
      */
    public int getGameAction(int keyCode)
    {
        // -1 from the mapper means the key has no game action.
        int gameAction = KeyMapper.keyToIndex(keyCode);

        if (gameAction == -1)
        {
            throw new IllegalArgumentException("Invalid Key Code : " + keyCode); 
        }
        
        return gameAction;
    }

    /** This returns the key code associated with a game action.
     *
     * @param gameAction The game action
     * @return The key code specific to the game action
     * @throws IllegalArgumentException If gameAction is not a valid
     * game action 
     */
    public int getKeyCode(int gameAction)
    {
        int keyCode = KeyMapper.indexToKey(gameAction);
        
        // 0 from the mapper means the game action has no key code.
        if (keyCode == 0)
        {
            throw new IllegalArgumentException(); 
        }
        return keyCode;
    }

    /**
     * This returns the textual representation of the key.
     *
     * @param keyCode The key's code
     * @return The name of the key
     * @throws IllegalArgumentException if keyCode is undefined
     */
    public String getKeyName(int keyCode)
    {
        String keyName = KeyMapper.keyName(keyCode);

        if (keyName == null)
        {
            throw new IllegalArgumentException(); 
        }
        return keyName;
    }
    
    /**
     * Gives information about the height of the canvas, in pixels.
     *
     * @return Height of the displayable part of Canvas in pixels.
     */
    @Override
    public int getHeight()
    {
        return theWindow.getBounds().getHeight();
    }

    /**
     * Gives information about the width of the canvas, in pixels.
     *
     * @return Width of the displayable part of Canvas in pixels.
     */
    @Override
    public int getWidth()
    {
        return theWindow.getBounds().getWidth();
    }
    
    /**
     * Called when the pointer is pressed on the device's presentation area.
     * The default implementation of this method is empty. 
     */
    protected void pointerPressed(int x, int y) {}
    
    /**
     * Called when the pointer is released on the device's presentation area. 
     * The default implementation of this method is empty.
     */
    protected void pointerReleased(int x, int y) {}
    
    /**
     * Called when the pointer is being dragged on the device's presentation
     * area. The default implementation of this method is empty.
     */
    protected void pointerDragged(int x, int y) {}    

    /**
     * Called when a key is pressed. The default implentation of this method 
     * is empty. The values of the keys are defined in this class, 
     * or they can be derived with the getGameAction or getKeyCode methods.
     */
    protected void keyPressed(int keyCode) {}

    /** Called when a key is released. */
    protected void keyReleased(int keyCode) {}

    /**
     * Called when a key is repeated (held down). The default implentation 
     * of this method is empty.
     */
    protected void keyRepeated(int keyCode) {}

    /**
     * Called when Canvas is removed from screen.
     */
    protected void hideNotify() {}

    /**
     *  Called when the Canvas is set as current for display.
     */
    protected void showNotify() {}

    /**
     * Called from repaintImpl() with the clip set to the pending region, while repaintState is
     * locked.
     */
    protected abstract void paint(Graphics g);
          
    /** {@inheritDoc} */
    @Override
    void createAccessors()
    {
        super.createAccessors();
        // Created here and later given to the pointer canvas, the key dispatcher and, for a
        // GameCanvas, the thread group.
        canvasAccessor = new CanvasEventListener(this);
    }

    /** {@inheritDoc} */
    @Override
    void createListeners()
    {
        super.createListeners();
        // createProxies() wraps theCanvasListener, so this must already have run.
        theCanvasListener = new CanvasDisplayListener(this);
    }    

    /** {@inheritDoc} */
    @Override
    void createProxies()
    {
        super.createProxies();
        
        CanvasListenerWrapper listenerWrapper = 
            new CanvasListenerWrapper(theCanvasListener);
         
        theCanvasProxy = (CanvasProxy)
            theMidletInfo.messageQueue.createEndpoint
                (listenerWrapper, CanvasListener.family);
        
        // Binds the proxy to the MIDlet's UI thread; serviceRepaints() relies on paints happening
        // on that thread.
        theCanvasProxy.bind(listenerWrapper, theMidletInfo.messageQueueThread); 
        
        // Built only for its effect; the binding object is not kept.
        new MidletSuiteBinding(this, theMidletInfo.messageQueue, theCanvasProxy);
    }   

    /** {@inheritDoc} */
    @Override
    ComponentLink createComponent()
    {
        String componentName = createComponentName(COMPONENT_TYPE);
        // Pointer events from the event source are routed to canvasAccessor.
        PointerCanvas pointerCanvas = new PointerCanvas(theMidletInfo.displayInfo,
                canvasAccessor);
        
        KeyActionDispatcher keyAct;
        ComponentBinding binding = 
            new ComponentBinding(ValueComponent.NULL_COMPONENT, pointerCanvas);
        // Key actions are dispatched to canvasAccessor through a binding with no value component.
        keyAct = new KeyActionDispatcher(binding, canvasAccessor);
        
        theModel = new ActionItem(componentName, theFeature);
        
        return new ComponentLink(theModel,
                keyAct,
                new ComponentId(componentName), 
                theMidletInfo.appProxy);
    }

    /** {@inheritDoc}*/
    @Override
    void processKeyPressed(int keyCode)
    {
        // Throws IllegalArgumentException for a key with no game action, so keyPressed() is not
        // called for such keys.
        int gameAction = getGameAction(keyCode);
        keyStates |= (1 << gameAction);
        // The latched bit stays set after the key is released.
        latchedKeyStates |= (1 << gameAction);

        try
        {
            keyPressed(keyCode);
        }
        catch (Throwable e)
        {
           ErrorLogger.handleException(e);
        }
    }

    /** {@inheritDoc}*/
    @Override
    void processKeyReleased(int keyCode)
    {
        int gameAction = getGameAction(keyCode);
        // Clears the key's bit; e.g. FIRE gives 0xFFFF - 0x100 = 0xFEFF. The mask also clears
        // every bit above 15.
        keyStates &= (0xFFFF-(1 << gameAction));
        try
        {
            keyReleased(keyCode);
        }
        catch (Throwable e)
        {
            ErrorLogger.handleException(e);
        }
    }
    
    @Override
    void processKeyRepeated(int keyCode)
    {
        // Repeats call keyRepeated() only and leave the key state bits alone.
        try
        {
            keyRepeated(keyCode);
        }
        catch (Throwable e)
        {
            ErrorLogger.handleException(e);
        }
    }
        
    /** {@inheritDoc} */
    @Override
    void dispose()
    {
        // The proxy is released before the base class disposes.
        theMidletInfo.messageQueue.releaseEndpoint(theCanvasProxy);
        super.dispose();
    }
    
    /** {@inheritDoc} */
    @Override
    void onAddCommand(Command command)
    {
        // Adding or removing commands can change the full screen display mode.
        updateDisplayMode();
    }

    /** {@inheritDoc} */
    @Override
    void onRemoveCommand(Command command)
    {
        updateDisplayMode();
    }

    /** {@inheritDoc} */
    @Override
    void onTickerChanged()
    {
        updateDisplayMode();
    }

    /** {@inheritDoc} */
    @Override
    void onShow()
    {
        try
        {
            // Checked before super.onShow(), so a canvas that is already shown gets no second
            // showNotify().
            if (!isShown())
            {
                showNotify();
            }
        }
        catch (Throwable e)
        {
            ErrorLogger.handleException(e);
        }
        
        super.onShow();
        // Must follow super.onShow(); repaint() does nothing while canvasData.shown is false.
        repaint();
    }   
    
    /** {@inheritDoc} */
    @Override
    void onHide()
    {
        // hideNotify() runs after the base class has handled hiding; its exceptions are only
        // logged.
        super.onHide();
        
        try
        {
            hideNotify();
        }
        catch (Throwable e)
        {
            ErrorLogger.handleException(e);
        }
    }
  
    /** Handle the display mode update. */
    private void updateDisplayMode()
    {
        // Stays 0 unless full screen; otherwise 1 with a ticker, 2 with commands but no ticker, 3
        // with neither.
        int theNewDisplayMode = 0;
        
        if (((CanvasData)canvasData).fullScreen)
        {
            if (canvasData.ticker == null)
            {
                if (canvasData.commands.size() == 0)
                {
                    theNewDisplayMode = 3;
                }
                else
                {
                    theNewDisplayMode = 2;
                }
            }
            else
            {
                theNewDisplayMode = 1;
            }
        }
    
        // Size and handler updates happen only when the mode actually changes.
        if (theNewDisplayMode != canvasData.displayMode)
        {
            canvasData.displayMode = theNewDisplayMode;
            
            Rect theDisplayRect = null;
            
            if (null == canvasData.display)
            {
                // Without a handler, the full window bounds are used as the display area.
                theDisplayRect = theWindow.getBounds();
            }
            else
            {
                theDisplayRect = 
                    canvasData.display.getDisplayRect(
                        canvasData.displayMode);
            }
            
            // The handler learns of the change only while the canvas is shown, but the size change
            // below is always processed.
            if (isShown() && null != canvasData.display)
            {
                canvasData.display.displayModeChanged(
                    this, 
                    canvasData.displayMode);
            }
            
            // Reports the size of the new display area for the new mode.
            processSizeChanged(
                theDisplayRect.getWidth(), 
                theDisplayRect.getHeight());
       
            if (isShown())
            {
                repaint();
            }
        }
    }
}
