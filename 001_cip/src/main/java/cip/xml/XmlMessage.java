package cip.xml;

import java.util.Vector;

/**
 * A reply body that reports results, each a type (e.g. "InvalidURL") and a description:
 * &lt;CiscoIPPhoneResponse&gt; with one &lt;ResponseItem Status="type" Data="description"/&gt;
 * per result. Results with an empty type are not written.
 */
public class XmlMessage extends XmlPacket
{
    private final Vector results = new Vector();

    /**
     * @param type the type of the first result
     * @param description its description
     */
    public XmlMessage(String type, String description)
    {
        add(type, description);
    }

    /**
     * Adds a result.
     * @param type the type
     * @param description the description
     */
    public void add(String type, String description)
    {
        results.addElement(new String[] {type, description});
    }

    /**
     * {@inheritDoc}
     */
    public String toXml()
    {
        StringBuffer sb = new StringBuffer("<CiscoIPPhoneResponse>");
        for (int i = 0; i < results.size(); i++)
        {
            String[] r = (String[]) results.elementAt(i);
            if (r[0].length() > 0)
            {
                sb.append("<ResponseItem Status=\"").append(XmlObject.escape(r[0])).append("\" Data=\"")
                  .append(XmlObject.escape(r[1])).append("\"/>");
            }
        }
        return sb.append("</CiscoIPPhoneResponse>").toString();
    }
}
