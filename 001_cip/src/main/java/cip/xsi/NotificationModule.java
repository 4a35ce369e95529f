package cip.xsi;

import cip.logger.LogLevel;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.push.UriProxy;
import cip.push.UriSink;
import cip.system.InterfaceProvider;
import cip.system.SystemListener;
import cip.system.SystemModule;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * This module implements the UriListener interface to process Notify URIs. The data of an HTTP Notify URI is posted
 * to the server named in the URI.
 */
public final class NotificationModule extends SystemModule implements UriListener, InterfaceProvider
{
    /** The UriProxy object. */
    private UriProxy subscription;

    /** The PushUri Object. */
    private PushUri notifier;

    /**
     * {@inheritDoc}
     */
    @Override
    public SystemListener getInterface(Class interfaceClass)
    {
        SystemListener result = null;

        if (interfaceClass.equals(UriListener.class))
        {
            result = subscription;
        }
        else
        {
            result = super.getInterface(interfaceClass);
        }

        return result;
    }

    /**
     * {@inheritDoc} This implementation creates the
     * <code>UriListener</code> proxy on the queue manager.
     */
    @Override
    protected boolean onPreload()
    {
        boolean success = super.onPreload();
        if (success)
        {
            UriSink sink = new UriSink(this);
            this.subscription = (UriProxy) this.getQueueManager().createEndpoint(sink, UriListener.family);
        }
        return success;
    }

    /**
     * {@inheritDoc} This implementation creates the push URI for the
     * Notify: scheme.
     */
    @Override
    protected boolean onLoad()
    {
        // Notifier Uri object construction.
        this.notifier = new PushUri(this.subscription, "Notify:");
        return true;
    }

    /**
     * {@inheritDoc} This implementation unregisters this
     * <code>UriListener</code> for the Notify: scheme.
     */
    @Override
    protected void onUnload()
    {
        this.getQueueManager().releaseEndpoint(this.subscription);
        this.notifier.unregister();
        super.onUnload();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleUri(String uri, PushRequest request)
    {
        handleUri2(uri, request);
    }

    /**
     * {@inheritDoc} The priority is ignored and the URI is handled as by {@link #handleUri(String, PushRequest)}.
     */
    @Override
    public void handleUriWithPriority(String uri, int priority, PushRequest request)
    {
        handleUri(uri, request);
    }

    /**
     * This private method is called to handle the Notify URI.
     * 
     * @param uri The notify URI to be handled.
     * @param request This object used to process the URI (NTFY).
     */
    private void handleUri2(String uri, PushRequest request)
    {
        // Parse the URI.
        NotifyUri notifyUri = new NotifyUri(uri);
        boolean parseReturned = notifyUri.parseUri();

        // If there are any problems parsing the URI return
        // an error.
        if (!parseReturned)
        {
            if (XsiLog.isLoggable(LogLevel.WARN))
            {
                XsiLog.logger.warn(this.getClass().getName(), "?", "NotificationModule::parseUri--" + "(NotifyUri Parse Error--"
                        + uri + ")" + "\n");
            }

            request.addItemResult(uri, "Invalid URI", 1);

            return;
        }

        // Only HTTP is handled for Notify.
        if (notifyUri.getProtocol().equals("http"))
        {
            // Process the Notify URI.
            postHttpMessage(notifyUri.getProtocol(), notifyUri.getHost(), notifyUri.getPort(), notifyUri.getPath(), notifyUri
                    .getQuery(), notifyUri.getExtra());
        }
        request.addItemResult(uri, "Success", 0);
    }

    /**
     * This private method is the entry point for posting a message over HTTP.
     * 
     * @param protocol The protocol of the URL.
     * @param server The server to connect to.
     * @param port The port on the server to connect to.
     * @param path The path on the server.
     * @param credentials The credentials sent in the Basic Authorization header.
     * @param data Data to be URL-encoded and sent as the DATA form field.
     */
    private void postHttpMessage(String protocol, String server, String port, String path, String credentials, String data)
    {
        // If info logging is enabled log the action taken.
        if (XsiLog.isLoggable(LogLevel.INFO))
            XsiLog.logger.info(this.getClass().getName(), "?", "NotificationModule::postHttpMessage--" + "(protocol:" + protocol
                    + ",server:" + server + ",port:" + port + ",path:" + path + ",credentials:****" + ",data:" + data
                    + ")" + "\n");

        HttpURLConnection conn = null;

        try
        {
            // URL Escape put the data in a body string.
            String body = "DATA=" + URLEncoder.encode(data);

            // Construct the URL String from protocol, server, port and path.
            String urlstring = protocol + "://" + server + ":" + port + "/" + path;

            // Get the URL and open a connection.
            URL url = new URL(urlstring);
            conn = (HttpURLConnection) url.openConnection();

            // We wish to recieve data from the connecton.
            conn.setDoInput(true);

            // We also intend to send data.
            conn.setDoOutput(true);

            // we plan to post data.
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(false);

            // Make the post content type look like a
            // normal text form.
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

            // The Authorization header carries the credentials.
            conn.setRequestProperty("Authorization", "Basic " + credentials);

            // Open a writer on the output stream.
            PrintWriter out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream()), true);

            // Write the body to the output stream.
            out.print(body);
            out.flush();
            out.close();

            // Read the response.
            // The response is read and discarded.
            InputStream input = conn.getInputStream();

            char c;
            for (;;)
            {
                int i = input.read();
                c = (char) i;
                if (i == -1)
                {
                    break;
                }
            }
            // Close the input stream.
            input.close();

        }
        catch (Exception exception)
        {
            // If warning logging is enabled, log the exception.
            if (XsiLog.isLoggable(LogLevel.WARN))
                XsiLog.logger.warn(this.getClass().getName(), "?", "NotificationModule::postHttpMessage--"
                        + "Exception encountered:" + exception);

            return;
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }

    }
}
