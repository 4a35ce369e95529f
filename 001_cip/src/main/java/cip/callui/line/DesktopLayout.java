package cip.callui.line;

import cip.app.AppEvent;
import cip.pool.PropertyList;
import callui.CallUiLog;
import cip.cfg.KeyMap;
import cip.comp.ComponentBase;
import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.Container;
import cip.g3.display.DisplayLayout;
import cip.g3.display.Point;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Resource;
import cip.g3.display.Skin;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.setg.DesktopProperty;
import cip.system.SystemManager;

/**
 * Draws the desktop background and the slots in use, and redraws them when the desktop setting
 * changes.
 */
public final class DesktopLayout extends DisplayLayout
    implements IPropertyListener
{
    private PropertyList layoutCache;
    /**
     * Positions in the order they were added. Only the first slotCount entries are valid, and
     * capacity is KeyMap.getIndexCount().
     */
    private int slotIndices[];
    private int slotCount;
    /**
     * Number of visible slots. Positions at or above this have no ViewState.
     */
    private final int maxSlots;
    /** The window the slots are laid out in. */
    private final Container callback = Skin.lineWindow;
    /** Layout records of the visible slots. */
    private ViewState slots[];

    public DesktopLayout(DataProvider componentcontroller, AppEvent appevent)
    {
        super(componentcontroller, appevent);
        layoutCache = new PropertyList();
        slotIndices = new int[KeyMap.getTotalCapacity()];
        slotCount = 0;
        maxSlots = KeyMap.getMaxSlots();
    }

    @Override
    public void onDetach()
    {
        callback.setVisible(false);
    }

    @Override
    protected void onInitialize()
    {
        // Skin.getMenuRowBounds() must return at least maxSlots rectangles.
        slots = new ViewState[maxSlots];
        Rect arect[] = Skin.getMenuRowBounds();
        // the rows lie on the screen; the slots take them in the line window's own coordinates
        for(int i = 0; i < maxSlots; i++)
            slots[i] = new ViewState(new Rect(arect[i]).translateY(-callback.getBounds().getY()), callback);

        // The background is drawn first, so the later redraw shows it under the slots.
        Skin.screenBuffer.draw(callback.getLocalBounds(), callback.getCanvas(), Point.ORIGIN, 0);
        try
        {
            SystemManager.getPropertyManager().addListener(this, "device.settings.desktop");
        }
        catch(PropertyException propertyexception)
        {
            // If listening fails, the layout still draws but no longer follows desktop changes.
            if(CallUiLog.isLevelEnabled(LogLevel.DEBUG))
                CallUiLog.loggerFactory.debug(getClass().getName(), "?", "Could not create listener for device.settings.desktop");
        }
        // the labels of the slots in use (the page comes back after a call) are drawn again over it
        callback.refresh();
    }

    @Override
    protected void onReset()
    {
        // With slotCount at 0, the propertyChanged call below redraws only the background.
        slotCount = 0;
        slots = new ViewState[0];
        try
        {
            SystemManager.getPropertyManager().removeListener(this, "device.settings.desktop");
            IntegerProperty integerproperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.system.systemstate");
            // The desktop is redrawn at once only when the system-state property equals 3.
            if(integerproperty.getValue() == 3)
            {
                DesktopProperty desktopproperty = (DesktopProperty)SystemManager.getPropertyManager().getProperty("device.settings.desktop");
                propertyChanged(desktopproperty);
            }
        }
        catch(PropertyException propertyexception) { }
    }

    @Override
    public void onLayout()
    {
    }

    @Override
    public void onStart()
    {
    }

    @Override
    protected void onStop()
    {
    }

    @Override
    protected void onUpdate()
    {
    }

    @Override
    public void onDataChanged(Object obj)
    {
    }

    @Override
    public void onSlotChanged(ViewState viewstate)
    {
    }

    @Override
    public boolean isFocusable()
    {
        return false;
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }

    /**
     * i must be below slots.length.
     */
    void drawSlot(int i)
    {
        ViewState viewstate = slots[i];
        Container container = (Container)viewstate.container;
        Rect rect = new Rect((Rect)viewstate.bounds, container.getBounds().getPosition()); // the row on the screen
        Point point = rect.getLocation();
        Skin.screenBuffer.drawBackgroundRegion(rect, container.getBounds(), point, 1024);
    }

    void addSlot(int i, ComponentBase componentbase)
    {
        // The position is recorded even when it is not visible, so slotCount counts hidden
        // positions too.
        slotIndices[slotCount] = i;
        slotCount++;
        if(CallUiLog.isLevelEnabled(LogLevel.DEBUG))
        {
            String s = "CallUI - add() position " + i;
            if(CallUiLog.isLoggable(s))
                CallUiLog.loggerFactory.debug(getClass().getName(), "?", s);
        }
        // Positions beyond the visible slots are only marked dirty
        if(i < maxSlots)
        {
            drawSlot(i);
            componentbase.setRecord(slots[i]);
        } else
        {
            componentbase.markDirty();
        }
    }

    void removeSlot(AppEvent appevent)
    {
        // Drops the most recently added position, whichever slot is meant. Extra calls never take
        // the count below zero.
        if(slotCount > 0)
            slotCount--;
        try
        {
            DesktopProperty desktopproperty = (DesktopProperty)SystemManager.getPropertyManager().getProperty("device.settings.desktop");
            Skin.drawBackground((Resource)desktopproperty.getResource());
            // The background is repainted first so that removed slots disappear, then every
            // remaining visible position is redrawn.
            for(int i = 0; i < slotCount; i++)
                if(slotIndices[i] < maxSlots)
                    drawSlot(slotIndices[i]);

        }
        catch(PropertyException propertyexception)
        {
            if(CallUiLog.isLevelEnabled(LogLevel.ERROR))
                CallUiLog.loggerFactory.error(getClass().getName(), "?", "Could not get property device.settings.desktop");
        }
        // A redraw is requested even when the property lookup failed.
        callback.present();
        // the soft keys and prompt are drawn again over the background, as in propertyChanged
        R2d.getInstance().refresh();
    }

    @Override
    public void propertyChanged(Property property)
    {
        // The background must come before the slots, or it would cover them. Positions at or above
        // maxSlots are skipped.
        Skin.drawBackground((Resource)((DesktopProperty)property).getResource());
        // As in onInitialize, the line window gets the new background under its slots while this
        // layout is attached (the idle page in front); a call's page there keeps its rows, and the
        // idle page gets it in onInitialize when it comes back.
        if(isBusy())
            Skin.screenBuffer.draw(callback.getLocalBounds(), callback.getCanvas(), Point.ORIGIN, 0);
        for(int i = 0; i < slotCount; i++)
            if(slotIndices[i] < maxSlots)
                drawSlot(slotIndices[i]);

        // the slots' labels are drawn again over it
        if(isBusy())
            callback.refresh();
        // The soft keys and prompt drawn on the screen are drawn again over the new background.
        R2d.getInstance().refresh();
    }

    @Override
    public void propertyAdded(Property property)
    {
    }

    @Override
    public void propertyRemoved(Property property)
    {
    }
}
