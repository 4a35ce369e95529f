/*
 * The Trace menu of the diagnostic pages: links to the trace levels; ?level=<name> sets the level
 * of every trace entry through the trace service.
 */
package cip.srvlt;

import cip.http.HttpRequest;
import cip.http.HttpRequest2;
import cip.logger.LogLevel;
import cip.logger.TraceInterface;
import cip.logger.TraceService;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;
import cip.xml.XmlObject;

public class Trace extends BaseServlet {

    /**
     * Each name becomes one link row below. Following a link sends the name back as ?level= to
     * this page, where LogLevel.parse reads it.
     */
    private static final String[] levels = {"TRACE", "DEBUG", "INFO", "NOTICE", "WARN", "ERROR", "CRIT"};

    public void init(HttpRequest2 request, HttpRequest sender) {
        // The host is escaped because it is written into every link on the page. A request without
        // a host gets links to localhost.
        String host = request.getHost() == null ? "localhost" : XmlObject.escape(request.getHost());
        StringBuilder rows = new StringBuilder();
        String level = request.getParameter("level");
        InterfaceProvider service = SystemManager.getModuleForClass(TraceInterface.class);
        // The level is set only when the parameter is present and the module registered for
        // TraceInterface is a TraceService. Otherwise the page shows only the links.
        if (level != null && service instanceof TraceService) {
            ((TraceService) service).setTraceLevel(LogLevel.parse(level));
            // The reported name is the parsed level's text, which may differ from the raw
            // parameter.
            rows.append(row("Trace level set to", LogLevel.parse(level).toString()));
        }
        for (int i = 0; i < levels.length; i++) {
            rows.append("<TR><TD COLSPAN=2>" + link("http://" + host + "/CGI/Java/Trace?level=" + levels[i], levels[i]) + "</TD></TR>");
        }
        writePage(sender, host, "Trace Menu", rows.toString());
    }

    public void destroy(HttpRequest2 request, HttpRequest sender) {
    }
}
