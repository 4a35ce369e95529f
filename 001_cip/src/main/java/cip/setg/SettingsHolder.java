package cip.setg;

/**
 * The SettingsHolder class contains a single instance of the
 * settings provider.
 */
public class SettingsHolder
{
    private static SettingsBase instance = null;

    /**
     * Returns the shared settings provider, creating it on first use.
     * @return Instance of the settings provider
     */
    static synchronized SettingsBase getInstance()
    {
		// synchronized so that concurrent first calls create only one instance; the default
		// provider is NoOpSettings.
		if ( instance == null )
		{
			instance = new NoOpSettings();
		}
		return instance;
    }
}
