/*
 * Lazily creates and caches one page key per sidecar page 1 to 4, alternating between two help
 * indexes. Pages above 4 share a single disabled key. disposeKeys drops the cache so that later
 * requests build fresh keys.
 */
package cip.sidecar;

import cip.app.AppEvent;
import cip.logger.LogLevel;

class SidecarFeatureKeys {
    // help indexes alternate between odd and even pages
    int[] helpIndexes;
	private AppEvent[] keys;
	final Sidecar sidecar;
	final AppEvent disabledKey;
	
	SidecarFeatureKeys(Sidecar sidecar) {
		this.sidecar = sidecar;
		this.keys = new AppEvent[4];
		this.disabledKey = new SidecarDisabledKey(this);
        this.helpIndexes = new int[] { 8251, 8252 };
	}
	/**
	 * page must be at least 1, since keys is indexed with page-1.
	 */
	AppEvent getPageKey(int page) {
        // Error checking
        if ( page > 4 ) { return disabledKey; }
        
        AppEvent key = null;
        if ( this.keys[page-1] == null ) {
            key = new SidecarPageKey(this);
            key.setData(new Integer(page));
            // Pages 1 and 3 get help index 8251; pages 2 and 4 get 8252.
            key.setHelpIndex(this.helpIndexes[((page-1)%2)]);
            // For page 2, (2-1)%2 is 1, so with deviceLines[0] at 12 or less the key starts
            // disabled. Page 3 gives 0 and always starts enabled.
            if ( ((page-1)%2) > 0 && this.sidecar.deviceLines[0].getValue() <= 12 ) {
                key.setEnabled(false);
            } else {
                key.setEnabled(true);
            }
            this.keys[page-1] = key;
            if ( SideCarLog.isLevelEnabled(LogLevel.DEBUG) ) SideCarLog.debugLogger.debug(getClass().getName(), "?", "Create PageKey "+page+" with help index "+this.helpIndexes[((page-1)%2)]+" enabled = "+key.isEnabled());
        }
        
        return this.keys[page-1];
	}
	
	void disposeKeys() {
		if ( SideCarLog.isLevelEnabled(LogLevel.DEBUG) ) SideCarLog.debugLogger.debug(getClass().getName(), "?", "Dispose all feature keys");
		// Replacing the array discards every cached key, so enabled states are recomputed from the
		// current device line on the next getPageKey.
		this.keys = new AppEvent[4];
}
}
