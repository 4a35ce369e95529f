/*
 * Sets the status text either without a time limit or for three or five seconds. initialize shows
 * four options and a default prompt, and onItemSelected matches the selected item by identity
 * against the option array. It writes the label, or the default prompt for "Default", into the
 * shared status object and passes it to setStatus.
 */
package cip.app;

/* This application sets its status either without a time limit or for a
 * number of seconds chosen by the local user.
 */
public class TestApp$StatusApp extends SampleApp {
	final String[] statusOptions = new String[] { "Infinite", "3", "5", "Default" };
	final AppEvent[] statusItems = new AppEvent[statusOptions.length];
	/**
	 * Shown on start and restored by the "Default" option.
	 */
	private final String defaultPrompt = "Select an option";
	
	@Override
	protected boolean initialize() {
		for(int i = 0; i < statusOptions.length; i++) {
			statusItems[i] = new AppDescriptor(statusOptions[i], true, 0, null);
		}
		setDynamicFeatures(statusItems);
		getStatus().setName(defaultPrompt);
		raise();
		
		return super.initialize();
	}
	
	@Override
	public void onItemSelected(AppEvent selectedItem, int index) {
		// Our set items are all type "AppDescriptor" and this callback will allow us to
		// easily determine if we have selected actual item in the menu
		if(selectedItem.getClass().isAssignableFrom(AppDescriptor.class)) {
			// The same StatusText object is renamed and passed back each time rather than a new
			// one being created.
			StatusText status = getStatus();
			
			// "Infinite" has no duration; "3" and "5" are passed as 3000 and 5000 milliseconds;
			// anything else, which here is "Default", restores the default prompt with no limit.
			if(selectedItem.equals(statusItems[0])) {
				status.setName(selectedItem.getLabel());
				setStatus(status);
				
			} else if(selectedItem.equals(statusItems[1])) {
				status.setName(selectedItem.getLabel());
				setStatus(status, 3000);
				
			} else if(selectedItem.equals(statusItems[2])) {
				status.setName(selectedItem.getLabel());
				setStatus(status, 5000);
				
			} else {
				status.setName(defaultPrompt);
				setStatus(status);
				
			}
		}
	}
	
	@Override
	protected Object getCustomView() {
		return null;
	}
	
	@Override
	public int getInitialIndex() {
		return -1;
	}
}
