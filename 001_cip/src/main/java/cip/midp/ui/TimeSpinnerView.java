/*
 * Shows a date row and a time row, one or both depending on data.mode, and lets the user step the
 * active row by a day or a minute with traversal keys or with taps beside the row. Every change
 * goes straight into the screen's DateFieldData.selectedDate, and paint re-reads that value through
 * setDate each time, so the widgets never keep their own copy. activeField picks the row (0 for
 * minuteField, 1 for hourField), and keyHeld makes the first vertical traversal after reset only
 * pick a row. createItems must run before the other methods because it creates the widgets and
 * workCal.
 */
package cip.midp.ui;

import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.IconWidget;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.g3.display.Widget;
import cip.logger.LogLevel;
import cip.pool.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * View with a label, a date row and a time row.  The active row is
 * highlighted and its value is changed with arrows on either side.
 */
class TimeSpinnerView implements CalendarComponent {
	final CalendarScreen screen;
	
    private TextWidget headerLabel;
    /**
     * Shows the time of day from DateUtils.formatTimeOfDay; it is the row selected by activeField
     * 1 and shown in modes 2 and 3.
     */
    private TextWidget hourField;
    /**
     * Shows the long date from DateUtils.formatLongDate; it is the row selected by activeField 0
     * and shown in modes 1 and 3.
     */
    private TextWidget minuteField;
    private IconWidget upButton;
    private IconWidget downButton;
    /**
     * Scratch calendar holding the last non-null date passed to setDate.
     */
    private Calendar workCal;
    int activeField;
    /**
     * False until the first traversal after reset; while false, a vertical key only selects a row.
     */
    private boolean keyHeld;

    public TimeSpinnerView(CalendarScreen screen) {
    	this.screen = screen;
        headerLabel = null;
        hourField = null;
        minuteField = null;
        upButton = null;
        downButton = null;
        activeField = 0;
        keyHeld = false;
    }

    public Widget[] createItems() {
        headerLabel = new TextWidget(screen, null, CalendarScreen.emptyBounds, 
                "", 1, 0, ColorValue.BLACK, 
                screen.defaultFont);
                
        hourField = new TextWidget(screen, null, CalendarScreen.emptyBounds, "", 
                2, 0, ColorValue.BLACK, 
                screen.secondaryFont);
                
        minuteField = new TextWidget(screen, null, CalendarScreen.emptyBounds, "", 
                2, 0, ColorValue.BLACK, 
                screen.secondaryFont);
                
        upButton = new IconWidget(screen, null, 
                new Rect(0, 0, CalendarScreen.upIcon.getWidth(), 
                        CalendarScreen.upIcon.getHeight()), 
                null, CalendarScreen.upIcon, Point.ORIGIN);
        downButton = new IconWidget(screen, null, 
                new Rect(0, 0, CalendarScreen.downIcon.getWidth(),
                        CalendarScreen.downIcon.getHeight()), 
                null, CalendarScreen.downIcon, Point.ORIGIN);

        DateFieldData data = (DateFieldData) screen.
                dataItem.getData();
                
        workCal = screen.newCalendar();
        // Fills both rows with text now so their sizes are known when setBounds and layoutChildren
        // measure them.
        setDate(data.selectedDate);
        return new Widget[] { headerLabel, hourField, minuteField, 
        		upButton, downButton };
    }

    @Override
    public void setBounds(int width, int height) {
        DateFieldData data = (DateFieldData) screen.getItem().getData();
        // A colon is appended only to a non-empty label, so an empty label takes no space in
        // layoutChildren.
        headerLabel.setText((data.label != null && 
        		!data.label.equals("")) ? data.label + ":" : "");
        
        setDate(data.selectedDate);
        
        data.minWidth = width;
        data.width = width;

        // Example: with a 12 px label and 14 px rows, mode 3 gives 12 + 14 + 14 + 16 + 10 = 66 and
        // the other modes 12 + 14 + 8 + 10 = 44; the final 10 covers the 5 px inset on each side
        // in layoutChildren.
        int m = headerLabel.getTextSize().getY();

        // Height grows with the number of rows shown
        if (data.mode == 3) {
            m += hourField.getTextSize().getY() + minuteField.getTextSize().getY() + 8 + 8;
        } else {
            m += hourField.getTextSize().getY();
            m += 4 + 4;
        }
        m += 10;
        data.minHeight = m;
        
        // The height is first raised to the minimum and then capped at the offered height, so an
        // offer below the minimum wins; a non-expandable item always ends at the minimum.
        if (data.height < data.minHeight) {
            data.height = data.minHeight;
        }
        
        if (data.height > height) {
            data.height = height;
        }
        if (!data.expandable)
            data.height = data.minHeight;
    }

