package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;
import cip.xml.XmlBooleanField;
import cip.xml.XmlObjectListField;
import cip.xml.XmlIntegerField;
import cip.xml.XmlByteField;
import cip.xml.XmlTextField;

/**
 *
 * This class contains data members corresponding to the line object
 * in the database
 */
public final class XmlLineObject extends XmlDocument {
	/**
	 * Definitions for all elements within a line 
	 */
	final private static String BUTTON = "button";
	/**
	 * button and lineIndex are read as attributes. Every other name here is read as an element.
	 */
	final private static String LINE_INDEX = "lineIndex";
	final private static String FEATURE_OPTION_MASK = "featureOptionMask";
	final private static String MAXNUMCALLS = "maxNumCalls";
	final private static String BUSY_TRIGGER = "busyTrigger";
	final private static String FEATURE_ID = "featureID";
	final private static String FEATURE_LABEL = "featureLabel";
	final private static String SPEED_DIAL_NUMBER = "speedDialNumber";
	final private static String SERVICE_URI = "serviceURI";
	final private static String SECURE_SERVICE_URI = "secureServiceURI";
	final private static String PROXY = "proxy";
	final private static String PORT = "port";
	final private static String NAME = "name";
	final private static String DISPLAY_NAME = "displayName";
	final private static String AUTOANSWER = "autoAnswer";
	final private static String CALL_WAITING = "callWaiting";
	final private static String MESSAGES_NUMBER = "messagesNumber";
	final private static String AUTH_NAME = "authName";
	final private static String AUTH_PASSWORD = "authPassword";
	final private static String SHARED_LINE = "sharedLine";
	final private static String MESSAGE_WAITING_LAMP_POLICY = "messageWaitingLampPolicy";
	final private static String MESSAGE_WAITING_AMWI = "messageWaitingAMWI";
	final private static String RING_SETTING_IDLE = "ringSettingIdle";
	final private static String RING_SETTING_ACTIVE = "ringSettingActive";
	final private static String CONTACT = "contact";
	final private static String FORWARD_CALL_INFO_DISPLAY = "forwardCallInfoDisplay";
	final private static String RETRIEVAL_PREFIX = "retrievalPrefix";
	
	/**
	 * @see cip.xml.XmlDocument#getXmlNodeMap()
	 */
	@Override
	final protected XmlNodeMap[] getXmlNodeMap() {	
		// The last argument of each numeric entry mirrors its getter's fallback. These are
		// maxNumCalls 50, busyTrigger 50, featureID 255, port 5060, callWaiting 1,
		// messageWaitingLampPolicy 3, messageWaitingAMWI -1, and both ring settings 4.
		// messageWaitingAMWI alone is given -128 and 127. featureLabel is given 51 here, but
		// getFeatureLabel still cuts its result to 31 characters.
		return XmlNodeMap.merge(super.getXmlNodeMap(),
				new XmlNodeMap[] {
					new XmlIntegerField(BUTTON, false, 0, 255, 0),
					new XmlIntegerField(LINE_INDEX, false, 0, Integer.MAX_VALUE, 0),
					new XmlByteField(FEATURE_OPTION_MASK, false, 0, Integer.MAX_VALUE, 0),
					new XmlByteField(MAXNUMCALLS, false, 0, Integer.MAX_VALUE, 50),
					new XmlByteField(BUSY_TRIGGER, false, 0, Integer.MAX_VALUE, 50),
					new XmlByteField(FEATURE_ID, false, 0, Integer.MAX_VALUE, 255), 
					new XmlTextField(FEATURE_LABEL, false, 0, 51, ""),
					new XmlTextField(SPEED_DIAL_NUMBER, false, 0, 256, ""),
					new XmlTextField(SERVICE_URI, false, 0, 256, ""),
					new XmlTextField(SECURE_SERVICE_URI, false, 0, 256, ""),
					new XmlTextField(PROXY, false, 0, 48, ""),
					new XmlByteField(PORT, false, 0, Integer.MAX_VALUE, 5060),  
					new XmlTextField(NAME, false, 0, 128, ""),
					new XmlTextField(DISPLAY_NAME, false, 0, 32, ""),
					new XmlObjectListField(AUTOANSWER, XmlAutoAnswerObject.class, 0, 1),
					new XmlByteField(CALL_WAITING, false, 0, 255, 1),
					new XmlTextField(MESSAGES_NUMBER, false, 0, 128, ""),
					new XmlTextField(AUTH_NAME, false, 0, 128, ""),
					new XmlTextField(AUTH_PASSWORD, false, 0, 32, ""),
					new XmlBooleanField(SHARED_LINE, false, false),
					new XmlByteField(MESSAGE_WAITING_LAMP_POLICY, false, 0, 255, 3),
					new XmlByteField(MESSAGE_WAITING_AMWI, false, -128, 127, -1),
					new XmlByteField(RING_SETTING_IDLE, false, 0, 255, 4),
					new XmlByteField(RING_SETTING_ACTIVE, false, 0, 255, 4),
					new XmlTextField(CONTACT, false, 0, 128, ""),
					new XmlObjectListField(FORWARD_CALL_INFO_DISPLAY, XmlForwardCallInfoObject.class, 0, 1),
					new XmlTextField(RETRIEVAL_PREFIX, false, 0, 128, "")
				});
	}
	
