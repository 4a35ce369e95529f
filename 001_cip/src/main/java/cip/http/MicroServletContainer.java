/*
 * Routes requests from the local web server either to Java servlets or to the push module.
 * requestServlet finds or creates a ServletContext for the directory of the request path, asks the
 * ServletTask for the servlet, and enqueues an HttpRequest2 paired with its response. requestCgi
 * instead sends an XmlResponseLoader and a FileResponseWriter as a PushTask, whose completion
 * reaches ContainerSinkHandler. The task and the tables are static, so every instance shares them,
 * and the first constructor creates them.
 */
package cip.http;

import cip.logger.LogLevel;
import cip.push.PushListener;
import cip.push.PushTask;
import cip.push.ResponseCallback;
import cip.system.SystemManager;
import cip.system.SystemModule;

import java.io.FileInputStream;
import java.util.Hashtable;

/**
 * An implementation of a MicroServletContainer
 *
 */
public final class MicroServletContainer extends SystemModule
{
	// Private Data
	private static ServletTask servletTask;
	private static Hashtable contexts;
	private static Hashtable servlets;
	private static ResponseCallback callbackHandler;
	private static String TAG = "MicroServletContainer";

	/**
	 * Default Constructor
	 */
	public MicroServletContainer()
	{
		// The callback is replaced on every construction, while the static task and tables are
		// created only while they are still null.
		callbackHandler = new ContainerSinkHandler(this);

		if(servletTask == null){
			servletTask = new ServletTask(this, Thread.NORM_PRIORITY);
		}
		if(contexts == null)
		{
			contexts = new Hashtable();
		}
		if(servlets == null)
		{
			servlets = new Hashtable();
		}
	}
    
	/**
	 * Get the servlet context path
	 *
	 * @param path Path to servlet
	 * @return context path as a string
	 */
	private static String getContextPath(String path)
	{
		String context = "/";

		// For example, "/a/b/c" gives "/a/b". Both "/c", whose only slash is at index 0, and "c",
		// which has none, give "/".
		int index = path.lastIndexOf('/');
		if(index != -1 && index != 0)
		{
			context = path.substring(0, index);
		} 

		if(HttpLogger.isLoggable(LogLevel.INFO))
		{
			HttpLogger.channelService.debug(TAG, "?", "path:[" + path + "] context:[" + context + "]");
		}

		return context;
	}

  /**
   * requestServlet()
   ***************************************************************************
   * Enqueues a request for the servlet found for the given path.
   **************************************************************************/
  static int requestServlet(int requestId, int method, 
      String path, String query, String url, String host, String language, 
      String parameters, String cookies, String result)
  {
  	String name = null;
    FileInputStream responseFile = null;
    byte[] bytes = null;
    ServletContext context = null;

    String contextPath = getContextPath(path);
    // Contexts are cached by context path, so all servlets under the same directory share one
    // ServletContext.
    context = (ServletContext) contexts.get(contextPath); 
    if( context == null ) 
    { 
      context = new ServletContext(contextPath);
      contexts.put(contextPath,context);
    }

    if(HttpLogger.isLoggable(LogLevel.INFO))
    {
      String debug = "requestServlet: id:" + requestId + " path:[" + path + 
      "] param:[" + parameters + "] result: " + result;
      HttpLogger.channelService.debug(TAG, "?", debug );
    }

    // find the actual servlet
    MicroServlet servlet = servletTask.getServlet(path, context);

    if( servlet == null )
    {
      if(HttpLogger.isLoggable(LogLevel.CRIT))
      {
      	HttpLogger.channelService.crit(TAG, "?", "not able to load servlet:"+path);
      }
      // A return of 0 tells the caller that no servlet was found; 1 below means the request was
      // queued.
      return 0;
    }

    // add to task queue
    HttpRequest2 request = new HttpRequest2(method, path, query, url, host, 
        language, parameters, cookies, context, servlet); 
    // The request and its response refer to each other: the response is built around the request
    // and then set on it.
    request.setResponse(new HttpRequest(requestId, result, request));

    if(HttpLogger.isLoggable(LogLevel.INFO))
    {
     	HttpLogger.channelService.debug(TAG, "?", 
          "enqueued request for servlet:" + servlet.getName());
    }

    servletTask.enqueue(request);

    return 1;
  }

  /**
   * Get a servlet
   *
   * @param name Servlet to get
   * @return the requested servlet
   */
  protected static ActivityTimer getServlet(String name)
  {
	  // Returns null when nothing is stored under the name.
	  return (ActivityTimer) servlets.get(name);
  }

  /**
   * Hands a CGI request to the push module.
   */
  static void requestCgi(int requestId, String path, String result)
  {

    if(HttpLogger.isLoggable(LogLevel.INFO))
    {
     	String debug = "requestCgi index:" + requestId + " input: " + path +
      " output: " + result;
    	HttpLogger.channelService.debug(TAG, "?", debug);
    }

    // The push task carries callbackHandler, which on completion has this writer record the result
    // under requestId.
    XmlResponseLoader loader = new XmlResponseLoader(path);
    FileResponseWriter writer = new FileResponseWriter(requestId, result);

    ((PushListener) SystemManager.getModuleForClass(PushListener.class)
        .getInterface(PushListener.class)).enqueue(
    new PushTask(loader, writer, callbackHandler));
  }

  /**
   * @see SystemModule#onLoad
   */
  public boolean onLoad()
  {
    return true;
  }
    
  /**
   * @see SystemModule#onUnload
   */
	protected void onUnload()
	{
		if(HttpLogger.isLoggable(LogLevel.INFO)){	
			HttpLogger.channelService.debug(this.getClass().getName(), "?", "shuting down");
		}

		// servletTask is null after this, so requestServlet and enqueueRequest must not be called
		// again until a constructor has created a new task.
		servletTask.shutDown();
		servletTask = null;

		super.onUnload();
	}

    /**
     * Enqueue a request asynchronously
     *
     * @param request the request to enqueue
     */
    public static void enqueueRequest(HttpRequest2 request)
    {
      // Uses enqueueAsync, whereas requestServlet uses enqueue.
      servletTask.enqueueAsync(request);
    }
}