    @Override
    public int getHeight(int w) {
        DateFieldData data = (DateFieldData) screen.getItem().getData();
        return data.minHeight;
    }

    @Override
    public void layoutChildren(Rect bounds) {
        // The 5 px inset on each side matches the 10 px that setBounds adds to the minimum height.
        bounds.inset(5);
        DateFieldData data = (DateFieldData) screen.getItem().getData();
        Rect labelBounds = new Rect(bounds);
        Rect hourBounds = new Rect(bounds);
        Rect minuteBounds = new Rect(bounds);

        if (!headerLabel.getText().equals("")) {
            // All fields are below label
            minuteBounds.translateY(headerLabel.getTextSize().getY());
            hourBounds.translateY(headerLabel.getTextSize().getY());
        }
        headerLabel.setBounds(labelBounds);
        
        // The indent leaves room for an arrow icon plus 2 px on each side of it.
        int spokeLength = CalendarScreen.upIcon.getWidth() + 2 + 2;
        
        // All rows are indented to leave room for the arrows
        minuteBounds.translateX(spokeLength);
        hourBounds.translateX(spokeLength) ;
        
        minuteBounds.translateY(4);
        hourBounds.translateY(4);
        // Both rows get the wider of the two widths so their arrows line up.
        int hw = hourField.getWidth();
        int mw = minuteField.getWidth();
        if(hw > mw) {
           mw = hw; 
        }

        minuteBounds.setWidth(mw);
        hourBounds.setWidth(mw);

        // In date and time mode the time row goes below the date row
        if (data.mode == 3) { 
            // The time row is pushed down by the date row's height plus 8 px of spacing.
            hourBounds.translateY(minuteField.getPreferredSize().getY() + 4 + 4);
        }
        
        // Only truncate the label height after calculating the start of the
        // field value.
        labelBounds.setHeight(headerLabel.getTextSize().getY());
        minuteBounds.setHeight(minuteField.getTextSize().getY());
        hourBounds.setHeight(hourField.getTextSize().getY());

        headerLabel.setBounds(labelBounds);
        minuteField.setBounds(minuteBounds);
        hourField.setBounds(hourBounds);
    }

    @Override
    public void paint(Container container, Rect bounds, Rect clip) {
        DateFieldData data = (DateFieldData) screen.getItem().getData();

        // Text is refreshed from the stored date on every paint, so changes made elsewhere show up
        // without a separate update.
        setDate(data.selectedDate);

        if (screen.isActive()) {
            // The screen and non-screen bounds of the same row are taken: the screen bounds place
            // the highlight, the local bounds place the arrows.
            Rect selectedBounds = activeField == 1 ? 
                hourField.getScreenBounds() : minuteField.getScreenBounds(); 
            Rect selectedFieldBounds = activeField == 1 ?
                hourField.getBounds() : minuteField.getBounds();
            if (data.mode == 3) {
                screen.drawIcon(bounds, CalendarScreen.clockIcon, container);
                Rect b = new Rect(selectedBounds);
                b.outset(4);
                b.setX(bounds.getX());
                b.setWidth(bounds.getWidth());
                // In mode 3 only a strip behind the active row, 4 px taller on each side and as
                // wide as the whole item, is filled; with a single row the whole item is filled.
                container.getGraphics().drawFill(Skin.colorText, b, clip, 0);
            } else {
                container.getGraphics().drawFill(Skin.colorText, bounds, clip, 0);
            }
            // The up icon ends 2 px left of the active row and the down icon starts 2 px right of
            // it, inside the indent left by layoutChildren.
            Rect box = new Rect(selectedFieldBounds);
            box.translateX(-CalendarScreen.upIcon.getWidth() - 2);
            upButton.setBounds(box);

            upButton.setSelected(false);
            box = new Rect(selectedFieldBounds);
            box.translateX(selectedFieldBounds.getWidth() + 2);
            downButton.setBounds(box);

            downButton.setSelected(false);
        } else {
            if (data.mode == 3) {
                screen.drawIcon(bounds, CalendarScreen.clockIcon, container);
            } else {
                screen.background.drawClipped(bounds, container.getGraphics(),
                bounds.getPosition(), Point.ORIGIN, clip, 0);
            }
        }

        if (!headerLabel.getText().equals(""))
            headerLabel.setSelected(false);

        // Each visible row gets the clock icon drawn behind it, 2 px larger than the row, before
        // its text.
        if (data.mode == 2 || data.mode == 3) {
            Rect b = new Rect(hourField.getScreenBounds());
            b.outset(2);
            screen.drawIcon(b, CalendarScreen.clockIcon, container);
            // Row text is only drawn when a date is stored.
            if (data.selectedDate != null) {
                hourField.redraw();
            }
        }
        if (data.mode == 1 || data.mode == 3) {
            Rect b = new Rect(minuteField.getScreenBounds());
            b.outset(2);
            screen.drawIcon(b, CalendarScreen.clockIcon, container);
            if (data.selectedDate != null) {
                minuteField.redraw();
            }
        }
    }


