/*
 * Shows the text of an XmlTextObject with a single Done command, and supplies that text as its own
 * view label.
 */
package cip.service;

import cip.app.AppEvent;
import cip.ui.view.EditCommand;
import cip.ui.view.LabelProvider;
import cip.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlTextObject;

final class TextObjectResponse extends XsiResponseAdapter implements LabelProvider {
	private String text = "";

	TextObjectResponse(XsiRequestor ic, HttpClientResponse header, XmlDisplayableObject object) {
		super(ic, header, object);
	}

	@Override
	public int getPriority() {
		return 8;
	}

	@Override
	void buildScreen() {
		// displayable must be an XmlTextObject. Features are applied before super.buildScreen, and
		// the view data is set last.
		text = ((XmlTextObject)displayable).getText();
		AppEvent[] features = new AppEvent[3];
		features[0] = null;
		features[1] = null;
		features[2] = EditCommand.create(EditCommand.DONE, 3018);
		applyFeatures(features);
		super.buildScreen();
		setViewData(this); 
	}

	@Override
	public String getLabelText() { return text; }
}
