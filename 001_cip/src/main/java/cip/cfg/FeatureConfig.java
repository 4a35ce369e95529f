/*
 * Answers fixed feature questions with constants and classifies a model by the suffix of its name.
 */
package cip.cfg;

/**
 * Fixed feature behavior switches and model checks.
 */
public final class FeatureConfig {

	/**
	 * Check if Feature is unsupported.
	 *
	 * @return true if unsupported; always false
	 */
    public static final boolean isUnsupported() {
    	return false;
    }
    
    /**
     * Check if legacy feature mode is enabled for this phone.
     *
     * @return always false
     */
    public static boolean isLegacyEnabled() {
    	return false;
    }

    
    /**
     * Check if the model name denotes a gigabit model.
     *
     * @param modelName the model name
     * @return true if the model name ends with "-GE"
     */
    public static boolean isGigabitModel(String modelName) {
    	// The match is case-sensitive, so a name ending in "-ge" does not count. A null name
    	// throws NullPointerException.
    	if(modelName.endsWith("-GE")) {
			return true;
		}else
    		return false;
    }
    
    public static boolean isEnabledByDefault() {
    	return true;
    }

    /**
     * Check if the phone has the VPN client.
     *
     * @return always true
     */
    public static boolean isVpnSupported() {
    	return true;
    }
}
