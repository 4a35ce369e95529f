/*
 * Cycles softkey sets that contain null gaps, one set per timer firing. initialize turns each
 * label into an AppDescriptor and keeps nulls as null, so every gap stays at its position. Unlike
 * the counter, the set is installed with getEnvironment().setFeatures rather than
 * setDynamicFeatures. Stages 0 to 3 have five slots and the last has eighteen, alternating null
 * with single letters.
 */
package cip.app;

import cip.system.Timer2;

/* This application cycles through feature sets that contain empty (null) entries,
 * moving to the next set each time its timer fires.
 */
public class TestApp$GappedKeys extends SampleApp {
	final String gapStages[][] = new String[][] {
			{ null, null, null, null, "I'm" },
			{ null, null, null, "I'm", "walking" },
			{ null, null, "I'm", "walking", "backwards" },
			{ null, "I'm", "walking", "backwards", "for" },
			{ null, "C", null, "h", null, "r", null, "i", null, "s", null, "t", null, "m", null, "a", null, "s" },
	};
	final AppEvent[][] gapItems = new AppEvent[gapStages.length][];
	/**
	 * Starts at -1 so the call in initialize shows stage 0.
	 */
	int stage = -1;
	
	@Override
	protected boolean initialize() {
		// Create the items for each one of our stages. We will cycle through these
		// each time our timer pops for this demonstration
		for(int i = 0; i < gapStages.length; i++) {
			gapItems[i] = new AppEvent[gapStages[i].length];
			for(int j = 0; j < gapStages[i].length; j++) {
				String item = gapStages[i][j];
				// A null label becomes a null slot instead of an item, so the array length and
				// positions match the label table.
				gapItems[i][j] = item != null ? new AppDescriptor(item, true, 0, null) : null;
			}
		}
		
		// Setup the stage display for the first stage
		nextStage();
		
		// Setup our StatusText
		getStatus().setName("Mind the gap.");
		return super.initialize();
	}

	// Move on to the next stage, wrapping around after the last one
	void nextStage() {
		stage++;
		// After the last stage, stage 4, the index equals the length and resets to 0.
		if(stage == gapItems.length)
			stage = 0;
		// The array, gaps included, goes directly to the environment's feature set.
		getEnvironment().setFeatures(gapItems[stage]);
	}
	
	@Override
	public void timerFired(Timer2 timer) {
		// Change features when our timer pops
		super.timerFired(timer);
		nextStage();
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
