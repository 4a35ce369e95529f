/*
 * Draws a month grid and moves a cursor date through it in response to traversal, digit keys, '#'
 * and '*' keys and pointer input. createItems builds the widgets and the three calendars and must
 * run before layout, paint or input. selectedCal holds the stored date that gets a highlight,
 * displayCal is the cursor date shown in the title and the month shown in the grid, and workCal is
 * scratch space for painting. paint records the millisecond start of the grid, which selectAtPoint
 * later uses to turn a tap into a date. Typed digits collect in typedDigits and are applied by a
 * one second timer through CalendarTimeoutListener, and commit copies the cursor date back into
 * the screen's DateFieldData.
 */
package cip.midp.ui;

import cip.midp.form.MidletWindowProvider;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.IconWidget;
import cip.g3.display.ModeSkin;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.SkinFont;
import cip.g3.display.TextWidget;
import cip.g3.display.Widget;
import cip.logger.LogLevel;
import cip.midp.midlet.MIDletContext;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.SystemThreadGroup;
import cip.system.Timer2;
import cip.system.TimerListener;
import cip.pool.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Month view of the date field.  A title shows the month and year, with
 * arrows on either side to change the month.  Below it are a weekday header
 * row and a grid of 7 columns (days of week) by 6 rows (weeks).  The grid is
 * drawn with a single text widget that is moved from cell to cell.
 */
class CalendarGridView implements CalendarComponent {
	/**
	 * Owning screen; gives access to the DateFieldData, the calendar factory, the icons and redraw
	 * requests.
	 */
	final CalendarScreen screen;
	
    /**
     * Grid background graphic; its canvas size fixes the size and position of the whole day grid.
     */
    private final Callback cellStyles;
    /**
     * Marker for the cursor day of displayCal, drawn one pixel inside its cell.
     */
    private final Callback currentDayStyle;
    /**
     * Marker for the cell whose day matches selectedCal.
     */
    private final Callback selectedDayStyle;
    private final int cellWidth;
    private final int cellHeight;
    private final SkinFont titleFont;
    private final SkinFont dayFont;

    /**
     * One-letter names of the weekdays, starting with Sunday.
     */
    private final String[] weekdayNames;
    private TextWidget fieldLabel;
    private TextWidget titleLabel;
    private TextWidget weekdayRow;
    private TextWidget dayGrid;
    private IconWidget prevButton;
    private IconWidget nextButton;
    private IconWidget headerBar;
    /**
     * Stored date to highlight; set in createItems and setDate, never moved by cursor keys.
     */
    private Calendar selectedCal;
    private Calendar workCal;
    /**
     * Cursor date; package-visible because CalendarTimeoutListener reads it and sets its day
     * through the owner.
     */
    Calendar displayCal;
    /**
     * Millisecond time of the first (top-left) grid cell, written by every paint and read by
     * selectAtPoint.
     */
    private long gridStartMillis;
    /**
     * Digits typed so far for a day number; an empty string means nothing is pending, and
     * CalendarTimeoutListener clears it after use.
     */
    String typedDigits;
    /**
     * Queue handle created by getTimerResource only when keyTimer is first made, and released
     * together with it in releaseTimer.
     */
    private QueueHandle timerResource;
    private Timer2 keyTimer;
    private TimerListener timerListener;
    /**
     * Whether the focus is in the grid: the traversal that brings it in moves no day; reset clears it.
     */
    private boolean focused;

    CalendarGridView(CalendarScreen screen) {
    	this.screen=screen;

    	// All three styles are read from one renderer type, so the cells, the cursor marker and
    	// the selection marker share the same skin.
    	cellStyles = ((ModeSkin)MidletWindowProvider.INSTANCE.provideData()).cellStyles;
        currentDayStyle = ((ModeSkin)MidletWindowProvider.INSTANCE.provideData()).currentDayStyle;
        selectedDayStyle = ((ModeSkin)MidletWindowProvider.INSTANCE.provideData()).selectedDayStyle;
        
        // Each cell is one pixel wider and taller than the cursor marker, which paint draws at a
        // (1, 1) offset inside the cell.
        cellWidth = currentDayStyle.getCanvasWidth() + 1;
        cellHeight = currentDayStyle.getCanvasHeight() + 1;
        
        titleFont = Skin.titleFont;
        dayFont = Skin.monospaceFont;
        weekdayNames = new String[] {"S", "M", "T", "W", "T", "F", "S"};
        titleLabel = null;
        weekdayRow = null;
        dayGrid = null;
        prevButton = null;
        nextButton = null;
        headerBar = null;
        typedDigits = ""; 
        // One listener is kept for the view's whole life; it is wrapped for the message queue and
        // is also called directly when a typed number cannot grow.
        timerListener = new CalendarTimeoutListener(this);
    }

