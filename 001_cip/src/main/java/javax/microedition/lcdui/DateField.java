package javax.microedition.lcdui;

import cip.midp.ui.DateFieldAccessor;
import cip.midp.ui.ClockSink;
import cip.midp.ui.DateFieldData;
import cip.midp.ui.ClockControl;
import cip.midp.ui.ClockProxy;
import cip.midp.ui.DateParser;
import cip.midp.midletsuite.MidletSuiteBinding;
import cip.pool.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
	A DateField is an editable item for date and/or time values that 
	can be added to a Form.  The value is interpreted in the 
	TimeZone given at construction, or the default one.
	@see TimeZone
	@see Calendar
*/
public class DateField extends Item {
	/**
		The input mode for a field that should accept date entry.
	*/
	public static final int DATE = 1;
	
	/**
		The input mode for a field that should accept input of time of 
		day.
	*/
	public static final int TIME = 2;
	
	/**
		The input mode for a field that should accept both date and 
		time of day entry.
	*/
	public static final int DATE_TIME = 3;
	
	private DateFieldAccessor dateFieldAccessor;
	/**
	 * True only when the field is built in DATE_TIME mode; set before the item data exists.
	 */
	boolean onCreationInvalidate;

	private ClockProxy theDateFieldProxy;
	private ClockControl theDateFieldListener;
	private final Object lock = new Object();

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms.
	 */
	private static final long MILLIS_PER_DAY = 86400000;
	
	/**
		Construct a new empty DateField. 
		@param label The item's label
		@param mode The information entry mode 
			DATE/TIME/DATE_TIME
	*/
	public DateField( String label, int mode ) {
		this( label, mode, null );
	}
	
	/**
		Construct a new empty DateField. 
		@param label The item's label
		@param mode The information entry mode 
			DATE/TIME/DATE_TIME
		@param timeZone The timeZone to which the date corresponds
			(null for default)
		@see Calendar
		@see TimeZone
	*/
	public DateField( String label, int mode, TimeZone timeZone ) {
		if ( mode != DATE && mode != TIME && mode != DATE_TIME ) {
			throw new IllegalArgumentException(
				"Invalid mode - must be either TIME, DATE, or DATE_TIME" );
		}

		onCreationInvalidate = ( mode == DATE_TIME );

		// The accessor must exist before DateFieldData receives it.
		createAccessor();

		itemData = new DateFieldData( label,
			dateFieldAccessor, mode, timeZone, this );
		initialize();
	}
	
	/**
		Sets the value of this DateField.  The date is trimmed to the 
		fields relevant to the current input mode; in TIME mode a date 
		more than one day ahead of now is treated as null.
		@param date The new date for the DateField, or null
	*/
	public void setDate( Date date ) {
		if ( null != date ) {
			int inputMode = getInputMode();

			// A null time zone means the default zone, both here and in toString.
			Calendar calendar = ( ( DateFieldData ) itemData ).zone
				== null ? Calendar.getInstance()
				: Calendar.getInstance( ( ( DateFieldData ) itemData ).zone );

			calendar.setTime( date );
			
			// Set to default (initial) values if appropriate.

			if ( inputMode == DATE ) {
				// DATE keeps only the calendar day, so 14:35:20.500 becomes 00:00:00.000 on that
				// day in the field's zone.
				calendar.set( Calendar.HOUR_OF_DAY, 0 );
				calendar.set( Calendar.MINUTE, 0 );
				calendar.set( Calendar.SECOND, 0 );
				calendar.set( Calendar.MILLISECOND, 0 );
				date = calendar.getTime();
			}
			else if ( inputMode == TIME ) {
				// A Date is an instant, so the zone chosen here does not change "now".
				Date now = ( ( DateFieldData ) itemData ).zone == null
					? Calendar.getInstance().getTime()
					: Calendar.getInstance( ( ( DateFieldData ) itemData ).zone )
					.getTime();

				long oneDay = MILLIS_PER_DAY;
				long dateMillis = date.getTime();
				long nowMillis = now.getTime();

				// Only future dates are checked; any past date is kept. now + 86,400,000 ms is
				// kept, while now + 86,400,001 ms is dropped.
				if ( dateMillis > nowMillis ) {
					if (( dateMillis - nowMillis ) > oneDay ) {
						date = null;
					}
				}

				if ( null != date ) {
					// The time of day is kept and the day is pinned to 1 January 1970 in the
					// field's zone.
					calendar.set( Calendar.YEAR, 1970 );
					calendar.set( Calendar.MONTH, Calendar.JANUARY );
					calendar.set( Calendar.DATE, 1 );
					date = calendar.getTime();
				}
			}
			else if ( inputMode == DATE_TIME ) {
				// DATE_TIME keeps minutes but drops seconds and milliseconds.
				calendar.set( Calendar.SECOND, 0 );
				calendar.set( Calendar.MILLISECOND, 0 );
				date = calendar.getTime();
			}
		}
		
		// The trimmed value, possibly null, is stored only when it comes back through setDateImpl.
		theDateFieldProxy.setDate( date );
	}

