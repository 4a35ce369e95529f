package cip.xsi;

import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

/**
 * This class represents an InputItem of an input object: its label, the query string parameter it
 * is sent as, its default value and its input flags (A ascii, T telephone, N numeric, E equation,
 * U uppercase, L lowercase, P password).
 */
public final class XmlInputItemElement extends XmlElementObject
{
    private static final String DISPLAY_NAME = "DisplayName";
    private static final String QUERY_STRING_PARAM = "QueryStringParam";
    private static final String DEFAULT_VALUE = "DefaultValue";
    private static final String INPUT_FLAGS = "InputFlags";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[]{
                new XmlTextField(DISPLAY_NAME, false, 0, 32, ""),
                new XmlTextField(QUERY_STRING_PARAM, true, 1, 32),
                new XmlTextField(DEFAULT_VALUE, false, 0, 32, ""),
                new XmlTextField(INPUT_FLAGS, false, 0, 3, "A")};
    }

    public final String getDisplayName()
    {
        return getStringElement(DISPLAY_NAME);
    }

    public final String getQueryStringParam()
    {
        return getStringElement(QUERY_STRING_PARAM);
    }

    public final String getDefaultValue()
    {
        return getStringElement(DEFAULT_VALUE);
    }

    public final String getInputFlags()
    {
        return getStringElement(INPUT_FLAGS);
    }

    public XmlInputItemElement( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}
