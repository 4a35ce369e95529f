/*
 * Offers one "Activate" item that fills a separate softkey bar with six labels. initialize builds
 * the label items, each bound to this environment's queue, and creates the SoftkeyBarManager.
 * Selecting Activate installs the labels; any other selection sets null, and onStop clears the
 * bar.
 */
package cip.app;

/* This application shows a predefined set of labels on a separate softkey bar
 * when its "Activate" item is selected.
 */
public class TestApp$SoftkeyBarApp extends SampleApp {
	final String[] labels = new String[] { "Press", "any", "key", "to", "go", "back!" };
	final AppEvent[] labelItems = new AppEvent[labels.length];
	private final String title = "SoftkeyBar Application";
	/**
	 * Kept so onItemSelected can tell Activate apart from the six labels by equality.
	 */
	private AppDescriptor activateItem;
	private SoftkeyBarManager softkeyBar;
	
	@Override
	protected boolean initialize() {
		this.activateItem = new AppDescriptor("Activate", true, 0, null);
		setDynamicFeatures(new AppEvent[] { activateItem });
		
		for(int i = 0; i < labels.length; i++) {
			AppDescriptor item = new AppDescriptor(labels[i], true, 0, null);
			// Each label item is tied to this environment's queue, unlike the Activate item.
			item.setQueue(getEnvironment().getQueue());
			labelItems[i] = item;
		}
		
		this.softkeyBar = new SoftkeyBarManager(50, getQueueManager(), 4);
		getStatus().setName(title);
		raise();
		
		return super.initialize();
	}
	
	@Override
	public void onStop() {
		// The bar is cleared when the application stops, so its labels do not outlive it.
		this.softkeyBar.clear();
	}
	
	@Override
	public void onItemSelected(AppEvent selectedItem, int index) {
		if(selectedItem.equals(activateItem)) {
			// Any selection other than Activate, which includes pressing one of the labels, passes
			// null to remove the items.
			softkeyBar.setItems(labelItems);
		} else softkeyBar.setItems(null);
	}
}
