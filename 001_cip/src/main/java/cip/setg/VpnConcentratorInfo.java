/*
 * Immutable pair of a title and a concentrator property, handed as data to the concentrator
 * details factory.
 */
package cip.setg;

import cip.vpn.VpnConcentratorProperty;

/**
 * This is the information that is sent to the factory to make VPN status items
 */

public final class VpnConcentratorInfo {
	/**
	 * The name to apply to the concentrator entries.
	 */
	
	public final String label;
	
	/**
	 * The concentrator this status item details.
	 */
	
	public final VpnConcentratorProperty concentrator;
	
	/**
	 * Constructs a wrapper from the given title and concentrator.
	 */
	
	public VpnConcentratorInfo( String newTitle, VpnConcentratorProperty newConcentrator ) {
		
		// Both fields are final and are set once here; neither value is checked for null.
		label = newTitle;
		
		concentrator = newConcentrator;
		
	}
}
