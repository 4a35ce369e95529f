package cip.xml;

import cip.push.PushRequest;

/**
 * Reads a stopMedia push ({@link XmlStopMediaObject}) for the media manager.
 */
public final class StopMediaHandler
{
    private final XmlStopMediaObject document;

    /**
     * @param document the stopMedia document (an XmlStopMediaObject)
     * @param request the push to reply to
     */
    public StopMediaHandler(XmlDocument document, PushRequest request)
    {
        this.document = (XmlStopMediaObject) document;
    }

    /** @return the id of the stream to stop, "" for all. */
    public String getStreamId()
    {
        return document.getStreamId();
    }

    /**
     * Replies to the push with an error.
     * @param request the push
     * @param text the description
     * @param code the HTTP status
     */
    public void sendError(PushRequest request, String text, int code)
    {
        StartMediaHandler.sendError(request, "InvalidParameter", text, code);
    }
}
