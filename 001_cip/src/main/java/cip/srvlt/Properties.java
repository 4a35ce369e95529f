/*
 * The Properties menu of the diagnostic pages: the device properties and their values;
 * ?name=<prefix> shows only those whose names start with the prefix.
 */
package cip.srvlt;

import cip.http.HttpRequest;
import cip.http.HttpRequest2;
import cip.xml.XmlObject;

public class Properties extends BaseServlet {

    public void init(HttpRequest2 request, HttpRequest sender) {
        String host = request.getHost() == null ? "localhost" : XmlObject.escape(request.getHost());
        String name = request.getParameter("name");
        writePage(sender, host, "Properties Menu", propertyRows(name == null || name.length() == 0 ? "device." : name));
    }

    public void destroy(HttpRequest2 request, HttpRequest sender) {
    }
}
