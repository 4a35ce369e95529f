/*
 * Immutable pair of a page title and a concentrator property, carried as model data into
 * VpnConcentratorDetailsFactory.createView.
 */
package cip.setg;

import cip.vpn.VpnConcentratorProperty;

/**
 * Model data for the vpn concentrator details page
 */
public final class ConcentratorInfo {
	public final String name;
	public final VpnConcentratorProperty concentrator;

	public ConcentratorInfo(String concentratorInfoName, VpnConcentratorProperty concentratorInfo) {
		name			 = concentratorInfoName;
 		concentrator = concentratorInfo;
	}
}
