/*
 * Holds one incoming request for a MicroServlet. The constructor records method, path and host,
 * and fills headers from the non-null arguments. It also derives contextPath, parses the query
 * string into parameters for method 1, and splits the cookie string into Cookie entries or a
 * JSESSIONID session lookup. ServletTask later reads the servlet and response held here, and
 * startAsync switches method to 4.
 */
package cip.http;

import cip.logger.LogLevel;

import java.util.Hashtable;

public class HttpRequest2
{
    /**
     * parseParams result: true when parsing ended with no key,
     * false when a final pair was stored or there was no query string.
     */
    private boolean parsed;

    private int method;

    private String path; // includes the context path

    private String contextPath; // path up to the last '/'

    private String queryString;

    private String host;

    private String language;

    private Hashtable headers;

    private Hashtable parameters;

    private Hashtable cookies;

    /**
     * The ActivityTimer that MicroServletContainer.getServlet returns for the JSESSIONID cookie
     * value, or null.
     */
    ActivityTimer session;

    ServletContext config;

    HttpRequest response;

    MicroServlet servlet;

    public HttpRequest2(int method, String path, String host, String referer, String userAgent, String language, String qstring, String cookies, ServletContext config, MicroServlet serv)
    {

        this.method = method;
        this.path = path;
        this.host = host;
        this.language = language;
        this.config = config;
        this.session = null;
        this.servlet = serv;

        headers = new Hashtable();
        parameters = new Hashtable();
        this.cookies = new Hashtable();

        if (host != null)
        {
            headers.put("Host", host);
        }
        if (language != null)
        {
            headers.put("Content-Language", language);
        }
        if (referer != null)
        {
            headers.put("Referer", referer);
        }
        if (userAgent != null)
        {
            headers.put("User-Agent", userAgent);
        }

        // Example: "/app/page" gives "/app", "/page" gives "", and "page" gives null. path must
        // not be null.
        int c = path.lastIndexOf('/');
        if (c == -1)
        {
            contextPath = null;
        }
        else
        {
            contextPath = path.substring(0, c);
        }

        int idx;

        if (HttpLogger.isLoggable(LogLevel.INFO))
            HttpLogger.channelService.info(getClass().getName(), "?", "context: " + contextPath + " path: " + path);

        // for method 1 the query string is parsed into parameters
        if (method == 1)
        {
            parsed = parseParams(parameters, qstring);
            // For method 1 the raw string is not kept, so servlets read getParameter instead.
            queryString = null;

        }
        else
        {
            // query string maybe used by servlet if needed
            queryString = qstring;

        }

        if (cookies != null)
        {
            idx = 0;
            String key = null;
            String value = null;
            // A key ends at the first '=' of a pair, so a later '=' stays in the value. A value
            // ends at a space, and a semicolon just before it is dropped, so "a=1; b=2 " gives "1".
            for (int i = 0; i < cookies.length(); i++)
            {
                if (cookies.charAt(i) == '=')
                {
                    if (key == null)
                    {
                        key = cookies.substring(idx, i);
                        idx = i + 1;
                        continue;
                    }
                }
                if (cookies.charAt(i) == ' ')
                {
                    if (key == null)
                    {
                        idx = i + 1;
                        continue;
                    }
                    value = cookies.substring(idx, cookies.charAt(i - 1) == ';' ? i - 1 : i);

                    if (key.compareTo("JSESSIONID") == 0)
                    {
                        // The session is looked up by the cookie value. A hit has clearActive and
                        // touch called on it; a miss is only logged.
                        session = MicroServletContainer.getServlet(value);
                        if (session != null)
                        {
                            session.clearActive();
                            session.touch();
                            if (HttpLogger.isLoggable(LogLevel.INFO))
                                HttpLogger.channelService.info(getClass().getName(), "?", "session:[" + key + "][" + value + "]");

                        }
                        else
                        {
                            if (HttpLogger.isLoggable(LogLevel.INFO))
                                HttpLogger.channelService.info(getClass().getName(), "?", "session:[" + key + "][" + value + "] not found!");

                        }
                    }
                    else
                    {
                        this.cookies.put(key, new HeaderEntry(key, value));
                        if (HttpLogger.isLoggable(LogLevel.INFO))
                            HttpLogger.channelService.info(getClass().getName(), "?", "cookie inserted: " + key + " " + value);

                    }
                    idx = i + 1;
                    key = null;
                }

            }
            // A last pair with no closing space is handled here; its value runs to the end of
            // the string.
            if (key != null)
            {
                value = cookies.substring(idx);

                if (key.compareTo("JSESSIONID") == 0)
                {
                    session = MicroServletContainer.getServlet(value);
                    if (session != null)
                    {
                        session.clearActive();
                        if (HttpLogger.isLoggable(LogLevel.INFO))
                            HttpLogger.channelService.info(getClass().getName(), "?", "session:[" + key + "][" + value + "]");
                    }
                    else
                    {
                        if (HttpLogger.isLoggable(LogLevel.INFO))
                            HttpLogger.channelService.info(getClass().getName(), "?", "session:[" + key + "][" + value + "] not found!");
                    }
                }
                else
                {
                    this.cookies.put(key, new HeaderEntry(key, value));
                    if (HttpLogger.isLoggable(LogLevel.INFO))
                        HttpLogger.channelService.info(getClass().getName(), "?", "cookie inserted: " + key + " " + value);

                }
            }
        }
        else
        {
            if (HttpLogger.isLoggable(LogLevel.INFO))
                HttpLogger.channelService.info(getClass().getName(), "?", "no Cookies");
        }
    }

