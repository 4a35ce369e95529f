/*
 * Model of a DateField: input mode, time zone and selected date, and the size its CalendarScreen
 * view computed. The accessor lets the view ask the Form for a new layout.
 */
package cip.midp.ui;

import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Item;

import cip.app.AppDescriptor;
import cip.comp.DataProvider;
import cip.midp.form.ControlItem;

public class DateFieldData extends ItemData
{
    public final DateFieldAccessor accessor;

    /** DateField.DATE, TIME or DATE_TIME. */
    public int mode;

    /** The time zone, or null for the default one. */
    public TimeZone zone;

    /** The date, or null when none is set. */
    public Date selectedDate;

    /** The size of the last layout; when not expandable the height stays at the minimum. */
    public int width, height;
    public boolean expandable;

    public DateFieldData(String label, DateFieldAccessor accessor, int mode, TimeZone zone, Item item)
    {
        super(item, label);
        this.accessor = accessor;
        this.mode = mode;
        this.zone = zone;
    }

    @Override
    public ControlItem createPeer(DataProvider dataProvider)
    {
        return new CalendarScreen(makeUniqueName("DateField"), dataProvider, new AppDescriptor(label, true, 0, this));
    }
}
