package cip.xml;

/**
 * The stopMedia push: its id attribute names the stream to stop as the startMedia reply gave it
 * ("receive:-1", "send:-1" or "sendReceive:-1"; none stops both directions). See
 * {@link StopMediaHandler}.
 */
public final class XmlStopMediaObject extends XmlDocument
{
    private static final String ID = "id";

    protected XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[] {new XmlStringField(ID, false, 0, 64, "")};
    }

    /** @return the id of the stream, "" if none is given. */
    public String getStreamId()
    {
        return getStringAttribute(ID);
    }

    public XmlStopMediaObject(XmlNode node)
    {
        super(node);
    }
}
