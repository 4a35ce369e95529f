package cip.xml;

import java.util.Vector;

/**
 * The reply to a push that holds one result per item (e.g. per URL of an execute object):
 * &lt;CiscoIPPhoneResponse&gt; with one &lt;ResponseItem Status=".." Data=".." URL=".."/&gt; per
 * item, in the order of their indexes.
 */
public class XmlResponseItems extends XmlPacket
{
    private final Vector items = new Vector();

    /**
     * Adds the result of an item; a result with the index of an earlier one replaces it.
     * @param index The index of the item.
     * @param name The item, e.g. its URL.
     * @param value The result text, e.g. "Success".
     * @param status The status code.
     */
    public void addItem(int index, String name, String value, String status)
    {
        if (items.size() <= index)
        {
            items.setSize(index + 1);
        }
        items.setElementAt(new String[] {status, value, name}, index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toXml()
    {
        StringBuffer sb = new StringBuffer("<CiscoIPPhoneResponse>");
        for (int i = 0; i < items.size(); i++)
        {
            String[] item = (String[]) items.elementAt(i);
            if (item != null)
            {
                sb.append("<ResponseItem Status=\"").append(XmlObject.escape(item[0]))
                  .append("\" Data=\"").append(XmlObject.escape(item[1]))
                  .append("\" URL=\"").append(XmlObject.escape(item[2])).append("\"/>");
            }
        }
        return sb.append("</CiscoIPPhoneResponse>").toString();
    }
}
