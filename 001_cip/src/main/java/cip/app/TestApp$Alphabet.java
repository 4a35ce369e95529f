/*
 * Offers one item per word and shows the selected word as the status. initialize builds an
 * AppDescriptor per word, storing the word as the item's data, and onItemSelected reads that data
 * back into a new state.
 */
package cip.app;

/* Offers one label per word; selecting a label shows the word as the status.
 */
public class TestApp$Alphabet extends SampleApp {
	final String[] words = new String[] { "The", "Quick", "Brown", "Fox", "Jumps", "Over", "The", "Lazy", "Dog" };
	final AppEvent[] wordItems = new AppEvent[words.length];
	
	@Override
	protected boolean initialize() {
		for(int i = 0; i < words.length; i++) {
			String word = words[i];
			// Even positions pass true and odd ones false, so "The" at 0 gets true and "Quick" at
			// 1 gets false; the word doubles as the data.
			wordItems[i] = new AppDescriptor(word, (i % 2 == 0) ? true : false, 0, word);
		}
		setDynamicFeatures(wordItems);
		getStatus().setName("Press a key to change this prompt...");
		return super.initialize();
	}
	
	@Override
	public void onItemSelected(AppEvent selectedItem, int index) {
		// Our set items are all type "AppDescriptor" and this callback will allow us to
		// easily determine if we have selected actual item in the menu
		if(selectedItem.getClass().isAssignableFrom(AppDescriptor.class)) {
			String string = (String)selectedItem.getData();
			setStatus(getEnvironment().createState(string));
		}
	}
	
	@Override
	protected Object getCustomView() {
		return null;
	}
	
	@Override
	public int getInitialIndex() {
		// Returns -1 as the initial index.
		return -1;
	}
}
