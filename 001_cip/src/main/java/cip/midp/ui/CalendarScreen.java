/*
 * The view of a DateField in a Form: a month grid for DATE, a time spinner for TIME, both stacked
 * for DATE_TIME (CalendarComponent). It hands layout, painting, traversal, selection and pointer
 * input to the part in focus, and gives the parts the field's data, icons and calendars.
 */
package cip.midp.ui;

import java.util.Calendar;
import java.util.Date;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.g3.display.Callback;
import cip.g3.display.Container;
import cip.g3.display.ModeSkin;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Widget;
import cip.midp.form.ControlItem;
import cip.midp.form.MidletWindowProvider;

public class CalendarScreen extends ControlItem
{
    public static final Callback upIcon = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).incrementIcon;
    public static final Callback downIcon = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).decrementIcon;
    public static final Callback clockIcon = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).singleIcon;

    /** The face drawn behind the parts. */
    public final Callback background;

    /** The feature of the field; its data is the DateFieldData. */
    public final AppEvent dataItem;

    private final CalendarComponent[] parts;
    private int activeField;

    public CalendarScreen(String name, DataProvider dataProvider, AppEvent item)
    {
        super(name, dataProvider, item);
        dataItem = item;
        background = ((ModeSkin) value).colorFace;
        int mode = data().mode;
        if (mode == 1)
            parts = new CalendarComponent[] { new CalendarGridView(this) };
        else if (mode == 2)
            parts = new CalendarComponent[] { new TimeSpinnerView(this) };
        else
            parts = new CalendarComponent[] { new CalendarGridView(this), new TimeSpinnerView(this) };
    }

    private DateFieldData data()
    {
        return (DateFieldData) dataItem.getData();
    }

    public AppEvent getItem()
    {
        return dataItem;
    }

    /** @return a calendar in the field's time zone */
    public Calendar newCalendar()
    {
        return data().zone == null ? Calendar.getInstance() : Calendar.getInstance(data().zone);
    }

    /** The user changed the date: the Form's ItemStateListener is told. */
    public void notifyChanged()
    {
        fireStateChanged();
    }

    public void requestRedraw()
    {
        notifyUpdate();
    }

    /** The size of a part changed: the Form lays the field out again. */
    public void requestUpdate()
    {
        data().accessor.invalidate();
    }

    /** @param field 0 for the first part (date), 1 for the second (time) */
    public void setActiveField(int field)
    {
        activeField = Math.min(field, parts.length - 1);
    }

    public void setSelectedDate(Date date)
    {
        data().selectedDate = date;
    }

    /** Shows the text (the month in view) as the title of the Form. */
    public void setTitle(String title)
    {
        if (data().renderState != null)
            data().renderState.setLabel(title);
    }

    /** The part in focus is to be seen whole: its rectangle in the item, {x, y, width, height}, is the visible one. */
    public void updateTraversal(int[] vec)
    {
        Rect part = partBounds(new Rect(0, 0, data().actualWidth, data().actualHeight), activeField);
        vec[0] = part.getX();
        vec[1] = part.getY();
        vec[2] = part.getWidth();
        vec[3] = part.getHeight();
    }

    @Override
    public boolean isActive()
    {
        return super.isActive();
    }

    public void drawIcon(Rect bounds, Callback icon, Container container)
    {
        drawTiles(bounds, icon, container);
    }

    @Override
    protected Widget[] createSprites()
    {
        Widget[] all = new Widget[0];
        for (int i = 0; i < parts.length; i++)
        {
            Widget[] w = parts[i] instanceof CalendarGridView ? ((CalendarGridView) parts[i]).createItems()
                    : ((TimeSpinnerView) parts[i]).createItems();
            Widget[] joined = new Widget[all.length + w.length];
            System.arraycopy(all, 0, joined, 0, all.length);
            System.arraycopy(w, 0, joined, all.length, w.length);
            all = joined;
        }
        return all;
    }

    @Override
    public void startAction(int width, int height)
    {
        int total = 0;
        for (int i = 0; i < parts.length; i++)
        {
            parts[i].setBounds(width, height);
            total += parts[i].getHeight(width);
        }
        DateFieldData data = data();
        data.minHeight = total;
        data.minWidth = width;
        if (!data.heightLocked)
            data.prefHeight = total;
        if (!data.widthLocked)
            data.prefWidth = width;
    }

    @Override
    public int measureHeight(int width)
    {
        int total = 0;
        for (int i = 0; i < parts.length; i++)
            total += parts[i].getHeight(width);
        return total;
    }

    /** @return the rectangle of part i inside the item's bounds */
    private Rect partBounds(Rect bounds, int i)
    {
        int y = bounds.getY();
        for (int j = 0; j < i; j++)
            y += parts[j].getHeight(bounds.getWidth());
        return new Rect(bounds.getX(), y, bounds.getWidth(), parts[i].getHeight(bounds.getWidth()));
    }

    @Override
    protected void setLayoutBounds(Rect bounds)
    {
        for (int i = 0; i < parts.length; i++)
            parts[i].layoutChildren(partBounds(bounds, i));
    }

    @Override
    public void renderContent(Container window, Rect area, Rect clip)
    {
        for (int i = 0; i < parts.length; i++)
            parts[i].paint(window, partBounds(area, i), clip);
    }

    @Override
    public boolean measure(int dir, int width, int height, int[] visible)
    {
        boolean kept = parts[activeField].traverse(dir, width, height, visible);
        if (!kept && (dir == 6 || dir == 1) && parts.length > 1)
        {
            int next = activeField + (dir == 6 ? 1 : -1);
            if (next >= 0 && next < parts.length)
            {
                activeField = next;
                return parts[activeField].traverse(0, width, height, visible);
            }
        }
        return kept;
    }

    @Override
    public void onSelect()
    {
        parts[activeField].commit();
        notifyChanged();
    }

    @Override
    public void onClear()
    {
        for (int i = 0; i < parts.length; i++)
            parts[i].reset();
    }

    @Override
    public void onPointerPressed(Point point, boolean inside)
    {
        parts[activeField].pointerPressed(point, !inside);
    }

    @Override
    public void onPointerReleased(Point point, boolean inside)
    {
        parts[activeField].pointerReleased(point, !inside);
    }

    @Override
    public void onPointerTap(Point point)
    {
        parts[activeField].pointerClicked(point);
    }

    @Override
    protected void onSelectValue(Object value)
    {
        super.onSelectValue(value);
        for (int i = 0; i < parts.length; i++)
            parts[i].setDate(data().selectedDate);
    }
}
