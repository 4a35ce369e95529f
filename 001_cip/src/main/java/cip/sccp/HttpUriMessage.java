/*
 * Reads an HTTP-specific payload of port, plain URI, host name and, from reader version 19 on, a
 * second URI. It then picks one URI for setUri, preferring the second. Dispatch is inherited.
 */
package cip.sccp;

import java.io.IOException;

final class HttpUriMessage extends UriMessage
{
    @Override
    void readFields(final DataReader reader)
        throws IOException
    {
        port = reader.readInt();
        String uri = reader.readString();
        DebugLog.logger.debug(getClass().getName(), "?", "httpUri : " + uri);
        hostName = reader.readString();
        String sSccpUri = "";
        
        // Older payloads have no fourth field, so reading it would consume bytes that are not
        // there.
        if (reader.getVersion() >= 19)
        {
        	DebugLog.logger.debug(getClass().getName(), "?", "SCCP version is > 19\n");
        	sSccpUri = reader.readString();
        }

        // The second URI wins whenever it is non-empty; the plain one is used only as a fallback.
        if (sSccpUri != null && !sSccpUri.equals(""))
        {
        	DebugLog.logger.debug(getClass().getName(), "?", "Setting URI to httpsUri : " + sSccpUri);
        	setUri(sSccpUri);
        }
        else if (uri != null && !uri.equals(""))
        {
        	DebugLog.logger.debug(getClass().getName(), "?", "Setting URI to httpUri : " + uri);
        	setUri(uri);
        }
        else
        {
        	// When neither URI is set, uri keeps its initial empty value and dispatch still sends
        	// it.
        	DebugLog.logger.error(getClass().getName(), "?", "No Uri Set");
        }
    }
}
