/*
 * Holds shared HTML fragments and builders for the diagnostic servlet pages. A page must be built
 * in a fixed order. headerBar opens an outer table and closes only its title row, and menuTable
 * adds a left link column and opens a right content table. The caller then writes content rows,
 * tableEnd closes the content table and its outer row, and footerBar closes the outer table. Any
 * other order leaves the table tags unbalanced.
 */
package cip.srvlt;

import cip.http.HttpRequest;
import cip.http.MicroServlet;
import cip.io.XmlOutput;
import cip.props.Property;
import cip.props.PropertyException;
import cip.system.SystemManager;
import cip.xml.XmlObject;

import java.util.Enumeration;

public abstract class BaseServlet extends MicroServlet {

    protected final String bgGray = "BGCOLOR=#CCCCCC";

    protected final String bgWhite = "BGCOLOR=#FFFFFF";

    protected final String htmlOpen = "<HTML>";

    protected final String htmlClose = "</HTML>";

    protected final String headOpen = "<HEAD>";

    protected final String headClose = "</HEAD>";

    /**
     * Closes the content table opened by menuTable plus its enclosing outer row, so it goes after
     * the content rows and before footerBar.
     */
    protected final String tableEnd = "<TR><TD WIDTH=15 HEIGHT=15><TD COLSPAN=8></TD><TD WIDTH=15 HEIGHT=15></TD></TR></TABLE></TD></TR>";

    protected final String bodyOpen = "<BODY BGCOLOR=#6699CC LINK=#000033 VLINK=#000033>";

    protected final String bodyClose = "</BODY>";

    protected final String noCacheMeta = "<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">";

    protected final String fontGreyOpen = "<FONT SIZE=2 COLOR=GREY>";

    protected final String fontClose = "</FONT>";

    protected final String grayCell = "<TD BGCOLOR=#CCCCCC></TD>";

    protected final String grayCellColspan2 = "<TD COLSPAN=2 BGCOLOR=#CCCCCC></TD>";

    protected final String grayCellColspan3 = "<TD COLSPAN=3 BGCOLOR=#CCCCCC></TD>";

    protected static boolean initialized = false;

    /**
     * The outer table spans 95% of the page and stays open on return; str is placed unescaped in
     * the title cell.
     */
    protected String headerBar(String str) {
        final int borderWidth = 0;
        final int cellSpacing = 0;
        final int cellPadding = 0;
        return new StringBuilder().append("<table width=95% border=").append(
                borderWidth).append(" cellspacing=").append(cellSpacing)
                .append(" cellpadding=").append(cellPadding).append(
                        " bgcolor=#CC0033>").append(
                        "<TR><TD WIDTH=15 HEIGHT=15><TD></TD>")
                .append("<TD WIDTH=15 HEIGHT=15></TD></TR>").append(
                        "<TR><TD><TABLE BORDER=0 ALIGN=center WIDTH=100% bgcolor=#CC0033>")
                .append("<TR><TH><FONT SIZE=3 COLOR=WHITE>").append(str)
                .append("</FONT></TH>").append("</TR></TABLE></TD></TR>")
                .toString();
    }

    protected String titleTag(String title) {
        StringBuilder retString = new StringBuilder();
        retString.append("<TITLE>" + title + "</TITLE>");
        return retString.toString();
    }

    /**
     * Adds a right-aligned credit row and the closing tag of the outer table that headerBar
     * opened.
     */
    protected String footerBar(String str) {
        StringBuilder retString = new StringBuilder();
        retString
                .append("<TR><TD ALIGN=right><FONT SIZE=2 COLOR=WHITE><em>Example Telephony Corp.</em></FONT></TD>");
        retString
                .append("</TR><TR><TD WIDTH=15 HEIGHT=15><TD></TD><TD WIDTH=15 HEIGHT=15></TD></TR></TABLE>");
        return retString.toString();
    }

    /**
     * Links to four CGI menus on host over plain http. The link column takes 15% of the width, and
     * the right-aligned white content table takes 85% and is left open for the caller's rows.
     */
    protected String menuTable(String host) {
        final int borderWidth = 0;
        final int menuWidth = 15;
        final int cellpadding = 2;
        final int cellspacing = 0;
        final int tableWidth = 85;
        return new StringBuilder().append("<TR><TD><TABLE BORDER=").append(
                borderWidth).append(" WIDTH=").append(menuWidth).append(
                "% ALIGN=left bgcolor=#CC0033 CELLPADDING=").append(cellpadding)
                .append(" CELLSPACING=").append(cellspacing).append(
                        "><TR><TD ALIGN=LEFT>").append(
                        "<FONT SIZE=2 COLOR=WHITE>[").append(
                        link("http://" + host + "/CGI/Java/Trace",
                                "Trace Menu")).append("]</FONT></TD></TR>")
                .append("<TR><TD ALIGN=LEFT>").append(
                        "<FONT SIZE=2 COLOR=WHITE>[").append(
                        link("http://" + host + "/CGI/Java/RegStat",
                                "Registration Menu")).append("]</FONT></TD></TR>")
                .append("<TR><TD ALIGN=LEFT>").append(
                        "<FONT SIZE=2 COLOR=WHITE>[").append(
                        link("http://" + host + "/CGI/Java/Monitor",
                                "Monitor Menu")).append("]</FONT></TD></TR>")

                .append("<TR><TD ALIGN=LEFT>").append(
                        "<FONT SIZE=2 COLOR=WHITE>[").append(
                        link("http://" + host + "/CGI/Java/Properties",
                                "Properties Menu")).append("]</FONT></TD></TR>")

                .append("</TABLE>")
                .append(
                        "<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 ALIGN=right WIDTH=")
                .append(tableWidth).append("% ").append(bgWhite).append(">")
                .append("<TR><TD WIDTH=15 HEIGHT=15>").append(
                        "<TD COLSPAN=8></TD><TD WIDTH=15 HEIGHT=15></TD></TR>")
                .toString();
    }

    /**
     * Both arguments go into the anchor as given, so callers escape them first, as Monitor does
     * with the host.
     */
    protected String link(String linkTo, String linkName) {
        return "<A HREF=\"" + linkTo + "\"> " + linkName + " </A>";
    }

    /**
     * Writes a whole page in the order above, with the given content rows, as the answer.
     */
    protected void writePage(HttpRequest sender, String host, String title, String rows) {
        XmlOutput writer = sender.openWriter();
        sender.setDelay(3);
        sender.setTimeout(0);
        sender.setRetries(0);
        writer.write(htmlOpen + headOpen + noCacheMeta + titleTag(title) + headClose + bodyOpen
                + headerBar(title) + menuTable(host) + fontGreyOpen + rows + fontClose + tableEnd
                + footerBar(host) + bodyClose + htmlClose);
    }

    /**
     * A content row of a label and a value, both escaped.
     */
    protected String row(String label, String value) {
        return "<TR><TD>" + XmlObject.escape(label) + "</TD><TD>" + XmlObject.escape(value) + "</TD></TR>";
    }

    /**
     * A row with the name and value of each property whose name starts with prefix.
     */
    protected String propertyRows(String prefix) {
        StringBuilder rows = new StringBuilder();
        try {
            for (Enumeration e = SystemManager.getPropertyManager().getProperties(prefix); e.hasMoreElements();) {
                Property p = (Property) e.nextElement();
                rows.append(row(p.getName(), String.valueOf(p)));
            }
        } catch (PropertyException e) {
            rows.append(row(prefix, "no such property"));
        }
        return rows.toString();
    }

}
