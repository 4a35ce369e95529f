/*
 * Lets the user toggle whether the application is active and whether it is alerting, or lower it
 * fully. The Active and Alerting items hold their own toggle state in their labels, and each
 * selection flips both the setting and the label. The third item calls lowerFully. The application
 * raises itself only after the base initialize succeeds.
 */
package cip.app;

/* This demonstration application lets the local user toggle whether the application
 * is active and whether it is alerting.
 */
public class TestApp$Taskbar extends SampleApp {
	final AppEvent activeItem = new AppDescriptor("Active", true, 0, null);
	final AppEvent alertItem = new AppDescriptor("Alerting", true, 0, null);
	final AppEvent lowerItem = new AppDescriptor("Lower", true, 0, null);
	/**
	 * The items are matched by identity in onItemSelected, so these same instances must stay
	 * installed.
	 */
	final AppEvent[] items = new AppEvent[] { activeItem, alertItem, lowerItem };

	@Override
	protected boolean initialize() {
		setDynamicFeatures(items);
		getEnvironment().getState().setName("Choose an option");
		if(!super.initialize())
			return false;
		raise();
		return true;
	}
	
	@Override
	public void onItemSelected(AppEvent selectedItem, int index) {
		// Our set items are all type "AppDescriptor" and this callback will allow us to
		// easily determine if we have selected actual item in the menu
		if(selectedItem.getClass().isAssignableFrom(AppDescriptor.class)) {
			
			// We must toggle and change the labels depending on state
			if(selectedItem.equals(activeItem)) {
				// Label "Active" means the application is not active yet: it becomes active and
				// the label changes to "Inactive"; the next selection reverses both.
				if(selectedItem.getLabel().equals("Active")) {
					setActive(true, null);
					selectedItem.setLabel("Inactive");
				} else {
					setActive(false, null);
					selectedItem.setLabel("Active");
				}
				
			} else if(selectedItem.equals(alertItem)) {
				if(selectedItem.getLabel().equals("Alerting")) {
					// Label "Alerting" sets application state 1 and relabels the item "Normal";
					// the next selection sets 0 and restores "Alerting".
					setApplicationState(1);
					selectedItem.setLabel("Normal");
				} else {
					setApplicationState(0);
					selectedItem.setLabel("Alerting");
				}
				
			} else lowerFully();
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
