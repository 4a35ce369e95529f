package javax.microedition.lcdui;

import cip.midp.ui.DateFieldAccessor;

/**
 * Lets the view of a DateField ask for a new layout of the parent Form.
 */
class DateFieldInvalidator implements DateFieldAccessor {

	final DateField field;

	DateFieldInvalidator( DateField field ) {
		this.field = field;
	}

	@Override
	public void invalidate() {
		field.invalidateParentLayout();
	}
}
