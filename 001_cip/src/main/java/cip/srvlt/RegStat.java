/*
 * The Registration menu of the diagnostic pages: whether the phone is fully registered, its call
 * managers and the last deregistration alarms.
 */
package cip.srvlt;

import cip.http.HttpRequest;
import cip.http.HttpRequest2;
import cip.xml.XmlObject;

public class RegStat extends BaseServlet {

    public void init(HttpRequest2 request, HttpRequest sender) {
        String host = request.getHost() == null ? "localhost" : XmlObject.escape(request.getHost());
        writePage(sender, host, "Registration Menu", propertyRows("device.settings.fullyregistered")
                + propertyRows("device.settings.config.callmanager") + propertyRows("device.deregistration"));
    }

    public void destroy(HttpRequest2 request, HttpRequest sender) {
    }
}
