/*
 * Offers four commands that move the application up or down. Each AppDescriptor's label doubles as
 * the command name, and onItemSelected compares the label against the command table to choose the
 * call. Initialization ends by raising the application, but only when the base initialize
 * succeeds.
 */
package cip.app;

/* This application offers commands that raise or lower it.
 */
public class TestApp$Submarine extends SampleApp {
	final String[] commands = new String[] { "RaiseFull", "Raise", "Lower", "LowerFull" };
	final AppEvent[] commandItems = new AppEvent[commands.length];
	
	@Override
	protected boolean initialize() {
		// One item for each of the commands
		for(int i = 0; i < commands.length; i++) {
			commandItems[i] = new AppDescriptor(commands[i], true, 0, null);
		}
		
		// Set our items and use our descriptive name as status
		setDynamicFeatures(commandItems);
		// The status shows the application's descriptive name.
		getStatus().setName(getDescriptiveName());
		
		// Raise ourselves once initialization has succeeded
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
			// Matching goes by label: RaiseFull calls raise(), Raise calls raise(false), Lower
			// calls lower() and LowerFull calls lowerFully(); any other label does nothing.
			if(selectedItem.getLabel().equals(commands[0]))
				raise();
			else if(selectedItem.getLabel().equals(commands[1]))
				raise(false);
			else if(selectedItem.getLabel().equals(commands[2]))
				lower();
			else if(selectedItem.getLabel().equals(commands[3]))
				lowerFully();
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