    /**
     * Directions 1 and 6 change the active row, 2 and 5 step the value of
     * the active row down or up.  Direction 0 activates the date row, or
     * the time row in mode 2.
     */
    @Override
    public boolean traverse(int dir, int secondary, int count, int[] vec) {
        boolean consumed = false;
        DateFieldData data = (DateFieldData) screen.getItem().getData();

        switch (dir) {
            case 0:
                keyHeld = true;
                consumed = true;
                activeField = data.mode == 2 ? 1 : 0;
                break;

            case 1:
                // The first vertical key after reset only picks a row: direction 1 picks the time
                // row unless mode is 1, and direction 6 picks the date row unless mode is 2.
                if (!keyHeld) {
                    keyHeld = true;
                    activeField = data.mode == 1 ? 0 : 1;
                    consumed = true;
                } else if (activeField == 1 && 
                        (data.mode == 3)) {
                    // Later keys move between rows only in mode 3; in any other case the key is
                    // left unconsumed so the caller can move focus.
                    activeField = 0;
                    consumed = true;
                }
                break;

            case 6:
                if (!keyHeld) {
                    keyHeld = true;
                    activeField = data.mode == 2 ? 1 : 0;
                    consumed = true;
                } else if (activeField == 0 && 
                        (data.mode == 3)) {
                    activeField = 1;
                    consumed = true;
                }
                break;

            case 2:
                decrementValue(activeField);
                // A null stored date becomes the current time on the first step; the new value is
                // then passed to setSelectedDate and notifyChanged on the screen.
                screen.setSelectedDate(data.selectedDate);
                screen.notifyChanged();
                consumed = true;
                break;

            case 5:
                incrementValue(activeField);
                screen.setSelectedDate(data.selectedDate);
                screen.notifyChanged();
                consumed = true;
                break;
            default:
                if (MidpLcduiLog.isLoggable(LogLevel.WARN)) {
                    MidpLcduiLog.debugInterface.debug(
                            getClass().getName(), "?",
                        "DFD-MV::traverse--(Cannot Handle direction:" + dir +
                        ")\n");
                }
        }
        // The screen is told about every traversal, consumed or not.
        screen.updateTraversal(vec);
        return consumed;
    }

    /**
     * Depending on the active field, either add 1 day or add 1 minute to
     * the selected date.  The minute wraps from 23:59 to 00:00 of the same day.
     * @param activeField 0 for the date row, 1 for the time row
     */
    private void incrementValue(int activeField) {
        DateFieldData data = (DateFieldData) screen.getItem().getData();
        
        // A missing date becomes the current time instead of being stepped.
        if (data.selectedDate == null) {
            data.selectedDate = new Date();
        } else if (activeField == 0) {
            // Day steps keep the time of day.
            data.selectedDate = shiftDay(data.selectedDate, 86400000L);
        } else {
            workCal.setTime(data.selectedDate);
            // Example: 23:59 becomes 00:00 of the same day, not of the next day, while 10:15 just
            // gains 60000 ms.
            if (workCal .get(Calendar.MINUTE) == 59 && 
            		workCal.get(Calendar.HOUR_OF_DAY) == 23) {
                workCal.set(Calendar.MINUTE, 0);
                workCal.set(Calendar.HOUR_OF_DAY, 0);
                data.selectedDate = workCal.getTime();
            } else {
                data.selectedDate = new Date(data.selectedDate.getTime() +
                        60000L);
            }
        }        
    }
    
    /**
     * Depending on the active field, either subtract 1 day or subtract
     * 1 minute from the selected date.  The minute wraps from 00:00 to 23:59
     * of the same day.
     * @param activeField 0 for the date row, 1 for the time row
     */
    private void decrementValue(int activeField) {
        DateFieldData data = (DateFieldData) screen.getItem().getData();

        if (data.selectedDate == null) {
            data.selectedDate = new Date();
        } else if (activeField == 0) {
            data.selectedDate = shiftDay(data.selectedDate, -86400000L);
        } else {
            workCal.setTime(data.selectedDate);
            // Example: 00:00 becomes 23:59 of the same day, while any other time loses 60000 ms.
            if (workCal.get(Calendar.MINUTE) == 0 && workCal.get(Calendar.HOUR_OF_DAY) == 0) {
                workCal.set(Calendar.MINUTE, 59);
                workCal.set(Calendar.HOUR_OF_DAY, 23);
                data.selectedDate = workCal.getTime();
            } else {
                data.selectedDate = new Date(
                    data.selectedDate.getTime() -
                    60000L);
            }
        }        
    }

