package cip.help;

import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.comp.ComponentListener;
import cip.localization.Phrases;
import cip.service.XsiModel;

/**
 * Component representation.
 * <p>
 * This class provides access to services for default component and controls
 * component life cycle.
 * </p>
 * 
 * @see ComponentListener
 * 
 */
public class HelpPanel extends XsiModel {

	/**
	 * Simple constructor
	 * 
	 * @param name -
	 *            title
	 * @param content -
	 *            content definition content
	 * @param sVal -
	 *            feature holder
	 * @param context -
	 *            link structure
	 */
	public HelpPanel(String name, Object content, ComponentListener sVal,
	        AppEvent context) {
		super(name, content, sVal, context);
	}

	@Override
	public void setupView() {
		super.setupView();

		AppEvent evt = EditCommand.create(EditCommand.CLOSE,
				4001);

		// Only the third feature slot carries an event, the close event; the first two stay empty.
		setDynamicFeatures(new AppEvent[]{null, null, evt});
	}

	@Override
	protected void handleEvent(AppEvent event, int elementIndex) {
		// Data is compared by equals, so null event data throws; close removes the panel, anything
		// else goes to XsiModel.
		if (event.getData().equals(EditCommand.CLOSE)) {
			//release 
			removeMe();
		} else {
			super.handleEvent(event, elementIndex);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onReopen() {
		// Mode is set and applied on every open; openMe runs only while the panel is not yet
		// opened.
		getApplicationProxy().setMode(1);
		getApplicationProxy().raise();
		//open panel if not opened yet
		if (isFront() == false) {
			openMe();
		}
	}

	@Override
	protected String getStatusLabel() {
		return Phrases.getPhrase(336);
	}

	@Override
	public boolean canClose() {
		// The panel reports not closeable; it leaves through the CLOSE feature in handleEvent.
		return false;
	}
}
