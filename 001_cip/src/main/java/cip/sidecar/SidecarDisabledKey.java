/*
 * Placeholder key returned for page numbers above 4; pressing it has no effect.
 */
package cip.sidecar;

import cip.app.AppEvent;

/**
 * SidecarDisabledKey encapsulates events throws when pressing
 * a key on the sidecar.
 * 
 */
class SidecarDisabledKey extends AppEvent {
	final SidecarFeatureKeys owner;
	
	SidecarDisabledKey(SidecarFeatureKeys owner) {
		super();
		this.owner = owner;
	}
	/**
	 * This call does NO action!
	*/	
	@Override
	protected void onKeyPress(int chord) { }
}
