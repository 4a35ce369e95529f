/*
 * Base class for servlets whose page body comes from a subclass: init sets 12 retries, opens a
 * writer, calls writeContent, then sets delay 3 and timeout 0 and sends.
 */
package cip.webdiag;

import cip.http.HttpRequest;
import cip.http.HttpRequest2;
import cip.http.MicroServlet;
import cip.io.XmlOutput;

public abstract class QAServlet extends MicroServlet
{
	@Override
	public void init(HttpRequest2 request, HttpRequest response)
	{
		response.setRetries(12);
		XmlOutput open_writer = response.openWriter();

		writeContent(open_writer);

		response.setDelay(3);
		response.setTimeout(0);
		response.send();
	}

	public abstract void writeContent(XmlOutput writer);

	/**
	 * The path this servlet instance serves: the container makes one instance per request path
	 * and names it by that path.
	 */
	protected String getRequestPath()
	{
		return getName();
	}

	@Override
	public void destroy(HttpRequest2 request, HttpRequest response) {}
}
