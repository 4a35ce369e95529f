package cip.http;

import cip.io.IoPaths;
import cip.io.XmlOutput;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.system.SystemManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Class representing an HTTP request. Once a request object is obtained,
 * it can be configured using the various "set" methods. Then either the
 * <code>send()</code> or <code>abort()</code> method should be called.
 */
public class HttpRequest {
    // For a "skip" call, set flag and skip over when send is called.
    private int skipFlag = 0;

    private int requestId;
    private String path;
    private HttpRequest2 listener;
    private int retries, delay, timeout;
    private Vector headers;
    private FileOutputStream outputStream;
    private XmlOutput writer;
    private HttpTaskInterface taskInterface;

    /**
     * Defaults are no retries, a timeout of 6, no delay, no body and no headers. The HTTP task
     * interface is looked up once, here, so its module must already be available when a request is
     * built.
     */
    public HttpRequest(int id, String path, HttpRequest2 listener) {
        this.requestId = id;
        this.path = path;
        this.listener = listener;
        this.retries = 0;
        this.timeout = 6;
        this.delay = 0;
        this.outputStream = null;
        this.writer = null;
        this.headers = null;

        this.taskInterface = (HttpTaskInterface)
            SystemManager.getModuleForClass(HttpTaskInterface.class).getInterface(HttpTaskInterface.class);
    }

    /**
     * Close the body and hand the request with its headers to the HTTP task,
     * unless it was marked as skipped.
     */
    public void send() {
        String[] names = null;
        String[] values = null;

        // Check if this request was already skipped, if yes, let it go without further action
        if (skipFlag == 1) {
            // The flag is cleared so that a later send on this object goes through. A skipped send
            // closes no body stream and tells the task nothing.
            skipFlag = 0;
            return ;
        }

        // The body is closed before the task is told about the request. A failed close only drops
        // the reference, and the send still goes ahead.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch(IOException exception) {
                outputStream = null;
            }
        }
        if (writer != null) {
            try {
                writer.close();
            } catch(IOException exception) {
                writer = null;
            }
        }

        // With no header added, names and values stay null and are passed on as null.
        if (headers != null) {
            int length = headers.size();
            names = new String[length];
            values = new String[length];
            for (int i = 0; i < length; i++) {
                names[i] = ((HeaderEntry)headers.elementAt(i)).getName();
                values[i] = ((HeaderEntry)headers.elementAt(i)).getValue();
            }
        }
        // The timeout goes into the slot that HttpTaskInterface names length.
        this.taskInterface.updateServlet(requestId, this.delay, this.timeout, this.retries, names, values);
    }

    /**
     * Aborting closes the body and reports the request through updateCgi with 0 and 6 instead of
     * updateServlet. It ignores the skip flag.
     */
    public void abort() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch(IOException exception) {
                outputStream = null;
            }
        }
        if (writer != null) {
            try {
                writer.close();
            } catch(IOException exception) {
                writer = null;
            }
        }

        this.taskInterface.updateCgi(requestId, 0, 6);
    }

    /**
     * Set the delay before the request is sent.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Set the timeout value for the request.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Set the number of times the request should be retried on failure.
     * Use 0 (the default) for no retries.
     */
    public void setRetries(int retries) {
        this.retries = retries;
    }

    /**
     * Open a writer for the body of the request. Returns null if an
     * output stream is already open.
     *
     * @see #send()
     */
    public XmlOutput openWriter() {
        // A request body is either the raw stream or the writer, never both.
        if (outputStream != null) {
            if (HttpLogger.isLoggable(LogLevel.WARN)) {
                HttpLogger.channelService.warn(this.getClass().getName(), "?", "OutputStream already opend. Cannot open FileWriter too");
            }
            return null;
        }

        // Repeated calls return the same writer, so nothing is opened twice.
        if (writer != null)
            return writer;

        // The body is written in utf-8 when the unicodesupported property is true. Otherwise it
        // uses the user locale charset.
        BooleanProperty unicode = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.unicodesupported");
        try {
            if (unicode.getValue())
                writer = new XmlOutput(IoPaths.BASE_DIR + path, "utf-8");
            else {
                StringProperty userCharset = (StringProperty) StringProperty.getProperty("device.settings.config.localization.userlocale.charset");
                if (HttpLogger.isLoggable(LogLevel.DEBUG)) {
                    HttpLogger.channelService.debug(this.getClass().getName(), "?", "RNAME: " + path + " locale: " + userCharset.getValue());
                }
                writer = new XmlOutput(IoPaths.BASE_DIR + path, userCharset.getValue());
            }
        } catch (PropertyException e) {
            if (HttpLogger.isLoggable(LogLevel.CRIT)) {
                HttpLogger.channelService.crit(this.getClass().getName(), "?", "Failed to get property: device.settings.config.localization.userlocale.charset");
            }
        } catch (FileNotFoundException e) {
            if (HttpLogger.isLoggable(LogLevel.WARN)) {
                HttpLogger.channelService.warn(this.getClass().getName(), "?", "exception: "+e);
            }
        } catch (IOException e) {
            if (HttpLogger.isLoggable(LogLevel.CRIT)) {
                HttpLogger.channelService.logException(e);
            }
        }

        // Any failure above leaves the writer null, so callers must check for null before writing.
        return writer;
    }

    /**
     * Only the next send is swallowed, because send clears the flag again.
     */
    protected void markSkipped() {
        skipFlag = 1;
    }
}
