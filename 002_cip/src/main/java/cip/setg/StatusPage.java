package cip.setg;

import cip.ui.view.EditCommand;
import cip.app.AppEvent;
/**
 * A StatusPage.
 *
 */
class StatusPage extends SettingsItem implements cip.ui.view.LabelProvider {

	StatusPage(String name, String description, String text, AppEvent menuFeature) {
		super(name, description, "", text, menuFeature);

		setFullData(this);
	}

	@Override
	protected AppEvent getExtraFeature() {
		// never has a parent
		return null;
	}

	/**
	 * Called when the page is refreshed.
	 */
	@Override
	protected void onAttach() {
		// Added each time the page is shown and removed in releaseItems. Keep the two paired so
		// listeners do not pile up.
		getBoundProperty().addListener(propertyListener);

		// set the title for the status page
		setTitle(getLabel());

		updateFeatures();

		setStatus(createStatus(statusName));
	}

	/**
	 * Releases all items when the page is hidden.
	 */
	@Override
	protected void onDetach() {
		getBoundProperty().removeListener(propertyListener);
	}

	/**
	 * Builds the soft key features of the page.
	 */
	@Override
    protected void updateFeatures() {
		// Slot 0 is left empty; only Clear and Exit are offered.
		dynamicFeatures = new AppEvent[3];

		dynamicFeatures[0] = null;
		dynamicFeatures[1] = EditCommand.createItem(EditCommand.CLEAR,    1103);
		dynamicFeatures[2] = EditCommand.createItem(EditCommand.EXIT,    1016);

		setDynamicFeatures(dynamicFeatures);
	}

	/**
	 * Returns the status lines, newest first.
	 */
	@Override
	public String getLabelText() {
	    String statusText = "";
	    
	    // get the raw value that will be parsed
	    String[] statArray =  ((StatusProperty) getBoundProperty()).getValue();

	    // Walks from the last entry to the first and skips nulls, ending each line with "\n".
	    // {"a", null, "b"} gives "b\na\n".
	    for (int i = statArray.length-1; i >= 0; i--)
	        if (statArray[i] != null)
	            statusText += statArray[i] + "\n";
	    
	    return statusText;
	}

	@Override
	public String getText() {
		return getLabelText();
	}

	@Override
	protected void onPropertyChanged() {
		setFullData(this);
	}

	/**
	 * Invoked when a feature item is selected.
	 *
	 * @param featureItem
	 *            the selected feature
	 */
	@Override
	protected void handleFeature(AppEvent featureItem, int index) {
		if (featureItem.getData().equals(EditCommand.EXIT))
			removeMe();
		else if (featureItem.getData().equals(EditCommand.CLEAR)) {
		    ((StatusProperty) getBoundProperty()).setValue(new String[0]);
		    // The property is marked changed before commit so that the emptied list is written.
		    getBoundProperty().setPropertyChanged();
		    getBoundProperty().commit();
		}
	}

}
