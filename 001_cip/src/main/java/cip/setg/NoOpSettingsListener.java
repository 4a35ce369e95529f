package cip.setg;

/**
 * A listener that does nothing.
 */
public class NoOpSettingsListener implements StatusCallback
{
    /**
     * Do nothing.
     */
    public void accept( boolean isInServiceMenu, String userName )
    {
    	// Ignore the call.
    }
}
