/*
 * Answers a CallInfo web request by writing an XML version header, then the call information that
 * CallAgent writes for the call id taken from the end of the request path.
 */
package cip.callagent;

import cip.io.XmlOutput;
import cip.webdiag.QAServlet;
import cip.xml.XmlVersionString;

/**
 * The <CODE>QAServlet</CODE> class that implements the handling of the
 * HTTP requests for the CallInfo category.
 *
 */
public final class CallInfoServlet extends QAServlet
{

   XmlVersionString xml = new XmlVersionString();

/**
 * Writes the contents of the CallInfo web response/servlet.
 * 
 * @param w The writer used to create the content of the web
 *          response/servlet.
 * @see ResponseWriter
 */
@Override
public void writeContent(XmlOutput w)
{
	w.write(xml.xmlToString());
	
	String stateString = this.getRequestPath();
	// The id is everything after "/CGI/Java/CallInfo", so "/CGI/Java/CallInfo3" gives 3; an empty
	// or non-numeric remainder makes parseInt throw NumberFormatException after the header has
	// already been written.
	String callIdString = stateString.substring("/CGI/Java/CallInfo".length(), stateString.length());
	int callId = Integer.parseInt(callIdString);

	CallAgent callagent = CallAgent.getInstance();
	callagent.writeCallInfo(w, callId);
}
}
