package javax.microedition.lcdui;

import cip.midp.ui.ClockControl;

import java.util.Date;

/**
 * Applies the date field calls received through the proxy with the field's *Impl methods:
 * setTimeout carries the input mode and tick asks the parent form for a new layout.
 */
class DateFieldBridge implements ClockControl {

	final DateField field;

	DateFieldBridge( DateField field ) {
		this.field = field;
	}

	@Override
	public void setDate( Date date ) {
		field.setDateImpl( date );
	}

	@Override
	public void setTimeout( int mode ) {
		field.setInputModeImpl( mode );
	}

	@Override
	public void tick() {
		field.invalidateParentLayoutImpl();
	}
}
