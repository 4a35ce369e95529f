/*
 * Property listener owned by a VpnConcentratorFeature that refreshes the owner's shown value when
 * one of the three concentrator properties changes.
 */
package cip.setg;

import cip.props.IPropertyListener;
import cip.props.Property;

/**
 * Updates the owner's shown value when a concentrator property changes.
 */

class ConcentratorListener implements IPropertyListener {
	
	ConcentratorListener( VpnConcentratorFeature owner ) {
		
		// The owner is stored only; the listener has no other state.
		this.owner = owner;
		
	}
	
	final VpnConcentratorFeature owner;
	
	/**
	 * The three names differ, so at most one branch runs, and each sets the owner's data to its
	 * current summary. Changes to any other property are ignored.
	 */
	public void propertyChanged( Property property ) {
		if(property.getName().equals("device.settings.security.vpn.concentrator1"))
			owner.setData( owner.getValueText() );
		if(property.getName().equals("device.settings.security.vpn.concentrator2"))
			owner.setData( owner.getValueText() );
		if(property.getName().equals("device.settings.security.vpn.concentrator3"))
			owner.setData( owner.getValueText() );

	}

	/**
	 * Ignored.
	 */
	public void propertyRemoved( Property property ) { }
	/**
	 * Ignored.
	 */
	public void propertyAdded( Property property ) { }	
}