    /**
     * Scans once: the first '=' of a pair takes the key from the last start, and '&' closes a value
     * when a key is set, else skips the part. "a=1&b=2" stores a=1 at '&', stores b=2 after the
     * loop and returns false. "a&b=2" skips a, stores b=2 and returns false. "a=b=c" stores key a
     * with value b=c.
     */
    private boolean parseParams(Hashtable params, String queryString)
    {
        int idx;
        idx = 0;
        String key = null;
        String value = null;
        if (queryString != null)
        {

            for (int i = 0; i < queryString.length(); i++)
            {
                if (queryString.charAt(i) == '=' && key == null)
                {
                    key = queryString.substring(idx, i);
                    idx = i + 1;
                }
                if (queryString.charAt(i) == '&')
                {
                    if (key != null)
                    {
                        value = queryString.substring(idx, i);
                        idx = i + 1;
                        params.put(key, value);
                        if (HttpLogger.isLoggable(LogLevel.INFO))
                            HttpLogger.channelService.info(getClass().getName(), "?", "inserted: " + key + " " + value);

                        key = null;

                    }
                    else
                    {
                        idx = i + 1;
                    }
                }

            }
            if (key == null)
            {
                return (true);
            }
            value = queryString.substring(idx, queryString.length());
            params.put(key, value);
            if (HttpLogger.isLoggable(LogLevel.INFO))
                HttpLogger.channelService.info(getClass().getName(), "?", "last inserted: " + key + " " + value);
        }
        return (false);

    }

    public String getParameter(String name)
    {
        return (String)parameters.get(name);
    }

    public String getHost()
    {
        return (host);
    }

    public void setResponse(HttpRequest rq)
    {
        response = rq;
    }

    public HttpRequest getResponse()
    {
        return response;
    }

    public MicroServlet getServlet()
    {
        return servlet;
    }

    public int getMethod()
    {
        return method;
    }

    /**
     * response must already be set through setResponse. Afterwards ServletTask sends the response
     * without calling service, and enqueueAsync accepts the request.
     */
    public void startAsync()
    {
        method = 4;
        this.response.markSkipped();
    }
}
