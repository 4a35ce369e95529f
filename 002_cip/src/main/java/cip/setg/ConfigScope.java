package cip.setg;

/*
 * Class to represent the different types of configuration of the settings menu
 */

final class ConfigScope {
	public static final ConfigScope USER_PREFS   = new ConfigScope("UserPrefs");
	public static final ConfigScope DEVICE_CONFIG= new ConfigScope("DeviceConfig");
	public static final ConfigScope LOCALE_CONFIG= new ConfigScope("LocaleConfig");
	
	private final String name;
	private ConfigScope(String scopeName){
		this.name = scopeName;
	}
	
	@Override
	public String toString(){
		return name;
	}
}
