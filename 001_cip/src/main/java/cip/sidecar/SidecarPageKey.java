/*
 * Page key whose data holds its page number as an Integer. A press passes that number to the
 * sidecar interface's setPageLabel.
 */
package cip.sidecar;

import cip.app.AppEvent;

/**
 * SidecarPageKey encapsulates events throws when pressing
 * a page key on the sidecar.
 * 
 */
class SidecarPageKey extends AppEvent {
	final SidecarFeatureKeys owner;
	
	SidecarPageKey(SidecarFeatureKeys owner) {
		super();
		this.owner = owner;
	}
	/**
	 * This call sets the page label to the page index of the key pressed.
	*/	
    @Override
    protected void onKeyPress(int chord) {
        // The data must be an Integer, as getPageKey sets it, or this cast throws.
        owner.sidecar.sidecarInterface.setPageLabel(((Integer)getData()).intValue()); 
    }
}
