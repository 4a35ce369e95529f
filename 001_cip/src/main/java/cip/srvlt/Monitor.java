/*
 * Serves a small set of HTML monitor pages. init reads the request host, builds the four section
 * links from it, then writes the one page named by the "page" query parameter. Every page uses the
 * BaseServlet skeleton and lists memory, GC, thread and locks in that order, with the current
 * section's details writer in place of its link. The host and link fields are set at the start of
 * each init, so the page writers rely on init having run first.
 */
package cip.srvlt;

import cip.http.HttpRequest;
import cip.http.HttpRequest2;
import cip.io.XmlOutput;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

public class Monitor extends BaseServlet {

    private final String pageTitle = "Monitor API web interface";

    /**
     * Replaced in init by the escaped request host, which is embedded in every absolute link and
     * in the refresh URL.
     */
    private String host = "localhost";

    private final String memoryLabel = "Memory Info";

    private final String threadLabel = "Thread Info";

    private final String gcLabel = "Garbage Collection";

    private final String locksLabel = "Lock Info";

    private final String refreshLabel = "  <FONT SIZE=1><li>Toggle Page Refresh</FONT>";

    /**
     * Each link field holds a complete two-column row with an anchor, written between fontGreyOpen
     * and fontClose.
     */
    private String threadLink;

    private String memoryLink;

    private String gcLink;

    private String locksLink;

    /**
     * Write the main page of the monitor interface
     * 
     * @param writer
     *            PageWriter that will be output to the caller
     */
    private void writeMainPage(XmlOutput writer) {
        writer.write(htmlOpen);
        writer.write(headOpen);
        writer.write(noCacheMeta);
        writer.write(titleTag(pageTitle));
        writer.write(headClose);
        writer.write(bodyOpen);
        writer.write(headerBar(pageTitle));
        writer.write(menuTable(host));

        // write the menu items
        writer.write(fontGreyOpen);

        writer.write(memoryLink);
        writer.write(gcLink);
        writer.write(threadLink);
        writer.write(locksLink);

        writer.write(fontClose);
        writer.write(tableEnd);

        writer.write(footerBar(host));
        writer.write(bodyClose);
        writer.write(htmlClose);
    }

    private void writeMemoryDetails(XmlOutput writer, boolean refresh) {
        Runtime rt = Runtime.getRuntime();
        writer.write("<TR><TD COLSPAN=2><B>" + memoryLabel + "</B></TD></TR>");
        writer.write(row("Total memory", rt.totalMemory() + " bytes"));
        writer.write(row("Free memory", rt.freeMemory() + " bytes"));
        writer.write(row("Used memory", (rt.totalMemory() - rt.freeMemory()) + " bytes"));
        writer.write(row("Maximum memory", rt.maxMemory() + " bytes"));
        writer.write("<TR><TD COLSPAN=2>" + link("http://" + host + "/CGI/Java/Monitor?page=Memory&refresh=" + !refresh,
                refreshLabel) + "</TD></TR>");
    }

    /**
     * Runs the garbage collector and shows the free memory before and after it.
     */
    private void writeGcDetails(XmlOutput writer) {
        Runtime rt = Runtime.getRuntime();
        long before = rt.freeMemory();
        System.gc();
        writer.write("<TR><TD COLSPAN=2><B>" + gcLabel + "</B></TD></TR>");
        writer.write(row("Free memory before", before + " bytes"));
        writer.write(row("Free memory after", rt.freeMemory() + " bytes"));
    }

    private void writeThreadDetails(XmlOutput writer) {
        Thread[] threads = (Thread[]) Thread.getAllStackTraces().keySet().toArray(new Thread[0]);
        int n = threads.length;
        writer.write("<TR><TD COLSPAN=2><B>" + threadLabel + " (" + n + ")</B></TD></TR>");
        for (int i = 0; i < n; i++) {
            writer.write(row(threads[i].getName(), threads[i].getState() + ", priority " + threads[i].getPriority()
                    + (threads[i].isDaemon() ? ", daemon" : "")));
        }
    }

