package cip.help;

import cip.comp.ComponentHandle;
import cip.service.ServiceFeature;

/**
 * Component action binding class.
 * <p>
 * It implements component handle to hide structural details from view
 * implementation.
 * </p>
 * 
 * @see ComponentHandle
 * 
 */
public class HelpFeature extends ServiceFeature {
	/**
	 * Creates handle for keypad access
	 * 
	 * @param handle -
	 *            Information component
	 */
	public HelpFeature(ComponentHandle handle) {
		// Passes the component handle unchanged to ServiceFeature.
		super(handle);
	}
}