	/**
	 * Method is used to get the button data member
	 * 
	 * @return an int object with the button value if it exists, else 
	 * zero
	 */
	public final int getButton() {
		try {
			// button is read with getIntegerAttribute. A failed lookup gives 0, which matches the
			// last argument of its entry.
			return getIntegerAttribute(BUTTON);
		}
		catch (IllegalArgumentException iae) {
			return 0;
		}
	}
	
	/**
	 * Method is used to get the lineIndex data member
	 * 
	 * @return an int object with the lineIndex value if it exists, else 
	 * zero
	 */
	public final int getLineIndex() {
		try {
			return getIntegerAttribute(LINE_INDEX);
		}
		catch (IllegalArgumentException iae) {
			return 0;
		}
	}
	
	/**
	 * Method is used to get the featureOptionMask data member
	 * 
	 * @return an int object with the featureOptionMask value if it exists, 
	 * else zero
	 */
	public final int getFeatureOptionMask() {
		try {
			return getIntegerElement(FEATURE_OPTION_MASK);
		}
		catch(IllegalArgumentException iae) {
			return 0;
		}
	}
	
	/**
	 * Method is used to get the busyTrigger data member
	 * 
	 * @return an int object with the busyTrigger value if it exists, else 
	 * 50
	 */
	public final int getBusyTrigger() {
		try {
			return getIntegerElement(BUSY_TRIGGER);
		}
		catch(IllegalArgumentException iae) {
			return 50;
		}
	}
	
	/**
	 * Method is used to get the maxnumCalls data member
	 * 
	 * @return an int object with the maxNumCalls value if it exists, else 
	 * 50
	 */	
	public final int getMaxNumcalls() {
		try {
			return getIntegerElement(MAXNUMCALLS);
		}
		catch(IllegalArgumentException iae) {
			return 50;
		}
	}
	
	/**
	 * Method is used to get the featureId data member
	 * 
	 * @return an int object with the featureId value if it exists, else 
	 * 255
	 */
	public final int getFeatureId() {
		try {
			return getIntegerElement(FEATURE_ID);
		}
		catch(IllegalArgumentException iae) {
			return 255;
		}
	}
	
	/**
	 * Method is used to get the featureLabel data member, cut to at most
	 * 31 characters
	 * 
	 * @return a String object with the featureLabel value if it exists, else 
	 * a blank string
	 */
	public final String getFeatureLabel() {
		try {
			String featureLabel = getStringElement(FEATURE_LABEL);
			
			// For example, a 40-character label comes back as its first 31 characters, indexes 0
			// to 30. A null from the lookup is passed through unchanged, so this getter can return
			// null.
			if(featureLabel != null && featureLabel.length() > 31)
				featureLabel = featureLabel.substring(0,31);
			
			return featureLabel;
		}
		catch(IllegalArgumentException iae) {
			return "";
		}
	}
	
