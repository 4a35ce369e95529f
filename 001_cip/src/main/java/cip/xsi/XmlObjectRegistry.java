/*
 * Declares one public table, bindings, in which each XmlObjectBinding pairs an XML element name
 * with a class. The CiscoIPPhone names map to the menu, image, text, status, input, directory and
 * execute classes of this package. The lower camel case command names map to background, ring
 * tone, device capability and media classes from the cip.setg and cip.xml packages.
 */
package cip.xsi;

import cip.setg.XmlCancelBgPreview;
import cip.setg.XmlSetBackground;
import cip.setg.XmlSetBackgroundPreview;
import cip.setg.XmlSetRingTone;
import cip.setg.XmlSetRingTonePreview;
import cip.xml.XmlGetDeviceCapsObject;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlStartMediaObject;
import cip.xml.XmlStopMediaObject;

public class XmlObjectRegistry
{

	/**
	 * Each of the 21 names appears once. The 13 phone object names share the CiscoIPPhone prefix,
	 * while the 8 command names are plain lower camel case.
	 */
	public final static XmlObjectBinding[] bindings = new XmlObjectBinding[]
	{
		new XmlObjectBinding("CiscoIPPhoneMenu", XmlMenuObject.class),
		new XmlObjectBinding("CiscoIPPhoneIconMenu", XmlIconMenuObject.class),
		new XmlObjectBinding("CiscoIPPhoneIconFileMenu", XmlIconFileMenuObject.class),
		new XmlObjectBinding("CiscoIPPhoneGraphicMenu", XmlGraphicMenuObject.class),
		new XmlObjectBinding("CiscoIPPhoneGraphicFileMenu", XmlGraphicFileMenuObject.class),
		new XmlObjectBinding("CiscoIPPhoneImage", XmlImageObject.class),
		new XmlObjectBinding("CiscoIPPhoneImageFile", XmlImageFileObject.class),
		new XmlObjectBinding("CiscoIPPhoneText", XmlTextObject.class),
		new XmlObjectBinding("CiscoIPPhoneStatus", XmlStatusObject.class),
		new XmlObjectBinding("CiscoIPPhoneStatusFile", XmlStatusFileObject.class),
		new XmlObjectBinding("CiscoIPPhoneInput", XmlInputObject.class),
		new XmlObjectBinding("CiscoIPPhoneDirectory", XmlDirectoryObject.class),
		new XmlObjectBinding("CiscoIPPhoneExecute", XmlExecuteObject.class),
		new XmlObjectBinding("setBackgroundPreview", XmlSetBackgroundPreview.class),
		new XmlObjectBinding("setBackground", XmlSetBackground.class),
		new XmlObjectBinding("cancelBackgroundPreview", XmlCancelBgPreview.class),
		new XmlObjectBinding("setRingTonePreview", XmlSetRingTonePreview.class),
		new XmlObjectBinding("setRingTone", XmlSetRingTone.class),
		new XmlObjectBinding("getDeviceCaps", XmlGetDeviceCapsObject.class),
		new XmlObjectBinding("startMedia", XmlStartMediaObject.class),
		new XmlObjectBinding("stopMedia", XmlStopMediaObject.class)
	};
}
