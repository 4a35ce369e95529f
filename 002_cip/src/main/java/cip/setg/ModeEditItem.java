/*
 * Integer entry screen that shows a mode name taken from the upper four bits of the bound integer.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.localization.Phrases;
import cip.props.IntegerProperty;

/*
 * IntegerEditItem with a changing label.
 */
public class ModeEditItem extends IntegerEditItem {
    
    ModeEditItem(
	    String label,
	    String property,
	    String statusKey,
	    String restrictionKey,
	    AppEvent bottomBar,
	    boolean restrictable)
	{
	    super(label, property, statusKey, restrictionKey,
			bottomBar, restrictable);
	}

    /**
     * Retrieve our label from the property.
     */
    @Override
    public String getDisplayValue() {
        String returnString = "";

        IntegerProperty ip = 
		(IntegerProperty)getBoundProperty();
        if (ip == null) {
            return returnString;
        }
        // Only bits above the low four count: 0x23 (35) gives 2 and phrase 772, 0x0F gives 0 and
        // phrase 773; results of 3 and up, or negatives from the arithmetic shift, leave the
        // string empty.
        int iValue = BitUtils.getHighNibble(ip.getValue());

        // Turn into a mode string using strings from MessageCatalog
        if (iValue == 0) {
            returnString = Phrases.getPhrase(773);
        } else if (iValue == 2) {
            returnString = Phrases.getPhrase(772);
        } else if (iValue == 1) {
            returnString = Phrases.getPhrase(854);
        }

        return returnString;
    }
}
