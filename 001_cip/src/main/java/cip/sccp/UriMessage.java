/*
 * Reads a port, a URI and a host name, substitutes the URI tokens, and on dispatch hands all three
 * to the API's sendUri. Subclasses reuse setUri and dispatch with their own payload layout.
 */
package cip.sccp;

import cip.system.SystemManager;

import java.io.IOException;

class UriMessage extends BaseMessage
{
    protected int port;
    protected String uri = "";
    protected String hostName;

    @Override
    void readFields(final DataReader reader)
        throws IOException
    {
        port = reader.readInt();
        // The reader receives widths of 256 and 40 for the two strings; the URI goes through token
        // substitution, while the host name is stored as read.
        setUri(reader.readString(256));
        hostName = reader.readString(40);
    }

    /**
     * Replaces the first #DEVICENAME# and #EMCC# tokens found after the
     * start of the given URI and stores the result as this message's URI.
     */
    protected final void setUri(final String uri)
    {
        Logger.trace(getClass().getName(), "Original URI String: '" + uri + "'");
        StringBuffer b = new StringBuffer(uri);
        
        /* Process #DEVICENAME# */
        int start = uri.indexOf("#DEVICENAME#");
        
        // The test is start > 0, so a token at index 0, or a missing one (-1), is left in place.
        if (start > 0)
        {
            String device = SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString();
        	b.replace(start, start + "#DEVICENAME#".length(), device);
        }

        /* Process #EMCC# */
        start = b.toString().indexOf("#EMCC#");

        if (start > 0) 
        {
            /* Always 'true' */
        	b.replace(start, start + "#EMCC#".length(), "true");
        }

        this.uri = b.toString();
        Logger.trace(getClass().getName(), "Final URI String: '" + this.uri + "'");
    }    

    @Override
    final void execute()
    {
        // With no API attached, the message is dropped without an error.
        if (getApi() != null) 
        {
            getApi().sendUri(port, hostName, uri);
        }
    }
}
