/*
 * Runs a worker thread that takes HttpRequest2 objects from a GrowableQueue, hands each to the
 * servlet the request carries and then sends its response. Callers feed the queue through enqueue
 * or enqueueAsync, and execute loops while isRunning. provokeShutDown closes that same queue.
 * getServlet separately turns a path into a cached MicroServlet: on first use it loads the class
 * named in ServletRegistry and gives the instance its name and context.
 */
package cip.http;

import cip.logger.LogLevel;
import cip.pool.GrowableQueue;
import cip.system.SystemModule;
import cip.system.SystemThread;

import java.io.IOException;
import java.util.Hashtable;

public class ServletTask
    extends SystemThread
{
    /**
     * Read only in the constructor as both queue sizes, so changing it affects only tasks created
     * afterwards.
     */
    protected static int poolSize = 6;
    
    private Hashtable servletCache;
    private ServletRegistry registry;
    private GrowableQueue taskQueue;
    private int index;

    public ServletTask(SystemModule module, int index)
    {
        super(module, "MicroServletTask");
        this.index = index;

        registry = ServletRegistry.getInstance();

        taskQueue = new GrowableQueue("MicroServletTaskMan", poolSize, poolSize, this);

        servletCache = new Hashtable();

        // start() is the last step, so every field, including the queue that execute takes from,
        // is set before the thread is started.
        start();
    }

    /**
     * A cache hit returns without consulting the registry. A failed load caches nothing, so the
     * next call for the same path tries again.
     */
    public MicroServlet getServlet(String path, ServletContext config)
    {
        MicroServlet servlet = null;

        synchronized (servletCache)
        {
            servlet = (MicroServlet)servletCache.get(path);

            if (servlet != null)
            {
                return servlet;
            }
        }

        // A path with no registered class is logged and yields null; because nothing is cached, a
        // later addMapping takes effect on the next call.
        String classname = registry.getMapping(path);

        if (classname == null)
        {
            if (HttpLogger.isLoggable(LogLevel.INFO))
            {
                HttpLogger.channelService.info(getClass().getName(), "?", "Servlet for " +
                                               path + " was not registered");
            }
            return null;
        }



        try
        {
            // try to load the class
            Class classz = Class.forName(classname);

            // try to get an instance
            servlet = (MicroServlet)classz.newInstance();

            // The instance is cached under the path alone, so later callers passing a different
            // context still get the servlet configured with the first caller's context.
            servlet.setName(path);

            servlet.setConfig(config);

            servletCache.put(path, servlet);

        }
        catch (ClassNotFoundException classNotFoundException)
        {
            // The three reflective failures are handled alike: log at INFO and return null. A
            // ClassCastException, for a class that is not a MicroServlet, is not caught and
            // reaches the caller.
            if (HttpLogger.isLoggable(LogLevel.INFO))
            {
                HttpLogger.channelService.info(getClass().getName(), "?",
                                               "unable to load servlet for " + classname);
            }
            servlet = null;

        }
        catch (InstantiationException instantiationException)
        {
            if (HttpLogger.isLoggable(LogLevel.INFO))
            {
                HttpLogger.channelService.info(getClass().getName(), "?",
                                               "unable to load servlet for " + classname);
            }
            servlet = null;

        }
        catch (IllegalAccessException illegalAccessException)
        {
            if (HttpLogger.isLoggable(LogLevel.INFO))
            {
                HttpLogger.channelService.info(getClass().getName(), "?",
                                               "unable to load servlet for " + classname);
            }
            servlet = null;

        }

        return servlet;
    }

    /**
     * Each pass blocks in take, then serves the request outside that try. InterruptedException and
     * Exception skip straight to the next pass.
     */
    @Override
    public void execute()
    {

        HttpRequest2 request = null;
        HttpRequest resp = null;
        MicroServlet servlet = null;

        while (isRunning())
        {

            try
            {

                // A request whose servlet is null is dequeued and dropped without any response
                // being sent, because of the check further down.
                request = (HttpRequest2)taskQueue.take();

                resp = request.getResponse();
                servlet = request.getServlet();

                if (HttpLogger.isLoggable(LogLevel.INFO))
                {
                    HttpLogger.channelService.info(getClass().getName(), "?",
                                                   "processing request for a servlet. ");
                }

            }
            catch (InterruptedException ie)
            {
                if (HttpLogger.isLoggable(LogLevel.DEBUG))
                {
                    HttpLogger.channelService.logException(ie);

                }
                continue;
            }
            catch (Exception ex)
            {
                if (HttpLogger.isLoggable(LogLevel.DEBUG))
                {
                    HttpLogger.channelService.debug(getClass().getName(), "?",
                                                    ex.toString());
                    HttpLogger.channelService.logException(ex);
                }
                continue;
            }
            catch (Throwable t)
            {
                if (HttpLogger.isLoggable(LogLevel.DEBUG))
                {
                    HttpLogger.channelService.debug(getClass().getName(), "?",
                                                    t.toString());
                    HttpLogger.channelService.logException(t);
                }
                continue;
            }
            if (servlet != null)
            {
                try
                {
                    // keeps the IOException handler below valid for the compiler
                    if (false)
                    {
                        throw (IOException)null;
                    }
                    // Requests with method 4 (set by HttpRequest2.startAsync) skip service() but
                    // still reach resp.send() below.
                    if (request.getMethod() != 4)
                    {
                        if (HttpLogger.isLoggable(LogLevel.INFO))
                        {
                            HttpLogger.channelService.info(getClass().getName(),
                                                           "?",
                                                           "processing servlet:" +
                                                           servlet.getName());
                        }
                        servlet.service(request, resp);
                    }
                    else
                    {
                        if (HttpLogger.isLoggable(LogLevel.INFO))
                        {
                            HttpLogger.channelService.info(getClass().getName(),
                                                           "?",
                                                           "async processing servlet:" +
                                                           servlet.getName());
                        }
                    }

                    // send runs after service in both branches, so the servlet only fills resp and
                    // this loop delivers it. An IOException or Exception from either step aborts
                    // resp, while any other Throwable is only logged.
                    resp.send();

                }
                catch (IOException cioe)
                {

                    if (HttpLogger.isLoggable(LogLevel.DEBUG))
                    {
                        HttpLogger.channelService.logException(cioe);
                    }

                    resp.abort();
                }
                catch (Exception ex)
                {

                    if (HttpLogger.isLoggable(LogLevel.DEBUG))
                    {
                        HttpLogger.channelService.debug(getClass().getName(), "?",
                                                        ex.toString());
                    }

                    if (HttpLogger.isLoggable(LogLevel.DEBUG))
                    {
                        HttpLogger.channelService.logException(ex);
                    }

                    resp.abort();
                }
                catch (Throwable t)
                {
                    if (HttpLogger.isLoggable(LogLevel.DEBUG))
                    {
                        HttpLogger.channelService.debug(getClass().getName(), "?",
                                                        t.toString());
                        HttpLogger.channelService.logException(t);
                    }
                }
            }
        }

        if (HttpLogger.isLoggable(LogLevel.DEBUG))
        {
            HttpLogger.channelService.debug(getClass().getName(), "?",
                                            "exiting MicroServletTask");
        }
    }

    /**
     * Closes taskQueue, the queue execute waits on in take; no other shutdown step happens here.
     */
    @Override
    protected void provokeShutDown()
    {

        taskQueue.close();
    }

    /**
     * If put is interrupted, the request is dropped after a DEBUG log and the caller gets no sign
     * that it was not queued.
     */
    public void enqueue(HttpRequest2 request)
    {
        try
        {
            taskQueue.put(request);
        }
        catch (InterruptedException ie)
        {
            if (HttpLogger.isLoggable(LogLevel.DEBUG))
            {
                HttpLogger.channelService.logException(ie);
            }
        }
    }

    /**
     * Only requests already switched to method 4 are queued; any other is refused with a CRITICAL
     * log. An interrupted put is ignored silently, unlike in enqueue.
     */
    public void enqueueAsync(HttpRequest2 request)
    {
        try
        {
            if (request.getMethod() == 4)
            {
                taskQueue.put(request);
            }
            else
            {
                if (HttpLogger.isLoggable(LogLevel.CRIT))
                {
                    HttpLogger.channelService.crit(getClass().getName(),
                                                       "?",
                                                       "Trying to process non async servlet request");
                }
            }
        }
        catch (InterruptedException ie)
        {}
    }
}