    public Widget[] createItems() {
        // The field's label is the top line, unless the time part below shows it (date and time)
        DateFieldData data = (DateFieldData) screen.dataItem.getData();
        fieldLabel = new TextWidget(screen, null, CalendarScreen.emptyBounds,
                data.mode == 1 && data.label != null && !data.label.equals("") ? data.label + ":" : "", 1, 0,
                ColorValue.BLACK, screen.defaultFont);

        // The title text is "<Month> <Year>"
        titleLabel = new TextWidget(screen, null, CalendarScreen.emptyBounds,
                "August 2007", 2, 2,
                ColorValue.BLACK, titleFont);

        // A single widget is reused for all seven weekday letters; paint changes its text and
        // moves it across the row.
        weekdayRow = new TextWidget(screen, null, CalendarScreen.emptyBounds,
                weekdayNames[0], 2, 2,
                Skin.colorText, dayFont);

        // The day grid text is either a 2-digit or 1-digit day of month
        dayGrid = new TextWidget(screen, null, CalendarScreen.emptyBounds,
                "", 2, 2, Skin.colorText, dayFont);
        // the grid's background is under the days: they clear nothing of it, nor the day mark drawn on it
        dayGrid.setTransparent(true);
        dayGrid.setBackground(cellStyles);

        // Both arrows reuse the screen's up and down icons; their positions are set in
        // layoutChildren.
        prevButton = new IconWidget(screen, null, 
                new Rect(0, 0, CalendarScreen.upIcon.getWidth(), 
                        CalendarScreen.upIcon.getHeight()), 
                null, CalendarScreen.upIcon, Point.ORIGIN);
        nextButton = new IconWidget(screen, null, 
                new Rect(0, 0, CalendarScreen.downIcon.getWidth(),
                        CalendarScreen.downIcon.getHeight()), 
                null, CalendarScreen.downIcon, Point.ORIGIN);

        // Background of the day grid
        headerBar = new IconWidget(screen, null, 
                new Rect(0, 0, cellStyles.getCanvasWidth(), 
                        cellStyles.getCanvasHeight()), 
                null, cellStyles, Point.ORIGIN);

        // Without a stored date, start from the current one
        Date d = data.selectedDate;
        if (d == null) {
           d = DateParser.parse(data.zone,
                    new Date(), data.mode);
        }
        // The highlight and the cursor start on the same date; workCal only gets a value in paint.
        selectedCal = screen.newCalendar();
        workCal = screen.newCalendar();
        displayCal = screen.newCalendar();
        selectedCal.setTime(d);
        displayCal.setTime(d);
        return new Widget[] { fieldLabel, titleLabel, weekdayRow, dayGrid, 
                prevButton, nextButton, headerBar };
    }

    @Override
    public void setBounds(int width, int height) {
        DateFieldData data = (DateFieldData) screen.
                dataItem.getData();
        // The grid takes exactly the space it is offered, so minimum and actual size are both set
        // to the given width and height.
        data.width = width;
        data.minWidth = width;
        data.height = height;
        data.minHeight = height;
    }

    @Override
    public int getHeight(int w) {
        DateFieldData data = (DateFieldData) screen.
                dataItem.getData();
        // Ignores w and returns the height from the last setBounds.
        return data.minHeight;
    }

