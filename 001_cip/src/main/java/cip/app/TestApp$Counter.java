/*
 * Shows a softkey set that grows from one label to six and changes on each timer firing.
 * initialize builds all six AppEvent arrays up front and installs the first one. Each timerFired
 * call lets the base class run before advancing to the next set, wrapping back to the single label
 * after six.
 */
package cip.app;

import cip.system.Timer2;

/* This application cycles through a growing set of labels on the softkey bar,
 * moving to the next set each time its timer fires.
 */
public class TestApp$Counter extends SampleApp {
	final String[][] stages = new String[][] {
		new String[] { "One" },
		new String[] { "One", "Two" },
		new String[] { "One", "Two", "Three" },
		new String[] { "One", "Two", "Three", "Four" },
		new String[] { "One", "Two", "Three", "Four", "Five" },
		new String[] { "One", "Two", "Three", "Four", "Five", "Six" }
	};
	final AppEvent stageItems[][]= new AppEvent[stages.length][];
	/**
	 * Starts at -1 so the first nextStage call, made during initialize, lands on stage 0.
	 */
	int stage = -1;
	
	@Override
	protected boolean initialize() {
		// Create the items for each one of our stages. We will cycle through these
		// each time our timer pops for this demonstration
		for(int i = 0; i < stages.length; i++) {
			stageItems[i] = new AppEvent[stages[i].length];
			for(int j = 0; j < stages[i].length; j++) {
				// Every item is built with true and no data, so a selection carries no payload.
				stageItems[i][j] = new AppDescriptor(stages[i][j], true, 0, null);
			}
		}
		
		// Setup the stage display for the first stage
		nextStage();
		
		// Setup our StatusText
		getStatus().setName("Watch me count...");
		return super.initialize();
	}

	// Move on to the next stage, wrapping around after the last one
	void nextStage() {
		stage++;
		// Wraps around after the last stage: from stage 5, the increment gives 6, which equals the
		// length, so it resets to 0.
		if(stage == stageItems.length)
			stage = 0;
		// The whole feature set is replaced by the next stage's array.
		setDynamicFeatures(stageItems[stage]);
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
