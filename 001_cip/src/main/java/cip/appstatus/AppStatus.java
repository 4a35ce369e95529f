/*
 * Receives pushed XML status documents and push URIs, turns each document into an image plus a
 * text and a timer, and drives a component view to show or hide them. initialize must run before
 * any other callback. It registers logging, creates the queue endpoints for URI pushes and XML
 * documents, builds the controller around a StatusImageView, and subscribes a listener to network
 * status. handleDocument stores the document and sets sourceType. A type 1 document is shown at
 * once. A type 2 document first starts an HTTP request, and onResponse stores the body before
 * showing it. The view reads getResult, getText2 and getTimer2 back through the descriptor data,
 * and onStop releases the endpoints made here.
 */
package cip.appstatus;

import cip.app.AppEvent;
import cip.app.MessageService;
import cip.app.ModeInfoService;
import cip.app.Notification;
import cip.comp.ComponentBinding;
import cip.app.AppDescriptor;
import cip.ui.view.ResourceFactory;
import cip.ui.view.ImageSlot;
import cip.http.HttpClientResponse;
import cip.http.HttpConnection;
import cip.http.HttpResponseDispatcher;
import cip.http.HttpResponseInterface;
import cip.http.HttpResponseProxy;
import cip.http.HttpTask;
import cip.http.HttpClientConnection;
import cip.http.HttpMessageSink;
import cip.http.HttpServerListener;
import cip.localization.Phrases;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.push.UriProxy;
import cip.push.UriSink;
import cip.push.XmlDocumentHandler;
import cip.push.XmlDocumentListener;
import cip.push.XmlDocumentProxy;
import cip.push.XmlDocumentSink;
import cip.system.NetworkRefresher;
import cip.system.QueueKey;
import cip.system.QueueProxy;
import cip.system.QueueTask;
import cip.system.SystemManager;
import cip.xml.ImageData;
import cip.xml.ImageDataException;
import cip.xml.XmlDocument;
import cip.xsi.XmlStatusFileObject;
import cip.xsi.XmlStatusObject;

/**
 * Application class implementation for AppStatus.
 *
 */
