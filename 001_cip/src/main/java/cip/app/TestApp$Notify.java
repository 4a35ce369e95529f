/*
 * Lets the user pick a priority and posts a notification at that priority to the message service.
 * Items "0", "1", "5" and "9" carry null data, while "Lower" carries a marker object, and
 * onItemSelected uses that difference to choose between posting and lowering. The state is given
 * its text and left icon before the base initialize, and the application raises itself only if
 * that call succeeds.
 */
package cip.app;

import cip.g3.display.Skin;
import cip.system.SystemManager;

/* This application lets the local user choose the priority of a notification that is
 * then sent to the message service.
 */
public class TestApp$Notify extends SampleApp {
	/**
	 * Increments after every posted notification, so successive notifications are numbered 0, 1, 2
	 * and so on.
	 */
	int notifyCount = 0;
	final String[] priorityLabels = new String[] { "0", "1", "5", "9", "Lower" };
	final AppEvent[] priorityItems = new AppEvent[priorityLabels.length];
	
	@Override
	protected boolean initialize() {
		for(int i = 0; i < priorityLabels.length; i++) {
			// Only the last item, "Lower", gets non-null data, which marks it as the lower command
			// instead of a priority.
			priorityItems[i] = new AppDescriptor(priorityLabels[i], true, 0, i == priorityLabels.length-1 ? new Object() : null);
		}
		setDynamicFeatures(priorityItems);
		
		PromptState state = (PromptState)getEnvironment().getState();
		state.setName("Select a priority at which to notify:");
		state.setLeftFace(Skin.iconInUse);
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
			// Null data means a numeric label, so parseInt only ever sees "0", "1", "5" or "9".
			if(selectedItem.getData() == null) {
				
				// Convert this number label into an integer
				int priority = Integer.parseInt(selectedItem.getLabel());
				
				// Fire a notification to the message service
				MessageService notifyService = (MessageService)SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
				// With notifyCount 0 and label "5", the text is "Notification #0 (priority 5)".
				Notification notify = new Notification("Notification #" + notifyCount + " (priority " + priority + ")", 1, priority);
				// The notification is handed to whatever implements MessageService, which in this
				// package is the prompt bar behind FireboxApplicationManager.
				notifyService.addItemAt(notify, 3000);
				notifyCount++;
				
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