    @Override
    public void layoutChildren(Rect bounds) {
        // Placement runs from the bottom up: the background is fixed first, the first day cell and
        // the weekday row are derived from its position, and the title and arrows fill the space
        // left above the weekday row.
        Rect box = new Rect(bounds);
        // Layout header bar, set to canvas width and height
        box.setWidth(cellStyles.getCanvasWidth());
        box.setHeight(cellStyles.getCanvasHeight());
        // center horizontally
        box.setX(bounds.getX() + (bounds.getWidth() - cellStyles.getCanvasWidth()) / 2);
        // leave space at the bottom
        box.setY(bounds.bottom() - cellStyles.getCanvasHeight() - 5);
        headerBar.setBounds(new Rect(box));
        
        // The day grid starts at the first cell of the grid background
        box.setWidth(cellWidth);
        box.setHeight(cellHeight);
        // dayGrid starts as one cell at the top-left of the background; paint walks it across the
        // grid.
        dayGrid.setBounds(new Rect(box));

        box.setWidth(cellWidth);
        box.setHeight(weekdayRow.getTextSize().getY());
        // Back up vertically above days
        box.translateY(-weekdayRow.getTextSize().getY() );
        weekdayRow.setBounds(new Rect(box));

        Rect r = new Rect(bounds);
        // the label line, 5 px in as the labels of the other items, comes first
        Rect labelBounds = new Rect(bounds).translateX(5);
        labelBounds.setWidth(bounds.getWidth() - 10);
        labelBounds.setHeight(fieldLabel.getFont().getHeight());
        fieldLabel.setRect(labelBounds);
        if (!fieldLabel.getText().equals("")) {
            r.translateY(labelBounds.getHeight());
        }
        // The title area runs from the top of bounds down to the top of the weekday row, so it
        // shrinks when the background grows.
        r.setHeight(weekdayRow.getBounds().getY() - r.getY());

        // layout title label, above the weekday row
        titleLabel.setBounds(new Rect(r));

        // layout the previous month arrow
        r.setX(headerBar.getBounds().getX() + cellWidth / 2 - 
                CalendarScreen.upIcon.getWidth() / 2);
        // The previous arrow is centred over the first column and vertically centred in the title
        // area; with a 20 px cell and a 10 px icon its left edge is 5 px right of the background.
        r.setWidth(CalendarScreen.upIcon.getWidth());
        r.translateY((r.getHeight() - CalendarScreen.upIcon.getHeight()) / 2);
        r.setHeight(CalendarScreen.upIcon.getHeight());
        prevButton.setBounds(new Rect(r));

        // layout the next month arrow
        r.setX(headerBar.getBounds().right() - cellWidth / 2 - 
                CalendarScreen.downIcon.getWidth() / 2);
        // The next arrow keeps the width and vertical position worked out for the previous arrow
        // and is centred over the last column.
        nextButton.setBounds(new Rect(r));

    }