    /**
     * Lists the threads that wait for a lock, with the lock and its owner.
     */
    private void writeLocksDetails(XmlOutput writer) {
        writer.write("<TR><TD COLSPAN=2><B>" + locksLabel + "</B></TD></TR>");
        ThreadInfo[] infos = ManagementFactory.getThreadMXBean().dumpAllThreads(true, false);
        int waiting = 0;
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getLockName() != null) {
                waiting++;
                writer.write(row(infos[i].getThreadName(), infos[i].getThreadState() + " on " + infos[i].getLockName()
                        + (infos[i].getLockOwnerName() != null ? " held by " + infos[i].getLockOwnerName() : "")));
            }
        }
        if (waiting == 0) {
            writer.write(row("No thread waits for a lock", ""));
        }
    }

    /**
     * Write the memory page, optionally refreshing itself every second
     * 
     * @param writer
     *            PageWriter that will be output to the caller
     */
    private void writeMemoryPage(XmlOutput writer, boolean r) {
        writer.write(htmlOpen);
        writer.write(headOpen);
        writer.write(noCacheMeta);

        if (r) {
            writer
                    .write("<meta http-equiv=\"refresh\" content=\"1; url=http://"
                            + host
                            + "/CGI/Java/Monitor?page=Memory&refresh=true\">");
        }

        writer.write(titleTag(pageTitle));
        writer.write(headClose);
        writer.write(bodyOpen);
        writer.write(headerBar(pageTitle));
        writer.write(menuTable(host));

        // write the menu items
        writer.write(fontGreyOpen);

        // Details take the memory link's place, keeping the section order.
        writeMemoryDetails(writer, r);
        writer.write(gcLink);
        writer.write(threadLink);
        writer.write(locksLink);

        writer.write(fontClose);
        writer.write(tableEnd);

        writer.write(footerBar(host));
        writer.write(bodyClose);
        writer.write(htmlClose);
    }

    /**
     * Write the lock info page
     * 
     * @param writer
     *            PageWriter that will be output to the caller
     */
    private void writeLocksPage(XmlOutput writer) {
        writer.write(htmlOpen);
        writer.write(headOpen);
        writer.write(noCacheMeta);
        writer.write(titleTag(pageTitle));
        writer.write(headClose);
        writer.write(bodyOpen);
        writer.write(headerBar(pageTitle));
        writer.write(menuTable(host));

        // write the menu items
        writer.write(fontGreyOpen);

        writer.write(memoryLink);
        writer.write(gcLink);
        writer.write(threadLink);

        writeLocksDetails(writer);
        writer.write(fontClose);
        writer.write(tableEnd);

        writer.write(footerBar(host));
        writer.write(bodyClose);
        writer.write(htmlClose);
    }

    /**
     * Write the thread info page
     * 
     * @param writer
     *            PageWriter that will be output to the caller
     */
    private void writeThreadPage(XmlOutput writer) {
        writer.write(htmlOpen);
        writer.write(headOpen);
        writer.write(noCacheMeta);
        writer.write(titleTag(pageTitle));
        writer.write(headClose);
        writer.write(bodyOpen);
        writer.write(headerBar(pageTitle));
        writer.write(menuTable(host));

        // write the menu items
        writer.write(fontGreyOpen);

        writer.write(memoryLink);
        writer.write(gcLink);

        writeThreadDetails(writer);
        writer.write(locksLink);

        writer.write(fontClose);
        writer.write(tableEnd);

        writer.write(footerBar(host));
        writer.write(bodyClose);
        writer.write(htmlClose);
    }

    /**
     * Write the garbage collection page
     * 
     * @param writer
     *            PageWriter that will be output to the caller
     */
    private void writeGcPage(XmlOutput writer) {
        writer.write(htmlOpen);
        writer.write(headOpen);
        writer.write(noCacheMeta);
        writer.write(titleTag(pageTitle));
        writer.write(headClose);
        writer.write(bodyOpen);
        writer.write(headerBar(pageTitle));
        writer.write(menuTable(host));

        // write the menu items
        writer.write(fontGreyOpen);

        writer.write(memoryLink);
        writeGcDetails(writer);
        writer.write(threadLink);
        writer.write(locksLink);

        writer.write(fontClose);
        writer.write(tableEnd);

        writer.write(footerBar(host));
        writer.write(bodyClose);
        writer.write(htmlClose);
    }

    @Override
    public void init(HttpRequest2 request, HttpRequest sender) {
        // The host is escaped because it is pasted into hrefs and the refresh tag. A null host
        // stays null and shows up as "null" inside the links.
        host = escapeHtml(request.getHost());

        threadLink = "<TR><TD COLSPAN=2>"
                + link("http://" + host + "/CGI/Java/Monitor?page=Thread",
                        threadLabel) + "</TD></TR>";
        memoryLink = "<TR><TD COLSPAN=2>"
                + link("http://" + host + "/CGI/Java/Monitor?page=Memory&refresh=true",
                        memoryLabel) + "</TD></TR>";
        gcLink = "<TR><TD COLSPAN=2>"
                + link("http://" + host + "/CGI/Java/Monitor?page=GC", gcLabel)
                + "</TD></TR>";
        locksLink = "<TR><TD COLSPAN=2>"
                + link("http://" + host + "/CGI/Java/Monitor?page=Locks", locksLabel)
                + "</TD></TR>";

        XmlOutput writer = sender.openWriter();
        sender.setDelay(3);
        sender.setTimeout(0);
        sender.setRetries(0);

        // A missing or unknown value gives the main page, and matching is case-sensitive, so
        // "memory" also falls back to it.
        String cmd = request.getParameter("page");
        if (cmd == null) {
            writeMainPage(writer);
        } else if (cmd.equals("Memory")) {

            boolean b = false;
            // Only the exact string "true" turns refresh on; "TRUE" or "1" leave it off.
            String bool = request.getParameter("refresh");
            if (bool != null && bool.equals("true")) {
                b = true;
            }
            System.out.println("bool " + b);
            writeMemoryPage(writer, b);
        } else if (cmd.equals("GC")) {
            writeGcPage(writer);
        } else if (cmd.equals("Thread")) {
            writeThreadPage(writer);
        } else if (cmd.equals("Locks")) {
            writeLocksPage(writer);
        } else {
            writeMainPage(writer);
        }
    }

    /**
     * Replaces the five HTML-special characters one at a time and copies everything else,
     * returning null for null. For example, a<b"c becomes a&lt;b&quot;c.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void destroy(HttpRequest2 request, HttpRequest sender) {
        System.out.println(" Monitor::doPost");
    }
}
