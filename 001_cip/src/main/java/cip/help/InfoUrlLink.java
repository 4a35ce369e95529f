package cip.help;

import cip.service.PropertyBackedUri;

/**
 * Url link specific for information usage
 */
final class InfoUrlLink extends PropertyBackedUri {
	/**
	 * Simple constructor
	 */
	InfoUrlLink(int informationId) {
		//Set service url key
		super(getInfoUrlKey());
		//add id parameter to url link 
		addParam("id", Integer.toString(informationId), false);
	}
	/**
	 * Key of the configured info URL; the constructor appends the id parameter to it.
	 */
	static String getInfoUrlKey(){
		return "device.settings.config.informationurl";
	}
}