    private Date shiftDay(Date date, long delta) {
        workCal.setTime(date);
        int hour = workCal.get(Calendar.HOUR_OF_DAY);
        workCal.set(Calendar.HOUR_OF_DAY, 12);
        workCal.setTime(new Date(workCal.getTime().getTime() + delta));
        workCal.set(Calendar.HOUR_OF_DAY, hour);
        return workCal.getTime();
    }

    @Override
    public void reset() {
        // The next vertical traversal selects a row again instead of moving between rows.
        keyHeld = false;
    }

    @Override
    public void pointerPressed(Point point, boolean isOverQuietZone) {
        handlePointer(point, isOverQuietZone, true);
    }

    @Override
    public void pointerReleased(Point point, boolean isOverQuietZone) {
        handlePointer(point, isOverQuietZone, false);
    }

    @Override
    public void pointerClicked(Point point) {
        DateFieldData data = (DateFieldData) screen.getItem().getData();
        Rect hourBnd = hourField.getBounds();
        Rect minuteBnd = minuteField.getBounds();

        // A tap on a visible row activates it both here and in the screen through setActiveField,
        // without changing the value.
        if ((data.mode == 2 || data.mode == 3) && 
            hourBnd.contains(point)) {
            activeField = 1;
            screen.setActiveField(1);
        } else if ((data.mode == 1 || data.mode == 3) && 
                minuteBnd.contains(point)) {
            activeField = 0;
            screen.setActiveField(0);
        }
    }

    /**
     * _switch carries isOverQuietZone, and vertical is true for a press and false for a release. A
     * press or release on a visible row makes it active; only a release outside both rows and off
     * the quiet zone steps the active row, a minute for the time row or a day for the date row, as
     * chosen by isRightOf and isLeftOf of that row's bounds. The change goes straight into
     * data.selectedDate, is passed to setSelectedDate and notifyChanged, and a redraw is requested.
     */
    private void handlePointer(Point point, boolean _switch, boolean vertical) {
        boolean updateValue = false;
        DateFieldData data = (DateFieldData) screen.getItem().getData();
        Rect hourBnd = hourField.getBounds();
        Rect minuteBnd = minuteField.getBounds();
        
        // change active field - time row or date row
        if ((data.mode == 2 || data.mode == 3) && 
                hourBnd.contains(point)) {
            activeField = 1;
            updateValue = true;
        } else if ((data.mode == 1 || data.mode == 3) && 
                minuteBnd.contains(point)) {
            activeField = 0;
            updateValue = true;
        } else if (!_switch && !vertical) {
            if (activeField == 1) {
                if (hourBnd.isRightOf(point)) {
                    incrementValue(1);
                    updateValue = true;
                } else if (hourBnd.isLeftOf(point)) {
                    decrementValue(1);
                    updateValue = true;
                }
            } else {
                if (minuteBnd.isRightOf(point)) {
                    incrementValue(0);
                    updateValue = true;
                } else if (minuteBnd.isLeftOf(point)) {
                    decrementValue(0);
                    updateValue = true;
                }   
            }
            if (updateValue) {
                screen.setSelectedDate(data.selectedDate);
                screen.notifyChanged();
            }
        }
        if (updateValue) {
            screen.requestRedraw();
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        // no-op
    }

    @Override
    public void keyReleased(int keyCode) {
        // no-op
    }

    @Override
    public void previousMonth() {
        // no-op
    }

    @Override
    public void nextMonth() {
        // no-op
    }

    @Override
    public void setDate(Date newDate) {
        // A null date leaves workCal as it was and puts the text VALUE NOT SET in both rows.
        if (newDate != null) {
            workCal.setTime(newDate);
        }
        String hour = (newDate == null ? "VALUE NOT SET" : 
            DateUtils.formatTimeOfDay(workCal, false, true)); 
        String minute = (newDate == null ? "VALUE NOT SET" : 
            DateUtils.formatLongDate(workCal, true));

        // Only widen rows as needed, so the row widths do not jump as
        // values change.
        int w1 = hourField.getFont().measure(hour).getX();
        int w2 = minuteField.getFont().measure(minute).getX();
        
       // Both rows get the width of the wider text, and widths only grow: with texts of 40 and 70
       // px, a 60 px row is widened to 70 while an 80 px row is left alone.
       int x = w1 > w2 ? w1 : w2;
        Rect b = hourField.getBounds();
        if (b.getWidth() < x) {
            b.setWidth(x);
            hourField.setBounds(b);
        }
        b = minuteField.getBounds();
        if (b.getWidth() < x) {
            b.setWidth(x);
            minuteField.setBounds(b);
        }
        // The texts are set after the widths so the new text never lands in a row too narrow for
        // it.
        hourField.setText(hour);
        minuteField.setText(minute);

    }

    @Override
    public void commit() {
        // no-op
    }
}
