package cip.xml;

import cip.pool.StringValue2;

/**
 * The startMedia push: opens an RTP stream. &lt;mode&gt; is receive, send or sendReceive;
 * &lt;address&gt; and &lt;port&gt; name the far end (a multicast address for a multicast
 * stream); &lt;codec&gt; is G.711u (the default) or G.711a; &lt;volume&gt; (0..100) sets the
 * volume of a received stream. See {@link StartMediaHandler}.
 */
public final class XmlStartMediaObject extends XmlDocument
{
    private static final String MODE = "mode";
    private static final String CODEC = "codec";
    private static final String ADDRESS = "address";
    private static final String PORT = "port";
    private static final String VOLUME = "volume";

    private static final StringValue2[] MODES = {new StringValue2("receive"), new StringValue2("send"),
        new StringValue2("sendReceive")};
    private static final StringValue2[] CODECS = {new StringValue2("G.711u"), new StringValue2("G.711a")};

    protected XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[] {
            new XmlEnumField(MODE, true, MODES),
            new XmlEnumField(CODEC, false, CODECS),
            new XmlTextField(ADDRESS, true, 7, 15),
            new XmlByteField(PORT, true, 20480, 32768),
            new XmlByteField(VOLUME, false, 0, 100, -1)};
    }

    /** @return receive, send or sendReceive. */
    public String getMode()
    {
        return getStringEnumElement(MODE).toString();
    }

    /** @return the codec name, G.711u if none is given. */
    public String getCodec()
    {
        try
        {
            return getStringEnumElement(CODEC).toString();
        }
        catch (IllegalArgumentException e)
        {
            return CODECS[0].toString();
        }
    }

    /** @return the address of the far end, "a.b.c.d". */
    public String getAddress()
    {
        return getStringElement(ADDRESS);
    }

    /** @return the RTP port. */
    public int getPort()
    {
        return getIntegerElement(PORT);
    }

    /** @return the volume, -1 to keep the current one. */
    public int getVolume()
    {
        return getIntegerElement(VOLUME);
    }

    public XmlStartMediaObject(XmlNode node)
    {
        super(node);
    }
}
