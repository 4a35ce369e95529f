/*
 * Integer entry screen whose shown value is a localized label looked up from the bound integer
 * rather than the digits.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.localization.LabelTable;
import cip.props.IntegerProperty;

/*
 * int backed class, using l10n text
 */
class LabelledIntegerEditItem extends IntegerEditItem {
    final private LabelTable labels;

    LabelledIntegerEditItem(
	String label,
	String property,
	String statusKey,
	String restrictionKey,
	AppEvent bottomBar,
	boolean restrictable,
	LabelTable labels)
    {
        super(label, property, statusKey, restrictionKey,
		bottomBar, restrictable);
        this.labels = labels;
    }

    @Override
    public String getDisplayValue() {
        // Assumes the bound property is an IntegerProperty; any other type throws
        // ClassCastException, and a missing one throws on getValue.
        IntegerProperty ip = (IntegerProperty)getBoundProperty();
        int iValue = ip.getValue();
        return labels.getLabel(iValue);
    }
}
