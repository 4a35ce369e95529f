package cip.localization;

/**
 * Lists the supported tones properties as name-class pairs.
 */
public class TonesPropertyRegistry {
    /**
     * Returns a new single-entry array on each call; the tones property is the only entry.
     */
    public static final PropertyEntry[] getTonesProperties() {
	return new PropertyEntry[] {
		new PropertyEntry("device.localization.tones",
				  TonesProperty.class),
	};
    }
}