	/**
		Stores the date, normalizes it to the input mode and notifies 
		of the change.
	*/
	final void setDateImpl( Date date ) {
		( ( DateFieldData ) itemData ).selectedDate = date;
		// DateParser normalizes the stored date again for the zone and mode.
		parseDate();
		itemDataChanged();
	}
	
	/**
		Gets the value of the date field.
		@return The date object, or null if none is set
	*/
	public Date getDate() {
		return ( ( DateFieldData ) itemData ).selectedDate;
	}

	/**
		Set this DateField's mode.  mode can be DATE, TIME, or 
		DATE_TIME.
		@param mode The desired information entry mode for this 
			DateField
	*/
	public void setInputMode( int mode ) {
		if ( mode != DATE && mode != TIME && mode != DATE_TIME ) {
			throw new IllegalArgumentException(
				"Invalid mode - must be either TIME, DATE, or DATE_TIME" );
		}

		theDateFieldProxy.setTimeout( mode );
	}

	/**
		Applies a changed input mode and renormalizes the date.
	*/
	final void setInputModeImpl( int inputMode ) {
		DateFieldData itemData = ( DateFieldData ) this.itemData;

		// Setting the same mode neither changes the date nor sends a change notification.
		if ( inputMode != itemData.mode ) {
			itemData.mode = inputMode;

			parseDate();
			itemDataChanged();
		}
	}

	/**
		Gets this DateField's mode (DATE, TIME, or DATE_TIME).
		@return mode the information entry mode for this DateField
	*/
	public int getInputMode() {
		return ( ( DateFieldData ) itemData ).mode;
	}
	
	/**
		Returns a formatted representation of the date according to 
		the input mode, or an empty string if no date is set.
		@see Object#toString
	*/
	@Override
	public String toString() {
		DateFieldData itemData = ( DateFieldData ) this.itemData;

		if ( itemData.selectedDate == null ) {
			return "";
		}

		//Convert and output the date according to the field's TimeZone.

		Calendar calendar = itemData.zone == null ? Calendar
			.getInstance() : Calendar.getInstance( itemData.zone );

		calendar.setTime( itemData.selectedDate );

		switch ( (( DateFieldData ) this.itemData).mode ) {
			case DATE:
				return DateUtils.formatLongDate( calendar, true );

			case TIME:
				return DateUtils.formatTimeOfDay( calendar, false, true );

			// Covers DATE_TIME: the long date and the time of day, separated by a space.
			default:
				return DateUtils.formatLongDate( calendar, false ) + " " +
					DateUtils.formatTimeOfDay( calendar, false, true );
		}
	}

	private void parseDate() {
		DateFieldData itemData = ( DateFieldData ) this.itemData;
		itemData.selectedDate = DateParser.parse( itemData.zone,
			itemData.selectedDate, itemData.mode );
	}

	/**
		Requests a relayout of the parent Form, if any.
	*/
	protected final void invalidateParentLayout() {
		// Without a parent Form no request is sent.
		if ( parentScreen != null ) {
			theDateFieldProxy.tick();
		}
	}

	/**
		Notifies the parent Form that this item's data has changed.
	*/
	final void invalidateParentLayoutImpl() {
		if ( parentScreen != null ) {
			( ( Form ) parentScreen ).itemDataChanged( this,  null ) ;
		}
	}

	void createAccessor() {
		dateFieldAccessor = new DateFieldInvalidator( this );
	}

	@Override
	final void createListeners() {
		super.createListeners();
		theDateFieldListener = new DateFieldBridge( this );
	}

	@Override
	final void createProxies() {
		super.createProxies();

		ClockSink callback = new ClockSink(
			theDateFieldListener );
		theDateFieldProxy = ( ClockProxy ) midletInfo.messageQueue
			.createEndpoint( callback, ClockControl.family );
		theDateFieldProxy.bind( callback, midletInfo.messageQueueThread );

		new MidletSuiteBinding( this, midletInfo.messageQueue,
			theDateFieldProxy );
	}

	@Override
	void dispose() {
		super.dispose();
		midletInfo.messageQueue.releaseEndpoint( theDateFieldProxy );
	}
}
