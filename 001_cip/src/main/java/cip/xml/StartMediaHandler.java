package cip.xml;

import cip.io.IpAddress;
import cip.mmgr.MediaManagerModel;
import cip.push.PushRequest;

/**
 * Reads a startMedia push ({@link XmlStartMediaObject}) for the media manager, refuses what cannot
 * be done (sending the error reply itself), and is the reply body of the started stream:
 * &lt;startMediaResponse&gt;&lt;mediaStream id="mode:streamId"/&gt;&lt;/startMediaResponse&gt;.
 */
public final class StartMediaHandler extends XmlPacket
{
    /** The codec numbers of the media manager, in the order of the codec names. */
    private static final int[] CODECS = {4, 2};

    private final XmlStartMediaObject document;
    private final PushRequest request;
    private boolean valid;
    private String mode = "";
    private int codec;
    private int address;
    private int port;
    private int volume = -1;
    private short streamId = -1;

    /**
     * @param document the startMedia document (an XmlStartMediaObject)
     * @param request the push to reply to
     */
    public StartMediaHandler(XmlDocument document, PushRequest request)
    {
        this.document = (XmlStartMediaObject) document;
        this.request = request;
    }

    /**
     * Reads the document; a bad address is refused with an error reply.
     */
    public void parse()
    {
        mode = document.getMode();
        codec = document.getCodec().equals("G.711a") ? CODECS[1] : CODECS[0];
        port = document.getPort();
        volume = document.getVolume();
        address = IpAddress.addressToInt(IpAddress.parseAddress(document.getAddress(), false));
        valid = address != 0 && port % 2 == 0;
        if (!valid)
        {
            sendError(request, "InvalidParameter", address == 0 ? "Invalid address" : "Port not even", 400);
        }
    }

    /**
     * Tells the handler which streams are running already; a direction that runs already is
     * refused.
     */
    public void setActiveStreams(boolean receiveLocal, boolean receiveRemote, boolean sendLocal, boolean sendRemote)
    {
        if (valid && ((hasReceive() && (receiveLocal || receiveRemote)) || (hasSend() && (sendLocal || sendRemote))))
        {
            valid = false;
            sendError(request, "ResourceBusy", "Stream already active", 400);
        }
    }

    /** @return true if the stream can be started (else the error reply has been sent). */
    public boolean isValid()
    {
        return valid;
    }

    /** @return true if the phone receives the stream. */
    public boolean hasReceive()
    {
        return !mode.equals("send");
    }

    /** @return true if the phone sends the stream. */
    public boolean hasSend()
    {
        return !mode.equals("receive");
    }

    /** @return true for a multicast stream. */
    public boolean isLocal()
    {
        return IpAddress.isMulticast(address);
    }

    public int getCodec()
    {
        return codec;
    }

    public int getAddress()
    {
        return address;
    }

    public int getPort()
    {
        return port;
    }

    /** @return the volume of a received stream on the devices' scale, -1 to keep the current one. */
    public int getVolume()
    {
        return volume < 0 ? -1 : MediaManagerModel.toDeviceVolume(volume);
    }

    /** @return true if the push may still be answered. */
    public boolean isAllowed()
    {
        return request.isAllowed();
    }

    public void setStreamId(short streamId)
    {
        this.streamId = streamId;
    }

    /**
     * {@inheritDoc}
     */
    public String toXml()
    {
        return "<startMediaResponse><mediaStream id=\"" + XmlObject.escape(mode) + ":" + streamId
                + "\"/></startMediaResponse>";
    }

    /**
     * Replies to a media push with an error.
     * @param request the push
     * @param type the kind of error, e.g. "UnavailableResource"
     * @param text the description
     * @param code the HTTP status
     */
    public static void sendError(PushRequest request, String type, String text, int code)
    {
        request.respondWith(new MediaError(type, text), 3, code);
    }

    /** The reply body of a refused media push. */
    static final class MediaError extends XmlPacket
    {
        private final String type;
        private final String text;

        MediaError(String type, String text)
        {
            this.type = type;
            this.text = text;
        }

        public String toXml()
        {
            return "<mediaResponse><error type=\"" + XmlObject.escape(type) + "\">" + XmlObject.escape(text)
                    + "</error></mediaResponse>";
        }
    }
}
