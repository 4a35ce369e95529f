/*
 * Describes the common phone profile: a call-log BLF setting, a phone password, a default
 * background and a background-image flag. getXmlNodeMap merges these onto the parent's map, and
 * each getter reads its key and, if the lookup throws IllegalArgumentException, returns the same
 * default the field declares.
 */
package cip.cfg;

import cip.xml.XmlBooleanField;
import cip.xml.XmlByteField;
import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

final public class XmlCommonProfileObject
    extends XmlElementObject
{

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
	return XmlNodeMap.merge(
	    super.getXmlNodeMap(),
	    new XmlNodeMap[] {
		new XmlByteField(CALL_LOG_BLF_EN, false, 0, 255, 2),
		new XmlTextField(PHONE_PASSWD, false, 0, 32, ""),
		new XmlTextField(DEF_BACKGROUND, false, 0, 128, ""),
		new XmlBooleanField(BACKGROUND_IMAGE, false, true)
	    });
    }

    public final int getCallLogBlfEn()
    {
	try {
	    return getIntegerElement(CALL_LOG_BLF_EN);
	} catch (IllegalArgumentException ex) {
	}
	return 2;
    }

    public final String getPhonePasswd()
    {
	try {
	    return getStringElement(PHONE_PASSWD);
	} catch (IllegalArgumentException ex) {
	}
	return "";
    }

    public final String getDefBackground()
    {
	try {
	    return getStringElement(DEF_BACKGROUND);
	} catch (IllegalArgumentException ex) {
	}
	return "";
    }

    public final boolean getBackGroundImage()
    {
	try {
	    return getBooleanElement(BACKGROUND_IMAGE);
	} catch (IllegalArgumentException ex) {
	}
	return true;
    }


    private final static String CALL_LOG_BLF_EN = "callLogBlfEnabled";
    private final static String PHONE_PASSWD = "phonePassword";
    private final static String DEF_BACKGROUND = "defaultBackground";
    private final static String BACKGROUND_IMAGE = "backgroundImageAccess";

    public XmlCommonProfileObject(final XmlNode owner)
    {
	super(owner);
    }

}
