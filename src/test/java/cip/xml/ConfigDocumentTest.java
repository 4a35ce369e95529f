/*
 * Parses a device configuration held as an XML string through an XmlParser whose one binding maps
 * the root tag device to XmlConfigParmObject, then checks the values read from plain elements,
 * nested objects and attributes. The object is written back with toXml and that output is parsed
 * again. A second test expects XmlParseException both for a transportLayerProtocol of 256 and for
 * a root tag that has no binding.
 */
package cip.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringWriter;
import java.util.Iterator;

import org.junit.Test;

import cip.cfg.XmlConfigParmObject;
import cip.cfg.XmlMemberObject;

/** The XML framework that carries the configuration download: a config document is read, checked against its bounds and written back. */
public class ConfigDocumentTest {
    /**
     * The %s is filled by String.format with the transportLayerProtocol value, so each test
     * chooses only that number. The member with priority 1 comes before the one with priority 0,
     * so the iterator check shows document order is kept.
     */
    private static final String DOC = "<device><deviceProtocol>SIP</deviceProtocol><devicePool><callManagerGroup><members>"
            + "<member priority=\"1\"><callManager><name>b</name><ports><sipPort>5070</sipPort></ports></callManager></member>"
            + "<member priority=\"0\"><callManager><name>a</name><ports><sipPort>5060</sipPort></ports></callManager></member>"
            + "</members></callManagerGroup></devicePool>"
            + "<userLocale><name>English_United_States</name><version>Built-In</version></userLocale>"
            + "<idleTimeout>30</idleTimeout><transportLayerProtocol>%s</transportLayerProtocol></device>";

    private static XmlConfigParmObject parse(String xml) throws XmlParseException {
        XmlParser parser = new XmlParser(new XmlObjectBinding[] {new XmlObjectBinding("device", XmlConfigParmObject.class)});
        try {
            return (XmlConfigParmObject) parser.parse(xml, true);
        } finally {
            parser.finish();
        }
    }

    @Test
    public void readsNestedObjectsAndAttributesAndWritesBack() throws Exception {
        XmlConfigParmObject config = parse(String.format(DOC, "2"));
        assertEquals("SIP", config.getDeviceProt());
        assertEquals(30, config.getIdleTimeout());
        assertEquals("English_United_States", config.getUserLocaleObject().getName());
        Iterator members = config.getDevicePool().getCallMgrGrp().getMemberObj().getMemberIter();
        assertEquals(1, ((XmlMemberObject) members.next()).getPriority());
        assertEquals(0, ((XmlMemberObject) members.next()).getPriority());
        // DOC has no servicesUrl element, and the getter must give an empty string for it, not
        // null.
        assertEquals("", config.getServicesUrl());

        StringWriter out = new StringWriter();
        config.toXml(out);
        // The written text must parse under the same binding and keep idleTimeout 30, and the
        // priority attribute must be written back as an attribute.
        XmlConfigParmObject again = parse(out.toString());
        assertEquals(30, again.getIdleTimeout());
        assertTrue(out.toString().contains("priority=\"0\""));
    }

    @Test
    public void refusesAValueOutOfItsBoundsAndAnUnknownRoot() throws Exception {
        try {
            // 256 is one past the 0..255 range; reaching fail means the bound was not enforced.
            parse(String.format(DOC, "256"));
            fail("transportLayerProtocol is 0..255");
        } catch (XmlParseException expected) {
        }
        try {
            parse("<other/>");
            fail("no binding for the root");
        } catch (XmlParseException expected) {
        }
    }
}
