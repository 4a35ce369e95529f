/*
 * Stand-in for the web servers of the phone's XML services (the services URL, service pages,
 * images). It serves the files of one folder over HTTP on loopback: GET /<name> answers the file
 * <folder>/<name> (text/xml, or as it is for .png and .jar: images, MIDlet suites), 404 otherwise; "$BASE" in a served XML file
 * becomes this server's own URL, so pages can link to each other. Folder -Dcip.xsi.dir (default
 * stubs/xsi), port -Dcip.xsi.port (default 8081). Listed as a module in the manifest so that the
 * started program has it; main() runs it alone.
 */
package cip.service;

import cip.system.SystemModule;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class XmlServiceServer extends SystemModule
{
	private HttpServer server;

	/** Serves the folder on the port until stop; returns the server. */
	public static HttpServer start(int port, final File folder) throws IOException
	{
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 8);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				File f = new File(folder, ex.getRequestURI().getPath().substring(1));
				byte[] body = "Not found".getBytes("UTF-8");
				int status = 404;
				if (f.isFile() && f.getCanonicalPath().startsWith(folder.getCanonicalPath()))
				{
					status = 200;
					body = Files.readAllBytes(f.toPath());
					if (f.getName().endsWith(".png") || f.getName().endsWith(".jar"))
					{
						ex.getResponseHeaders().add("Content-Type", f.getName().endsWith(".png") ? "image/png" : "application/java-archive");
					}
					else
					{
						String base = "http://localhost:" + server.getAddress().getPort();
						body = new String(body, "UTF-8").replace("$BASE", base).getBytes("UTF-8");
						ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
					}
				}
				ex.sendResponseHeaders(status, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	@Override
	protected boolean onLoad()
	{
		try
		{
			server = start(Integer.getInteger("cip.xsi.port", 8081).intValue(), new File(System.getProperty("cip.xsi.dir", "stubs/xsi")));
		}
		catch (IOException e)
		{
			System.out.println("XML service server cannot listen: " + e);
		}
		return true;
	}

	@Override
	protected void onUnload()
	{
		if (server != null)
		{
			server.stop(0);
			server = null;
		}
		super.onUnload();
	}

	public static void main(String[] args) throws IOException
	{
		HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081, new File(args.length > 1 ? args[1] : "stubs/xsi"));
		System.out.println("XML service server on " + s.getAddress());
	}
}
