/*
 * Menu response whose screen offers Help and Settings commands with a localized title and prompt.
 * Selecting those commands opens help or settings; other selections go to the base class.
 */
package cip.service;

import cip.app.AppEvent;
import cip.ui.view.EditCommand;
import cip.ui.view.LabelProvider;
import cip.http.HttpClientResponse;
import cip.localization.Phrases;
import cip.xsi.XmlDisplayableObject;

class XsiMenuResponse extends XsiResponseAdapter implements LabelProvider {
	private String title = "";

	XsiMenuResponse(XsiRequestor ic, HttpClientResponse response, XmlDisplayableObject object) {
		super(ic, response, object);
	}

	@Override
	public int getPriority() {
		return 8;
	}

	@Override
	void buildScreen() {
		title = Phrases.getPhrase(1171);
		AppEvent[] features = new AppEvent[3];

		// The middle slot stays null. Unlike TextObjectResponse, this buildScreen does not call
		// the base buildScreen.
		features[0] = EditCommand.create(EditCommand.HELP, 3056);
		features[2] = EditCommand.create(EditCommand.SETTINGS, 3016);
		setTitle(Phrases.getPhrase(1172));
		setPrompt(Phrases.getPhrase(1173));
		applyFeatures(features);
		setViewData(this);
	}

	@Override
	public String getLabelText() {
		return title;
	}

	@Override
	void onItemSelected(AppEvent e, int index) {

		Object data = e.getData();
		// Commands are matched by identity against the EditCommand constants.
		if (data == EditCommand.HELP) {
			showHelp();
		} else if (data == EditCommand.SETTINGS) {
			showSettings();
		} else {
			super.onItemSelected(e, index);
		}
	}
}
