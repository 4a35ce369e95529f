/*
 * Toggle item whose text shows the value a pending provisional edit would set, so the label shows
 * the new choice before it is committed.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.localization.Phrases;
import cip.props.BooleanProperty;

class ProvisionalBooleanText extends BooleanToggleFeature {

	ProvisionalBooleanText(String name, String activeName, String inactiveName, String hint, AppEvent completionSink, boolean spinAllowed) {
		super(name, activeName, inactiveName, hint, completionSink, spinAllowed);
	}
	
	@Override
	public String getDisplayValue() {
		// Falls back to the committed BooleanProperty value when no edit is pending; true maps to
		// phrase 772 and false to phrase 773.
		boolean val = false;
		if(!getBoundProperty().getProvisionalIF().hasProvisionalValue()) {
			val = ((BooleanProperty)getBoundProperty()).getValue();
		} else {
			val = ((Boolean)getBoundProperty().getProvisionalIF().getProvisionalValue()).booleanValue();
		}
		
		if(val) {
			return Phrases.getPhrase(772);
		} else {
			return Phrases.getPhrase(773);
		}
	}

}
