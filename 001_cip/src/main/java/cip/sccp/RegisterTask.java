package cip.sccp;

import cip.push.PushMessage;
import cip.xml.XmlParseException;
import cip.xml.XmlParser;
import cip.xsi.XmlObjectRegistry;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * An XML object the call manager sent for an application on a line and call (user to device
 * data), pushed like one that came over HTTP. The data may come in several messages; start
 * parses it once all of it is there.
 */
class RegisterTask extends PushMessage
{
    /** Line instance and call reference the data is for */
    final int ownerId;
    final int host;
    /** The application id, which the push response carries back */
    final int timeout;
    /** The transaction id */
    final int mode;
    private final Logger log;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    RegisterTask(int ownerId, int host, int timeout, int mode, Logger log)
    {
        this.ownerId = ownerId;
        this.host = host;
        this.timeout = timeout;
        this.mode = mode;
        this.log = log;
    }

    /** Appends a chunk of the data. */
    final void a(byte[] chunk)
    {
        data.write(chunk, 0, chunk.length);
    }

    /** Parses the data into the document to push; a document that does not parse is logged and pushes nothing. */
    final void start()
    {
        try
        {
            document = new XmlParser(XmlObjectRegistry.bindings).parse(data.toString("UTF-8").trim(), true);
        }
        catch (XmlParseException e)
        {
            log.warn(getClass().getName(), "device data of application " + timeout + ": " + e.getMessage());
        }
        catch (UnsupportedEncodingException e)
        {
            log.warn(getClass().getName(), e.toString());
        }
        done = document == null;
    }
}
