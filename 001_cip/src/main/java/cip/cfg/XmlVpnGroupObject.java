/*
 * Wraps one VPN group node and exposes its settings through getters. getXmlNodeMap merges the
 * parent's nodes with bounded byte fields and two object-list fields that name their element
 * class. The getters read these back through the inherited getIntegerElement and getElement. The
 * integer getters return a fallback equal to the declared default when the read throws
 * IllegalArgumentException, while the two object getters cast the element with no fallback.
 */
package cip.cfg;

import cip.xml.XmlNode;
import cip.xml.XmlElementObject;
import cip.xml.XmlByteField;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;

/**
 * This class, derived from XmlElementObject, represents a VPN group of the VPN configuration
 */
public final class XmlVpnGroupObject extends XmlElementObject {
	/**
     * Elements of the VPN group
     */
	private static final String MTU = "mtu";
	private static final String FAIL_CONNECT_TIME = "failConnectTime";
	private static final String ADDRESSES = "addresses";
	private static final String CREDENTIALS = "credentials";
	private static final String AUTH_METHOD = "authMethod";
	private static final String PSWD_PERSISTENT = "pswdPersistent";
	private static final String AUTO_NET_DETECT = "autoNetDetect";
	private static final String ENABLE_HOST_ID_CHECK = "enableHostIDCheck";

    @Override
	protected final XmlNodeMap[] getXmlNodeMap() {
		// The addresses and credentials entries name the classes that getAddresses and
		// getCredentials cast to, so changing one side without the other risks a
		// ClassCastException.
		return XmlNodeMap.merge(super.getXmlNodeMap(), new XmlNodeMap[] {
				new XmlByteField(MTU, false, 256, 1406, 1290),
				new XmlByteField(FAIL_CONNECT_TIME, false, 0, 600, 30),
				new XmlObjectListField(ADDRESSES, XmlConcentratorAddressesObject.class, 0, 1),
				new XmlObjectListField(CREDENTIALS, XmlConcentratorCredentialsObject.class, 0, 1),
				new XmlByteField(AUTH_METHOD, false, 0, 2, 0),
				new XmlByteField(PSWD_PERSISTENT, false, 0, 1, 0),
				new XmlByteField(AUTO_NET_DETECT, false, 0, 1, 0),
				new XmlByteField(ENABLE_HOST_ID_CHECK, false, 0, 1, 1)
		});
	}

	/**
	 * The initial value and the fallback are both 1290, the declared default, which lies inside
	 * the declared 256..1406 range.
	 */
	public final int getMtu() {
		int iMtu = 1290;

		try {
            iMtu = getIntegerElement(MTU);
        } catch (IllegalArgumentException e) {
            iMtu = 1290;
        }
        return iMtu;
	}

	/**
	 * The initial value and the fallback are both 30, the declared default.
	 */
	public final int getFailConnectTime() {
		int iFailConnectTime = 30;
        try {
            iFailConnectTime = getIntegerElement(FAIL_CONNECT_TIME);
        } catch (IllegalArgumentException e) {
            iFailConnectTime = 30;
        }
        return iFailConnectTime;
	}

    /**
     * Casts whatever getElement returns for addresses; there is no catch here, so if getElement
     * throws an IllegalArgumentException it reaches the caller.
     */
    public final XmlConcentratorAddressesObject getAddresses() {
        return (XmlConcentratorAddressesObject) getElement(ADDRESSES);
    }

    public final XmlConcentratorCredentialsObject getCredentials() {
        return (XmlConcentratorCredentialsObject) getElement(CREDENTIALS);
    }

    public final int getAuthMethod() {
        int iAuthMethod = 0;
        try {
            iAuthMethod = getIntegerElement(AUTH_METHOD);
        } catch (IllegalArgumentException e) {
            iAuthMethod = 0;
        }
        return iAuthMethod;
    }

    public final int getPswdPersistent() {
    	int iPswdPersistent = 0;
        try {
        	iPswdPersistent = getIntegerElement(PSWD_PERSISTENT);
        } catch (IllegalArgumentException e) {
            iPswdPersistent = 0;
        }
        return iPswdPersistent;
    }

    public final int getAutoNetDetect() {
    	int iAutoNetDetect = 0;
        try {
        	iAutoNetDetect = getIntegerElement(AUTO_NET_DETECT);
        } catch (IllegalArgumentException e) {
        	iAutoNetDetect = 0;
        }
        return iAutoNetDetect;
    }

    /**
     * This is the only getter here whose fallback is 1, matching the enableHostIDCheck default.
     */
    public final int getEnableHostIDCheck() {
    	int iEnableHostIDCheck = 0;
        try {
        	iEnableHostIDCheck = getIntegerElement(ENABLE_HOST_ID_CHECK);
        } catch (IllegalArgumentException e) {
        	iEnableHostIDCheck = 1;
        }
        return iEnableHostIDCheck;
    }
    
    /**
     * Passes the parsed node to XmlElementObject, which every getter reads from.
     */
    public XmlVpnGroupObject(XmlNode node) {
        super(node);
    }
}