	/**
	 * Method is used to get the speedDialNumber data member
	 * 
	 * @return a String object with the speedDialNumber value if it exists,
	 * else a blank string
	 */
	public final String getSpeedDialNumber() {
		try {
			return getStringElement(SPEED_DIAL_NUMBER);
		}
		catch(IllegalArgumentException iae) {
			return "";
		}
	}
	
	/**
	 * Method is used to get the serviceUri data member.  This will be
	 * obtained from the secureServiceUri or the serviceUri, depending
	 * on what's available.
	 * 
	 * @return a String object with the serviceUri value if it exists,
	 * else a blank string
	 */
	public final String getServiceUri() {
		try {
			// The secure URI takes priority. The plain serviceURI is read only when this lookup
			// throws, not when it returns a blank string.
			return getStringElement(SECURE_SERVICE_URI);
		}
        catch(IllegalArgumentException iae) {
        	try {
        		// If both lookups throw, the result is blank.
        		return getStringElement(SERVICE_URI);
        	}
        	catch(IllegalArgumentException e) {
        		return "";
        	}
        }
	}
	
	/**
	 * Method is used to get the proxy data member
	 * 
	 * @return a String object with the proxy value if it exists, else
	 * a blank string
	 */
	public final String getProxy() {
		try {
			return getStringElement(PROXY);
		}
		catch(IllegalArgumentException iae) {
			return "";
		}
	}
	
	/**
	 * Method is used to get the port data member
	 * 
	 * @return an int object with the port value if it exists, else 
	 * 5060
	 */
	public final int getPort() {
		try {
			return getIntegerElement(PORT);
		}
		catch(IllegalArgumentException iae) {
			// 5060 matches the last argument of the port entry.
			return 5060;
		}
	}
	
	/**
	 * Method is used to get the name data member
	 * 
	 * @return a String object with the name value if it exists, else 
	 * a blank string
	 */
	public final String getName() {
		try {
			return getStringElement(NAME);
		}
		catch(IllegalArgumentException iae) {
			return "";
		}
	}
	
	/**
	 * Method is used to get the displayName data member
	 * 
	 * @return a String object with the displayName value if it exists, else 
	 * a blank string
	 */
	public final String getDisplayName() {
		try {
			return getStringElement(DISPLAY_NAME);
		}
		catch(IllegalArgumentException iae) {
			return "";
		}
	}
	
	/**
	 * Method is used to get the AutoAnswerObject data member
	 * 
	 * @return an instance of the XmlAutoAnswerObject class, if it exists, 
	 * else null
	 */
	public final XmlAutoAnswerObject getAutoAnswerObject() {
		// The autoAnswer entry names XmlAutoAnswerObject, so this cast must follow any change
		// there.
		return (XmlAutoAnswerObject) getElement(AUTOANSWER);
	}
	
	/**
	 * Method is used to get the callWaiting data member
	 * 
	 * @return an int object with the callWaiting value if it exists, else 
	 * 1
	 */
	public final int getCallWaiting() {
		try {
			return getIntegerElement(CALL_WAITING);
		}
		catch(IllegalArgumentException iae) {
			return 1;
		}
	}
	
	/**
	 * Method is used to get the messagesNumber data member
	 * 
	 * @return a String object with the messagesNumber value if it exists,
	 * else a blank string
	 */
	public final String getMessagesNumber() {
		try {
			return getStringElement(MESSAGES_NUMBER);
		}
		catch(IllegalArgumentException iae) {
			return "";
		}
	}
	
	/**
	 * Method is used to get the authName data member
	 * 
	 * @return a String object with the authName value if it exists, else
	 * a blank string
	 */
	public final String getAuthName() {
		try {
			return getStringElement(AUTH_NAME);
		}
		catch(IllegalArgumentException iae) {
			return "";
		}
	}
	
