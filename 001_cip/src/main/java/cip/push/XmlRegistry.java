/*
 * Static map from document class to its XmlDocumentHandler, used by PushThread to route
 * non-execute documents and by execute to submit them. The first handler registered for a class
 * wins and later ones are ignored. Lookup matches the exact class only and otherwise falls back to
 * the XmlDocument entry. execute queues a task with permission to fetch any URI and a logging
 * callback.
 */
package cip.push;

import cip.logger.LogLevel;
import cip.system.SystemManager;
import cip.xml.XmlDocument;

import java.util.Hashtable;

public class XmlRegistry {
	private static Hashtable registry = new Hashtable();
	private static ResponseCallback defaultListener = new ResponseLogger();
	
	static void log(String s) {
	   if (PushLog.isEnabled(LogLevel.DEBUG)) {		
		 PushLog.console.debug("XmlRegistry", "?", s);
	   }	   
	}
	
	public static void clear() {
		registry.clear();
		// After clear, execute passes a null callback, so finished tasks notify no one.
		defaultListener = null;
	}
	
	protected static void register(Class document, XmlDocumentHandler l) {
		log("Register: " + document + " entry=" + l);
		if(!registry.containsKey(document)) {
			registry.put(document, l);
		}
	}
	
	protected static XmlDocumentHandler find(XmlDocument document) {
		Class documentClass = registry.containsKey(document.getClass()) ? document.getClass() : XmlDocument.class;		
		return (XmlDocumentHandler) registry.get(documentClass);
	}
	
	public static void execute(XmlDocument document) {
		if(find(document) != null) {
			log("Executing " + document.toString());
			// Passing true lets this task fetch URIs that are not allowed by default.
			PushMessage pm = new PushMessage(document, true);
			PushResponse response = new PushResponse(0);
			((PushListener) SystemManager.getModuleForClass(PushListener.class).getInterface(PushListener.class)).enqueue(new PushTask(pm, response, defaultListener));
		} else {
			log("Didn't execute " + document.toString() + ". No listener.");			
		}
	}
	
	protected static void unregister(XmlDocumentHandler l) {
		registry.remove(l.getDocumentClass());		
	}

}
