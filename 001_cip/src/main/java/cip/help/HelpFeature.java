package cip.help;

import cip.comp.ComponentBinding;
import cip.service.PushNotifier;

/**
 * Component action binding class.
 * <p>
 * It implements component handle to hide structural details from view
 * implementation.
 * </p>
 * 
 * @see ComponentBinding
 * 
 */
public class HelpFeature extends PushNotifier {
	/**
	 * Creates handle for keypad access
	 * 
	 * @param handle -
	 *            Information component
	 */
	public HelpFeature(ComponentBinding handle) {
		// Passes the component handle unchanged to PushNotifier.
		super(handle);
	}
}