	/**
	 * Method is used to get the authPasswd data member
	 * 
	 * @return a String object with the authPassword value if it exists,
	 * else a blank string
	 */
	public final String getAuthPasswd() {
		try {
			return getStringElement(AUTH_PASSWORD);
		}
		catch(IllegalArgumentException iae) {
			return "";
		}
	}
	
	/**
	 * Method is used to get the sharedLine data member
	 * 
	 * @return a boolean object representing whether it is a shared line
	 * or not
	 */
	public final boolean getSharedLine() {
		try {
			// false matches the third argument of the sharedLine entry.
			return getBooleanElement(SHARED_LINE);
		}
		catch(IllegalArgumentException iae) {
			return false;
		}
	}
	
	/**
	 * Method is used to get the messageWaitingLampPolicy
	 * 
	 * @return an int object with the messageWaitingLampPolicy value if it exists, 
	 * else 3
	 */
	public final int getMessageWaitingLampPolicy() {
	    try {
	        return getIntegerElement(MESSAGE_WAITING_LAMP_POLICY);
	    }
	    catch(IllegalArgumentException iae) {
	        return 3;
	    }
	}
	
	/**
	 * Method is used to get the messageWaitingAMWI
	 * 
	 * @return an int object with the messageWaitingAMWI value if it exists, 
	 * else -1
	 */
	public final int getMessageWaitingAMWI() {
	    try {
	        return getIntegerElement(MESSAGE_WAITING_AMWI);
	    }
	    catch(IllegalArgumentException iae) {
	        // -1 is returned on failure, so a stored -1 and a failed lookup look the same.
	        return -1;
	    }
	}
	
	/**
	 * Method is used to get the ringSettingIdle
	 * 
	 * @return an int object with the ringSettingIdle value if it exists, 
	 * else 4
	 */
	public final int getRingSettingIdle() {
	    try {
	        return getIntegerElement(RING_SETTING_IDLE);
	    }
	    catch(IllegalArgumentException iae) {
	        return 4;
	    }
	}
	
	/**
	 * Method is used to get the ringSettingActive
	 * 
	 * @return an int object with the ringSettingActive value if it exists, 
	 * else 4
	 */
	public final int getRingSettingActive() {
	    try {
	        return getIntegerElement(RING_SETTING_ACTIVE);
	    }
	    catch(IllegalArgumentException iae) {
	        return 4;
	    }
	}
	
	/**
	 * Method is used to get the contact
	 * 
	 * @return a String object with the contact value if it exists, 
	 * else an empty string
	 */
	public final String getContact() {
	    try {
	        return getStringElement(CONTACT);
	    }
	    catch(IllegalArgumentException iae) {
	        return "";
	    }
	}
	
	/**
	 * Method is used to get the forwardCallInfoDisplay
	 * 
	 * @return an XmlForwardCallInfoObject object with the forwardCallInfoDisplay
	 * value if it exists, else null
	 */
	public final XmlForwardCallInfoObject getForwardCallInfo() {
	    // The forwardCallInfoDisplay entry names XmlForwardCallInfoObject, so this cast must
	    // follow any change there.
	    return (XmlForwardCallInfoObject) getElement(FORWARD_CALL_INFO_DISPLAY);
	}
	
	/**
	 * Method is used to get the retrievalPrefix
	 * 
	 * @return a String object with the retrievalPrefix value if it exists, 
	 * else a blank string
	 */
	public final String getRetrievalPrefix() {
	    try {
	        return getStringElement(RETRIEVAL_PREFIX);
	    }
	    catch(IllegalArgumentException iae) {
	        return "";
	    }
	}
	
	/**
	 * Constructor
	 * 
	 * @param parmSrc the source of the XML content used to
	 *		  populate this instance
	 */
	public XmlLineObject(XmlNode parmSrc) {
		// All setup from parmSrc is done by XmlDocument.
		super(parmSrc);
	}
}