public final class AppStatus
	extends cip.app.Application
	implements StatusInfo, HttpServerListener, HttpResponseInterface, UriListener, XmlDocumentListener
{
    /**
     * Shared with AppStatusListener, which clears it and hides the view when the network status
     * changes; handleUri clears it too.
     */
    XmlDocument document = null;
	/**
	 * 0 means no document, 1 means an XmlStatusObject with inline image data, and 2 means an
	 * XmlStatusFileObject whose image arrives later as an HTTP response body. getResult and
	 * onResponse branch on this value.
	 */
	private int sourceType = 0;

    /**
     * Endpoint that delivers URI pushes to handleUri; it is released in onStop.
     */
    private UriProxy cachedPushTask;

    /**
     * Binds the URI endpoint to the name "Init:AppStatus"; onStop unregisters it before the
     * endpoint is released.
     */
    private PushUri initTask;
	
	/**
	 * One endpoint serves both XML handlers, so handleDocument tells the document types apart by
	 * their class.
	 */
	private XmlDocumentProxy pushSource;

	private XmlDocumentHandler xmlStatusHandler;

	private XmlDocumentHandler xmlFileStatusHandler;

	/**
	 * Created lazily by the first type 2 document, so it stays null until then; this is why onStop
	 * checks it before releasing.
	 */
	private HttpResponseProxy statusRequest = null;
    private HttpConnection httpTaskHandler = null;
	/**
	 * Opened from httpTaskHandler; onRequest closes and nulls it, so the next type 2 document
	 * opens a new connection.
	 */
	private HttpClientConnection httpTask = null;

	/**
	 * Set only by onResponse while sourceType is 2. getResult loads the image from it.
	 */
	private String responseBody;
    /**
     * timer and text are copied from the latest document and read by the view through getTimer2
     * and getText2.
     */
    private int timer;
	private String text;

	/**
	 * Wraps statusListener in a queue endpoint so the network refresher can deliver status changes
	 * to it.
	 */
	private QueueProxy statusListenerTask;
	private QueueKey statusListener;

    /**
     * Controller used to handle component events.
     */
    ComponentBinding controller;
    
    /**
     * Component that carries this application's status data.
     */
    private AppEvent statusComponent =  new AppDescriptor("", false,  0, null);

    public AppStatus()
    {
		// The listener is made here, because initialize wraps it in an endpoint and subscribes it.
		statusListener = new AppStatusListener(this);
    }

	/**
	 * Always returns true; every endpoint and registration created here has a matching release or
	 * unregister in onStop.
	 */
	public boolean initialize()
	{
		AppLog.logManager.register(AppLog.appLogger,
									AppLog.levelListener);

        // Async interface
        cachedPushTask = (UriProxy) getQueueManager().createEndpoint(
            new UriSink(this),
            UriListener.family
        );
		initTask = new PushUri(cachedPushTask, "Init:AppStatus");

		pushSource =
			(XmlDocumentProxy)getQueueManager().createEndpoint(
				new XmlDocumentSink(this),
				XmlDocumentListener.family
			);
		// subscribe for XML status documents
		xmlStatusHandler =
			new XmlDocumentHandler(pushSource, XmlStatusObject.class);
		xmlFileStatusHandler = 
			new XmlDocumentHandler(pushSource, XmlStatusFileObject.class);
        // Create the controller instance
        controller =
			new ComponentBinding(
				new StatusImageView(
					StatusImageFactory.defaultFactory,
					this.statusComponent,
					this.getQueueManager()
				)
			);

		// Registering the controller attaches the StatusImageView, whose onStart creates the label
		// and clock.
		controller.register();

		// The refresher is looked up again in onStop instead of being kept in a field.
		NetworkRefresher refresher = (NetworkRefresher) SystemManager
								.getModuleForClass(NetworkRefresher.class)
												.getInterface(
													NetworkRefresher.class
							);
		this.statusListenerTask = (QueueProxy) getQueueManager().
										createEndpoint(
											new QueueTask(
														this.statusListener),
															QueueKey.family
						);
		// From here on, a status change runs AppStatusListener.statusChanged, which drops the
		// document and hides the view.
		refresher.subscribe(this.statusListenerTask);
		return true;
	}

	/**
	 * The view is closed and the subscriptions are ended before their endpoints are released;
	 * super.onStop runs last.
	 */
	protected void onStop()
	{
		this.controller.close(true, null);
		this.initTask.unregister();
		this.xmlStatusHandler.unregister();
		this.xmlFileStatusHandler.unregister();
		((NetworkRefresher) SystemManager
							.getModuleForClass(NetworkRefresher.class)
								.getInterface(NetworkRefresher.class))
			.unsubscribe(this.statusListenerTask);
		getQueueManager().releaseEndpoint(this.statusListenerTask);
		getQueueManager().releaseEndpoint(cachedPushTask);
		getQueueManager().releaseEndpoint(pushSource);
		AppLog.logManager.unregister(
								AppLog.appLogger
					);
		// The HTTP endpoints and the connection exist only if a type 2 document has arrived, so
		// each one is checked for null.
		if (statusRequest != null) {
			getQueueManager().releaseEndpoint(statusRequest);
		}
	
		if (httpTaskHandler != null) {
			getQueueManager().releaseEndpoint(httpTaskHandler);
		}
	
		if (httpTask != null) {
			this.httpTask.close();
		}

		super.onStop();
	}

	/**
	 * Any URI push clears the shown document and resets sourceType to 0, so getResult returns null
	 * afterwards. The push is reported as Success even when nothing was shown.
	 */
	public void handleUri(String uri, PushRequest request) {

		if( document != null){

			document = null;
			sourceType = 0;
			controller.hide(true,null);
		}

        request.addItemResult(uri, "Success", 0);
	}

	/**
	 * Priority pushes are ignored and add no item result.
	 */
	public void handleUriWithPriority(String uri, int priority, PushRequest rquest) {

	}

	/**
	 * The class is compared exactly, so a subclass of either type matches neither branch; the
	 * document is still stored and reported as SUCCESS.
	 */
	public void handleDocument(XmlDocument document, PushRequest request) {

		this.document = document;
        if (document.getClass() == XmlStatusObject.class)
		{
			// Type 1 carries its pixels inline, so the view is updated and shown at once.
			sourceType=1;
			this.timer = 
				((XmlStatusObject) this.document).getTimer();
			this.text = 
				((XmlStatusObject) this.document).getText();
			((AppDescriptor) statusComponent).setData(this);
			this.controller.update(false);
			this.controller.show(false);
		}
		else if (document.getClass() == XmlStatusFileObject.class) {
			// For type 2 nothing is shown here; the view is updated only when onResponse delivers
			// the body.
			sourceType=2;
			this.timer = 
				((XmlStatusFileObject) this.document).getTimer();
			this.text = 
				((XmlStatusFileObject) this.document).getText();
			/* Try not to allocate this until needed: */
			if (statusRequest == null){
				statusRequest = (HttpResponseProxy) getQueueManager().
					createEndpoint(
						new HttpResponseDispatcher(this), 
						HttpResponseInterface.family
					);
			}
			if (httpTaskHandler == null){
		    	httpTaskHandler = (HttpConnection) 
					getQueueManager().createEndpoint(
			    		new HttpMessageSink(this),
				    	HttpServerListener.FAMILY
		        	);
			}
			// The connection is reused across documents until onRequest closes it.
			if (httpTask == null) {
				httpTask = HttpTask.getClientConnection2(httpTaskHandler);
			}

			// If no connection could be obtained, no request is sent and this document is never
			// shown.
			if (httpTask != null) {
				httpTask.request(
					statusRequest,
					0,
					((XmlStatusFileObject) document).getUrl()
				);
			}
		}

        // The result is named after the document's XML name.
        request.addItemResult(document.getXmlName().getName(), "SUCCESS", 0);

	}

	public int getTimer2() {
		return timer;

	}

	public String getText2() {
		return text;

	}

	/**
	 * Type 1 builds ImageData from the document's width, height, depth and data. If that throws
	 * ImageDataException, it returns null and the view shows no image. Type 2 builds the resource
	 * from responseBody, which onResponse sets before it updates the view. With sourceType 0 the
	 * result is null.
	 */
	public ImageSlot getResult() {
		if (sourceType == 1) {	
           	final XmlStatusObject imageXml =
               	(XmlStatusObject) this.document;
            try
            {
        		ImageData image =
			    	new ImageData(
				    	imageXml.getWidth(),
				    	imageXml.getHeight(),
				    	imageXml.getDepth(),
				    	imageXml.getData()
                    );
				
            	// The slot keeps the document's location; the view treats -1 as "centre" and 0 as
            	// 1.
            	return new ImageSlot(
                	imageXml.getLocationX(),
                	imageXml.getLocationY(),
					ResourceFactory.createResource(image.depth, image.width, image.height, image.pixels)
            	);
            }
            catch (ImageDataException e1)
            {
                return null;
            }
		}
		if (sourceType == 2) {
           	final XmlStatusFileObject imageXml =
               	(XmlStatusFileObject) this.document;
            
           	return new ImageSlot(
               	imageXml.getLocationX(),
               	imageXml.getLocationY(),
				ResourceFactory.createResource(responseBody, false) 
           	);
		}
		return null;
	}

    public void modeInfoChanged(ModeInfoService s)
    {
    }

    /**
     * Dropping the connection makes the next type 2 document obtain a fresh one.
     */
    public void onRequest() {

		if (this.httpTask != null) {
			this.httpTask.close();
			this.httpTask = null;
		}
    }

    /**
     * Every status shows the same phrase for a timeout of 10 at severity 5; the cancelled value is
     * not read.
     */
    public void onStatus(int cancelled) {
        showMessage(Phrases.getPhrase(436),
                     10,
				     5);
    }

    /**
     * A response that arrives when sourceType is no longer 2, for example after handleUri reset
     * it, is dropped.
     */
    public void onResponse(HttpClientResponse response) {
		if (this.sourceType == 2) {
		    this.responseBody = response.getResult();
			((AppDescriptor) statusComponent).setData(this);
			this.controller.update(false);
			this.controller.show(false);
		} 
    }

    public void onError(HttpClientResponse response) {
        showMessage(Phrases.getPhrase(436),
                     10,
				     5);
    }

    //  -----------------------------------------------------------------------
    //  Public Api
    //  -----------------------------------------------------------------------

    public void onFullyRegistered()
    {
    }

    /**
     * A severity outside 0 to 6 is forced to 5 (9 becomes 5), and the timeout is passed on
     * unchanged.
     */
    private void showMessage(
            String message,
            int timeout,
            int severity
    )
    {
        if(severity > 6 || severity < 0)
        {
            severity = 5;
        }

        Notification alert = new Notification(message, severity);

        ((MessageService) SystemManager.getModuleForClass(MessageService.class)
           .getInterface(MessageService.class)).show(alert, timeout);
    }

    @Override
    protected Object getCustomView()
    {
        return null;
    }

    @Override
    public int getApplicationType()
    {
        // This is always -1, the id of the single factory instance.
        return StatusImageFactory.defaultFactory.getId();
    }
}
