/*
 * Serves the focused application's menu as XML over an asynchronous HTTP exchange. init stores the
 * request and response, opens the writer, starts async handling and asks the focused application
 * to call back through onMessage(this). The callback renderModeInfo fills an XmlModeInfoObject
 * with status, prompt, notification and the visible fields, writes it, and re-enqueues the
 * request. renderModeInfo relies on fields that only init sets, so init must run first.
 */
package cip.app;

import cip.http.HttpRequest;
import cip.http.HttpRequest2;
import cip.http.MicroServlet;
import cip.http.MicroServletContainer;
import cip.io.XmlOutput;
import cip.system.SystemManager;
import cip.xml.XmlModeInfoObject;

/**
 * 
 * A servlet that sends the application menu information over HTTP
 * 
 */
public class ModeInfoServlet extends MicroServlet implements ModeInfoService {
	/**
	 * Set in init and re-enqueued at the end of renderModeInfo.
	 */
	HttpRequest2 servletContext = null;
	HttpRequest response = null;
	XmlModeInfoObject modeInfo = null;
	XmlOutput out;
	boolean inited = false;
	
	@Override
	public void renderModeInfo(String planeTitle, int grabIndex, int visible, int prompts, AppEvent[] services) {
		XmlModeInfoObject mode = new XmlModeInfoObject(100);
		
		// Add the status for this node
		Application current = SystemManager.getApplicationManager().getFocusedApplication();
		StatusText status = current.getEnvironment().getState();
		// A focused application without a status text sends an empty status string.
		mode.setStatus(status != null && status.getName() != null ? status.getName() : "");
		
        // Add the prompt for this node
        MessageService prompts1 = (MessageService)SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
        Notification[] promptList = prompts1.getItems();
        // The first entry is read as the prompt, so the item list must hold at least one slot.
        Notification temp = promptList[0];
        if(temp != null)
            mode.setPrompt(temp.getName());
        // Only the first non-null entry after index 0 is sent as the notification; later ones are
        // dropped.
        for(int i = 1; i < promptList.length; i++) {
            if(promptList[i] != null) {
                mode.setNotifty(promptList[i].getName());
                break;
            }
        }
        
		// Compose the menu data that this plane has
		mode.setPlaneTitle(planeTitle);
		mode.setFieldCount(prompts);
		mode.setSoftKeyIndex(0);
		mode.setSoftKeyMask(0);
		// Field j starts at grabIndex while services is read from index 0, so grabIndex 2 with
		// visible 3 fills fields 2, 3 and 4 from services[0..2]; services needs at least visible
		// entries.
		for(int i = 0, j = grabIndex; j < grabIndex+visible; i++, j++) {
			mode.setFieldType(j, 0);
			mode.setFieldAttr(j, "");
			mode.setFieldHelpId(j, String.valueOf(services[i].getHelpIndex()));
			mode.setFieldName(j, services[i].getLabel());
			// Only String data becomes a field value; any other data, or null, is sent as an empty
			// string.
			if(services[i].getData() instanceof String)
				mode.setFieldValue(j, (String)services[i].getData());
			else mode.setFieldValue(j, "");
		}
		
		// Send the XML string and hand the request back to the container
		out.write(mode.toXmlString());
		response.setDelay(3);
		response.setTimeout(0);
		// The request is handed back to the container only after the XML has been written.
		MicroServletContainer.enqueueRequest(servletContext);
	}
	
	@Override
	public void destroy(HttpRequest2 request, HttpRequest response) {
		// Nothing to uninitialize
	}
	
	@Override
	public void init(HttpRequest2 httpreq1, HttpRequest httpresp1) {
		servletContext = httpreq1;
		response = httpresp1;
		out = httpresp1.openWriter();
		httpreq1.startAsync();
		
		// Ask the focused application to call back with its menu data; with none in focus the
		// document is empty
		Application focused = SystemManager.getApplicationManager().getFocusedApplication();
		if (focused != null) {
			focused.onMessage(this);
		} else {
			out.write(new XmlModeInfoObject(100).toXmlString());
			response.setDelay(3);
			response.setTimeout(0);
			MicroServletContainer.enqueueRequest(servletContext);
		}
	}
}
