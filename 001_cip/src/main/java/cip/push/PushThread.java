package cip.push;

import cip.logger.LogLevel;
import cip.pool.GrowableQueue;
import cip.service.UriMacro;
import cip.system.SystemThread;
import cip.xml.XmlDocument;
import cip.xml.XmlErrorObject;
import cip.xml.XmlResponseItems;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;

/**
 * Single worker that takes PushTasks from a queue of capacity 10 and runs them one at a time.
 */
public class PushThread extends SystemThread {

	private GrowableQueue queue;
	private final int capacity = 10;

	public PushThread() {
		super(null, "PushThread");
		queue = new GrowableQueue("PushThread", capacity, capacity, this);
		start();
	}

	/**
	 * Interruptions are swallowed. The loop ends only when isRunning turns false.
	 */
	public void execute() {
		while (isRunning()) {
			try {
				PushTask msg = (PushTask) queue.take();
				if (msg != null) {
					processMessage(msg);
				}
			} catch (InterruptedException ie) {
			}
		}
	}

	// Retrieve messages from queue as they are available
	protected void processMessage(PushTask group) {
		// If it's a shutdown, or construction stage return
		if (group.getMessage() == null) {
			return;
		}
		XmlDocument document = group.getMessage().getDocument();
		// If the document is an execute object.
		if (document != null && document.getClass().equals(XmlExecuteObject.class)) {
			// create an utility Array with macros inside.
			XmlExecuteItemElement []items = ((XmlExecuteObject) document).getExecuteItems();
			// n is fixed before the loop and sets how many results the request waits for. Each
			// item must yield exactly one result, either here or later through its fetch.
			int	n = items.length;
			new String();

			// Create an ongoing request. The results of pushing can be sent by this request.
			PushRequest results = new PushRequest(group, n);
			// Add the request to the service repository of pending requests
			PushService.addPending(results);
			// Let's start executing the ms_xsi_execute object.
			for (int i = 0; i < items.length; i++) {
				try {
					// Items are spaced 100 ms apart. An interrupt only shortens the wait.
					Thread.sleep(100);
				} catch (InterruptedException ex) {
				}
				String uri = items[i].getUrl();
				// Macros are not allowed in execute objects.
				if (UriMacro.isUriList(uri)) {
					if (PushLog.isEnabled(LogLevel.WARN)) {
						PushLog.console.warn(getClass().getName(), "?", "PushThread::execute--"
								+ "(Macro:(" + uri + ")not allowed in execute objects" + ")," + "WILL NOT EXECUTE\n");
					}
					results.addItemResult(uri, "Invalid URI", 1);
				} else {
					// Retrieve the corresponding PushUri to uri.
					PushUri target = Launcher.lookup(uri);
					// An unknown URI fails with code 6. A URI that is not allowed is fetched only
					// if the message itself is allowed.
					if (target == null || (!target.allowed && !group.getMessage().allowed)) {
						results.addItemResult(uri, "URI not found", 6);
					} else if (uri.startsWith("http:")) {
						try {
							// fetch for the data
							target.fetchWithPriority(results, uri, items[i].getPriority());
						} catch (Exception ex) { // errors are sensed as exceptions
							if (PushLog.isEnabled(LogLevel.INFO)) {
								PushLog.console.logException(ex);
							}
							// The failed item still counts toward n, so the request can still
							// finish.
							results.addItemResult(uri, "URI Exception", 6);
						}
					} else {
						try {
							target.fetch(results, uri);
						} catch (Exception ex) { // errors are sensed as
							// exceptions
							if (PushLog.isEnabled(LogLevel.INFO)) {
								PushLog.console.logException(ex);
							}
							results.addItemResult(uri, "URI Exception", 6);
						}
					}
				}
			}
			// With zero items, this single result raises completed past itemCount 0 and finishes
			// the request at once.
			if (n == 0) {
				results.addItemResult("Execute object is empty", "null", 6);
			}
		} else {
			// Any non-execute document, including a null one, goes to processDocument.
			processDocument(document, group);
		}
	}

	// Process a document that is not an execute object through its registered handler
	private void processDocument(XmlDocument document, PushTask group) {
		// Create a push response to hold results from transaction
		PushRequest results = new PushRequest(group, 1);
		// Listed as pending with one expected result, so the timeout applies if the handler never
		// responds.
		PushService.addPending(results);
		PushResponse response = group.getResponse();
		if (document == null) {
			// There is no document
			results.respondXmlWithStatus(new XmlErrorObject(1), 400);
		} else {
			XmlDocumentHandler listener = XmlRegistry.find(document);
			if (listener != null) {
				try {
					listener.handle(document, results);
				} catch (Exception ex) { // catch all exceptions
					if (PushLog.isEnabled(LogLevel.ERROR)) {
						PushLog.console.error(getClass().getName(), "?", ex.toString());
					}
					// The error goes into the response but does not complete the request. The
					// pending timeout does that.
					response.addItem(0, document.toString(), "ERROR ", String.valueOf(6));
				}
			} else {
				response.addItem(0, "NULL", "ERROR NO LISTENER", String.valueOf(6));
			}
		}
		// If the body has no ResponseItem after handling, a SUCCESS item at index 0 is added so
		// the response is not empty.
		if (response.body instanceof XmlResponseItems
				&& ((XmlResponseItems) response.body).toXml().indexOf("ResponseItem") == -1) {
			response.addItem(0, document.toString(), "SUCCESS", String.valueOf(0));
			PushLog.console.notice(toString(), "executeXmlObject", "Response obj is empty. Created dummy response");
		}
	}

	/**
	 * The null-message task wakes take(), and processMessage ignores it.
	 */
	protected void provokeShutDown() {
		// Wake the thread if it is waiting on the queue.
		enqueue(new PushTask(null, null, null));
	}

	protected void cleanup() {
		super.cleanup();
	}

	/**
	 * An interrupted put is dropped silently, and the task is lost.
	 */
	public void enqueue(PushTask newGroup) {
		try {
			queue.put(newGroup);
		} catch (java.lang.InterruptedException ex) {
		}
	}

}
