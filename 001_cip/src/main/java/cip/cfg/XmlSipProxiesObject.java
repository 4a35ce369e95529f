/*
 * Wraps the proxies section of a SIP profile as a nested element, returned by
 * XmlSipProfileObject.getSipProxy. getXmlNodeMap adds text entries for the backup, emergency and
 * outbound proxy strings, an integer port for each, and a registerWithProxy flag. Each getter
 * reads one of them back. Every getter catches IllegalArgumentException and returns the value its
 * map entry ends with: an empty string for the proxy strings, 5060 for the ports and false for the
 * flag.
 */
package cip.cfg;

import cip.xml.XmlElementObject;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;
import cip.xml.XmlBooleanField;
import cip.xml.XmlByteField;
import cip.xml.XmlTextField;

public final class XmlSipProxiesObject extends XmlElementObject {

    //
    // The following are XML element constants.
    //
    private static final String BPROXY = "backupProxy";

    private static final String BPROXY_PORT = "backupProxyPort";

    private static final String EPROXY = "emergencyProxy";

    private static final String EPROXY_PORT = "emergencyProxyPort";

    private static final String OPROXY = "outboundProxy";

    private static final String OPROXY_PORT = "outboundProxyPort";

    private static final String REGISTER_WITH_PROXY = "registerWithProxy";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap() {
        // Entries come in string and port pairs. The comma after the last element is legal in a
        // Java array initializer and adds no entry.
        return XmlNodeMap.merge(super.getXmlNodeMap(), new XmlNodeMap[]{
                    new XmlTextField(BPROXY, false, 0, 48, ""),
                    new XmlByteField(BPROXY_PORT, false, 0, Integer.MAX_VALUE, 5060),
                    new XmlTextField(EPROXY, false, 0, 48, ""),
                    new XmlByteField(EPROXY_PORT, false, 0, Integer.MAX_VALUE, 5060),
                    new XmlTextField(OPROXY, false, 0, 48, ""),
                    new XmlByteField(OPROXY_PORT, false, 0, Integer.MAX_VALUE, 5060),
                    new XmlBooleanField(REGISTER_WITH_PROXY, false, false),});
    }
    
    /**
     * Backup proxy string, empty on IllegalArgumentException.
     */
    public final String getBproxy() {
        try {
            return getStringElement(BPROXY);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
    
    /**
     * Each port getter returns 5060 on failure, whether or not its matching proxy string is empty.
     */
    public final int getBproxyPort() {
        try {
            return getIntegerElement(BPROXY_PORT);
        } catch (IllegalArgumentException e) {
            return 5060;
        }
    }
    
    public final String getEproxy() {
        try {
            return getStringElement(EPROXY);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
    
    public final int getEproxyPort() {
        try {
            return getIntegerElement(EPROXY_PORT);
        } catch (IllegalArgumentException e) {
            return 5060;
        }
    }
    
    public final String getOproxy() {
        try {
            return getStringElement(OPROXY);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
    
    public final int getOproxyPort() {
        try {
            return getIntegerElement(OPROXY_PORT);
        } catch (IllegalArgumentException e) {
            return 5060;
        }
    }
    
    /**
     * Reads registerWithProxy, returning false when the read fails.
     */
    public final boolean getRegisterWithProxy() {
        try {
            return getBooleanElement(REGISTER_WITH_PROXY);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }


    /**
     * Passes the node to XmlElementObject. The class keeps no fields, so each getter call reads
     * its element again.
     */
    public XmlSipProxiesObject(XmlNode node){
        super(node);
    }
}
