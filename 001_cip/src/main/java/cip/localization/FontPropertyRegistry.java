/*
 * Builds a new array of font property key-class pairs on each call; the phone font entry is always
 * present and first, and the sidecar font entry is added only when KeyMap.isEnabledFeature()
 * returns true.
 */
package cip.localization;

import cip.cfg.KeyMap;
import cip.sidecar.SidecarFontProperty;

/**
 * Lists the supported font properties as name-class pairs.
 */
public class FontPropertyRegistry {
    public static final PropertyEntry[] getFontProperties() {
	if (KeyMap.isEnabledFeature()) {
	    return new PropertyEntry[] {
	        new PropertyEntry("device.localization.font",
				  PhoneFontProperty.class),
		new PropertyEntry("device.localization.sidecar.font",
				  SidecarFontProperty.class),
		};
	}
	else {
	    return new PropertyEntry[] {
	        new PropertyEntry("device.localization.font",
				  PhoneFontProperty.class),
		};
	}
    }
}