    @Override
    public void paint(Container container, Rect bounds, Rect clip) {
        // The whole area is cleared with the screen background before any widget is drawn over it.
        screen.background.drawClipped(bounds, container.getGraphics(), 
                bounds.getPosition(), Point.ORIGIN, clip, 0);

        if (!fieldLabel.getText().equals("")) {
            fieldLabel.setSelected(false);
        }
        headerBar.setSelected(false);
        Point xy = headerBar.getOffset();
        // The header restarts at the background's offset on every paint and steps one cell right
        // per letter, so the seven letters line up with the day columns.
        weekdayRow.setOffset(xy);
        // Draw weekday header
        for (int i = 0; i < weekdayNames.length; i++) {
            weekdayRow.setText(weekdayNames[i]);
            weekdayRow.setSelected(false);
            weekdayRow.moveBy(cellWidth, 0);
        }
 
        // Draw header month
        titleLabel.setText(DateUtils.getMonthName(
                displayCal.get(Calendar.MONTH)) + " " +
                displayCal.get(Calendar.YEAR));
        
        titleLabel.setSelected(false);
        prevButton.setSelected(false);
        nextButton.setSelected(false);

        // Layout 6 rows of weeks, starting on the Sunday on or before the
        // first of the month.
        workCal.setTime(displayCal.getTime());
        // Example: if the 1st falls on a Wednesday, DAY_OF_WEEK is 4, so the date moves back 3
        // days to the Sunday before, and a month starting on Sunday moves back 0 days. Six rows of
        // seven cells cover any month, since a 31-day month starting on Saturday ends in cell 37
        // of 42.
        workCal.set(Calendar.DAY_OF_MONTH, 1);
        workCal.setTime(new Date(workCal.getTime().getTime()
                - ((workCal.get(Calendar.DAY_OF_WEEK) - 1)
                        * 86400000L)));
        // selectAtPoint counts days from this cell, so taps only map to the right date after a
        // paint has run.
        gridStartMillis = workCal.getTime().getTime();

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                // The stored date is matched by day of year and year, so it is highlighted even
                // when it falls in a leading or trailing cell from a neighbouring month.
                if (workCal.get(Calendar.DAY_OF_YEAR) == selectedCal.
                        get(Calendar.DAY_OF_YEAR) &&
                        workCal.get(Calendar.YEAR) == selectedCal.
                        get(Calendar.YEAR)) {
                    selectedDayStyle.drawGraphics(
                            container.getGraphics(), 
                            dayGrid.getScreenBounds().getPosition());
                }

                // The cursor marker is only drawn in cells of the displayed month, so the same day
                // number in a neighbouring month's cells is not marked.
                if (workCal.get(Calendar.MONTH) == displayCal.get(Calendar.MONTH)) {
                    if (workCal.get(Calendar.DAY_OF_MONTH) == displayCal.
                            get(Calendar.DAY_OF_MONTH)) {
                        currentDayStyle.drawGraphics(
                                container.getGraphics(), 
                                dayGrid.getScreenBounds().getPosition().translate(1, 1));
                    }
                    dayGrid.setTextColor(ColorValue.BLACK);
                } else {
                    // Days from other months are shown lighter
                    dayGrid.setTextColor(ColorValue.MEDIUM_GRAY);
                }
                dayGrid.setText(Integer.toString(workCal.
                        get(Calendar.DAY_OF_MONTH)));
                dayGrid.setSelected(false);
                dayGrid.moveBy(cellWidth, 0);
                // Each cell adds a fixed 86400000 ms to the previous one.
                workCal.setTime(new Date(workCal.getTime().getTime() +
                                86400000L)); // 1 day later
            }
            // After seven steps to the right the widget goes back seven cells and down one row.
            dayGrid.moveBy(-7 * cellWidth, cellHeight);
        }
    }

    @Override
    public void commit() {
        DateFieldData data = (DateFieldData) screen.
                dataItem.getData();
        // The cursor date, not selectedCal, becomes the stored date.
        data.selectedDate = displayCal.getTime();
        
    }

    @Override
    public void previousMonth() {
        // Moves the cursor one month back, as the '*' key does, then asks for a redraw.
        setCalendarField(Calendar.MONTH, displayCal.get(Calendar.MONTH) - 1);
        screen.requestRedraw();
    }

    @Override
    public void nextMonth() {
        // Moves the cursor one month forward the same way.
        setCalendarField(Calendar.MONTH, displayCal.get(Calendar.MONTH) + 1);
        screen.requestRedraw();
    }

    @Override
    public void reset() {
        focused = false;
    }

    @Override
    public boolean traverse(int dir, int secondary, int count, int[] vec) {
        // Directions 1 and 6 move the cursor a week back or forward, 2 and 5 a day back or
        // forward, and any other direction is only logged; the traversal is always reported as
        // consumed. The traversal that brings the focus in only takes it.
        if (focused) switch (dir) {
            case 1:
                shiftDays(-7);
                break;
            case 6:
                shiftDays(7);
                break;
            case 5:
                shiftDays(1);
                break;
            case 2:
                shiftDays(-1);
                break;
            default:
                if (MidpLcduiLog.isLoggable(LogLevel.WARN)) {
                    MidpLcduiLog.debugInterface.debug(
                            getClass().getName(), "?",
                        "DFD-DEV::traverse--(Cannot Handle direction:" + dir +
                        ")\n");
                }
                break;
        }
        // The screen is told about the traversal for every direction, handled or not.
        focused = true;
        screen.updateTraversal(vec);
        return true;
    }
    
    /**
     * Change the displayed date by N number of days.
     * @param quantity number of days to move, negative to move back
     */
    private void shiftDays(int quantity) {
        // Works in fixed steps of 86400000 ms from the cursor's time; for example a quantity of -7
        // subtracts 604800000 ms.
        showDate(new Date(displayCal.getTime().getTime() +
                (quantity * 86400000L)));
        typedDigits = ""; // purge any previous key presses
    
    }

    @Override
    public void keyReleased(int keyCode) {
        // Key input is handled in keyPressed
    }
    
    /**
     * Registers a timer resource with the message queue if there is none yet.
     * 
     * @return a timer resource from the message queue
     */
    private QueueHandle getTimerResource() {
        // The queue comes from the MIDletContext attached to the current thread's
        // SystemThreadGroup, so this must run on a thread of that group; registration happens once
        // and later calls reuse the handle.
        if (timerResource == null) {
            timerResource = (QueueHandle) ((MIDletContext)((SystemThreadGroup) 
                    Thread.currentThread().getThreadGroup()).getAttachment()).
                    messageQueue.createEndpoint(new ManagerListener(timerListener),
                    TimerListener.family);
        }
        return timerResource;
    }

    /**
     * Return the timer resource to the message queue and cancel any outstanding
     * timer.
     */
    final void releaseTimer() {
        if (timerResource != null ) {
            // keyTimer is created right after getTimerResource, so whenever a resource exists a
            // timer exists too.
            keyTimer.cancel();
            ((MIDletContext)((SystemThreadGroup) 
                    Thread.currentThread().getThreadGroup()).getAttachment()).messageQueue
                    .releaseEndpoint(timerResource);
            // The handle is unregistered before it is disposed, and both fields are cleared so the
            // next typed digit starts over with a new registration and timer.
            timerResource.dispose();
            timerResource = null;
            keyTimer = null;
        }
    }

    /**
     * Handle key presses.  '#' and '*' change the displayed month and the
     * 0-9 keys type a day of the current month.  The typed day is applied
     * after a one second pause, or at once when no further digit can give a
     * valid day.
     */
    @Override
    public void keyPressed(int keyCode) {
        // Key codes are character codes: 35 ('#') moves one month forward and 42 ('*') one month
        // back, passing the month value to Calendar.set as it is, even when it is -1 or 12.
        if (keyCode == 35) {
            setCalendarField(Calendar.MONTH, displayCal.get(Calendar.MONTH) + 1);
            screen.requestRedraw();
        } else if (keyCode == 42) {
            setCalendarField(Calendar.MONTH, displayCal.get(Calendar.MONTH) - 1);
            screen.requestRedraw();
        } else if (keyCode >= 48 && keyCode <= 57) {
            // Codes 48 to 57 are the digits '0' to '9'; each digit pressed is appended to
            // typedDigits.
            typedDigits += (char) keyCode;
            // Still able to build a number that is contained in the
            // month's range?
            int n = Integer.parseInt(typedDigits) * 10;
            // n is the smallest number one more digit could make. In a 31-day month, typing 3
            // gives n = 30, which fits, so the timer waits for a second digit; typing 3 then 1
            // gives 310, and typing 4 alone gives 40, so in both cases the day is applied at once.
            int max = displayCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Start or restart the timer that applies the typed day
            if (n <= max) {
                if (keyTimer == null) {
                    // The first digit creates the timer on the lazily registered queue resource,
                    // and later digits restart it, so the one second wait counts from the last
                    // key.
                    keyTimer = new Timer2(getTimerResource(), 1000L, 1, 
                            toString() + ".processKeyUp");
                } else {
                    keyTimer.restart(1000L, 1);
                }            
            } else {
                // No further digit fits, so act as if the timer has already fired
                timerListener.timerFired(keyTimer);
                // The listener has already applied and cleared the digits, so a pending timeout is
                // cancelled and cannot fire again; its timerCanceled clears typedDigits once more.
                if (keyTimer != null) {
                    keyTimer.cancel();
                }
            }
        }   
    }

    @Override
    public void pointerPressed(Point point, boolean isOverQuietZone) {
        // Only presses on the grid background move the cursor; the arrows react on release.
        if (headerBar.getBounds().contains(point)) {
            selectAtPoint(point);
            screen.requestRedraw();
        }
    }

    @Override
    public void pointerClicked(Point point) {
        // Uses the same mapping as a press, but calls requestUpdate on the screen instead of
        // requestRedraw.
        if (headerBar.getBounds().contains(point)) {
            selectAtPoint(point);
            screen.requestUpdate();
        }
    }
    
    @Override
    public void pointerReleased(Point point, boolean isOverQuietZone) {
        // The grid is checked before the arrows, and a release on an arrow moves the displayed
        // month by one.
        if (headerBar.getBounds().contains(point)) {
            selectAtPoint(point);
            screen.requestRedraw();
        } else if (prevButton.getBounds().contains(point)) {
            setCalendarField(Calendar.MONTH, displayCal.get(Calendar.MONTH) - 1);
            screen.requestRedraw();
        } else if (nextButton.getBounds().contains(point)) {
            setCalendarField(Calendar.MONTH, displayCal.get(Calendar.MONTH) + 1);
            screen.requestRedraw();
        }
    }

    /**
     * Find the day selected by the absolute input point
     */
    public void selectAtPoint(Point point) {
        // Translate the event point, which is absolute, into an offset
        // relative to the grid.
        point.translate(-headerBar.getBounds().getX(), -headerBar.getBounds().getY());
        int x = point.getX();
        int y = point.getY();

        // Divide by the cell size
        y /= cellHeight;
        // Integer division picks the cell. Example: with 20 by 18 px cells, an offset of (45, 40)
        // gives column 2 and row 2, so the day index is 2 + 2 * 7 = 16 days after the grid's first
        // Sunday.
        x /= cellWidth;
        
        // Each column represents one day
        long desiredMillis = x + (y * 7); // rows are weeks, cols are days, day 0 is sunday
        desiredMillis *= 86400000L; // days to milliseconds
        // A tap in a leading or trailing cell moves the cursor into the neighbouring month, which
        // the next paint then shows.
        showDate(new Date(gridStartMillis + desiredMillis));
    }

    @Override
    public void setDate(Date newDate) {
        // selectedCal takes newDate, or the resolved current date d when newDate is null, and
        // the cursor and the displayed month move to that same date; pending digits are cleared.
        DateFieldData data = (DateFieldData) screen.
                getItem().getData();
        Date d = DateParser.parse(
                    data.zone, new Date(), data.mode);
        if (newDate == null) {
            newDate = d;
        }

        selectedCal.setTime(newDate);
        showDate(newDate);
        typedDigits = "";
        screen.requestRedraw();
    }
    
    /**
     * Set a field of the displayed date and show it in the title.
     *  
     * @param field see {@link Calendar}
     * @param value the value for the field
     */
    public void setCalendarField(int field, int value) {
        // Used for month steps and for the typed day; only displayCal changes, so the selection
        // highlight stays where it was.
        displayCal.set(field, value);
        screen.setTitle(formatDate(displayCal.getTime()));
    }
    
    /**
     * Display a date and show it in the title.
     * 
     * @param date the date to format and show
     */
    public void showDate(Date date) {
       // Replaces the whole cursor date, unlike setCalendarField, and refreshes the screen title
       // from it.
       displayCal.setTime(date);
       screen.setTitle(formatDate(displayCal.getTime()));
    }
    
    /**
     * Format the date for display as a label.
     * 
     * @param dateToFormat The date to format
     * @return A name string, like "Aug 14, 2007"
     */
    private String formatDate(Date dateToFormat) {
        // Returns an empty string for a null date. The day and year are only appended when the
        // short month name is not empty, so an empty name never yields text that starts with a
        // space.
        StringBuffer buffer = new StringBuffer();
        if (null != dateToFormat) {
            Calendar c = screen.newCalendar();
            c.setTime(dateToFormat);
            
            // Get the month string, add a space, add the day number, add a comma,
            // add the year
            buffer.append(DateUtils.getShortMonthName(c.get(Calendar.MONTH)));
            if (buffer.length() > 0 ) {
                buffer.append(" ").append(c.get(Calendar.DAY_OF_MONTH)).
                append(", ").append(c.get(Calendar.YEAR));    
            }
        }
        return buffer.toString();
    }
}
