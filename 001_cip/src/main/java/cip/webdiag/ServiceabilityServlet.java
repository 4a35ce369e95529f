/*
 * Serves device diagnostics either as raw XML or as a full HTML page, chosen by the request
 * parameters. When adapterX is present, init picks a native statistics object by key, or falls
 * back to a status property, and serializes it as XML. Otherwise it builds an HTML page with a
 * left menu of links back to this same servlet, each carrying an adapter parameter. For the
 * selected adapter it pairs a localized label array with a result array, index by index. Both
 * paths end with the same delay, timeout and send calls on the response.
 */
package cip.webdiag;

import cip.http.HttpRequest;
import cip.http.HttpRequest2;
import cip.http.MicroServlet;
import cip.io.FlashPaths;
import cip.io.XmlOutput;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.mmgr.NativeStreamingStatProperty;
import cip.pool.ResourceExtractor;
import cip.props.BooleanProperty;
import cip.props.NativeDevInfoProperty;
import cip.props.NativeEthernetInfoProperty;
import cip.props.NativePortInfoProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.StatusProperty;
import cip.system.SystemManager;
import cip.xml.XmlSerializable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ServiceabilityServlet extends MicroServlet
{
	private PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
	private final String logoFileName = "Logo.png";

	/**
	 * Returns null instead of throwing when the property manager rejects the name, so callers must
	 * handle null; the failure is logged only when INFO logging is enabled.
	 */
	private Property lookupProperty(String name)
	{
		Property result_prop = null;
		try
		{
			result_prop = propertyManager.getProperty(name);
		}
		catch (PropertyException pe)
		{
			if (WebDiagLog.isLoggable(LogLevel.INFO))
			{
				WebDiagLog.logger.trace(getClass().getName(), "?", "Failed to get property: " + name);
			}
		}
		return result_prop;
	}

	/**
	 * Runs once per request: it makes sure the logo exists on flash, fills the writer through one
	 * of two branches, then sends the response.
	 */
	@Override
	public void init(HttpRequest2 request, HttpRequest response)
	{
		// We should ensure that the installed logo is on flash.
		String  logoFullPath = FlashPaths.basePath + logoFileName;
	    // The stream is opened and closed at once only to test whether the file exists; a
	    // FileNotFoundException is the signal to install it.
	    try
        {
	        new FileInputStream(FlashPaths.resolve(logoFullPath)).close();
        }
        catch (FileNotFoundException e)
        {
		    // Copies the bundled /images/Logo.png to the flash path so the HTML page's
		    // /FS/Logo.png image can load; other I/O errors are printed and the request continues.
		    ResourceExtractor.getInstance().copyResource(logoFullPath, "/images/" + logoFileName);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
		
		String adapter = request.getParameter("adapter");
		String extendedAdapter = request.getParameter("adapterX");
		XmlOutput open_writer = response.openWriter();
		// Any non-null adapterX value selects the XML branch, even if adapter is also set; adapter
		// is then ignored.
		if (extendedAdapter != null)
		{
			XmlOutput stat_writer = response.openWriter();

			String indx = extendedAdapter; // preserve indx as separate variable for extendedAdapter

			XmlSerializable stat = null;

			// The XML branch sets 12 retries, while the HTML branch below sets FIRST_TIME, which
			// is 0.
			response.setRetries(12);

			// query native call

			if(indx.equals("device.statistics.device"))
			{

				stat = new NativeDevInfoProperty();
				((NativeDevInfoProperty)stat).update();

			}
			else 
			{
				if(indx.equals("device.statistics.ethernet"))
				{

					// The native statistics objects need update() or refresh() before
					// serialization.
					stat = new NativeEthernetInfoProperty();
					((NativeEthernetInfoProperty)stat).update();

				}
				else
				{
					if(indx.equals("device.statistics.configuration"))
					{

						stat = new  ConfigurationStatProperty();

					}
					else
					{
						if(indx.equals("device.statistics.port.access"))
						{
							// The port objects are built with 4 for the access key and 5 for the
							// network key.
							stat = new NativePortInfoProperty(4);
							((NativePortInfoProperty)stat).update();

						}
						else
						{
							if(indx.equals("device.statistics.port.network"))
							{

								stat = new NativePortInfoProperty(5);
								((NativePortInfoProperty)stat).update();

							}
							else 
							{
								if(indx.equals("device.statistics.streaming.0"))
								{
									stat = new NativeStreamingStatProperty(0);
									((NativeStreamingStatProperty)stat).refresh();
								}
								else 
								{
									if(indx.equals("device.statistics.streaming.1"))
									{

										stat = new NativeStreamingStatProperty(1);
										((NativeStreamingStatProperty)stat).refresh();
									}
									else 
									{
										if(indx.equals("device.statistics.streaming.2"))
										{
											stat = new NativeStreamingStatProperty(2);
											((NativeStreamingStatProperty)stat).refresh();
										}
										else 
										{
											if(indx.equals("device.statistics.streaming.3"))
											{

												stat = new NativeStreamingStatProperty(3);
												((NativeStreamingStatProperty)stat).refresh();
											}
											else 
											{
												if(indx.equals("device.statistics.streaming.4"))
												{
													stat = new NativeStreamingStatProperty(4);
													((NativeStreamingStatProperty)stat).refresh();
												}
												else 
												{
													// query for non-native extended status
													Property prop = lookupProperty(indx);                						
													// For keys that match no native statistic, a
													// StatusProperty writes its own XML directly and
													// stat stays null. A missing property or a property
													// of another type produces an empty body.
													if(prop instanceof StatusProperty)
														stat_writer.write(((StatusProperty)prop).toXml());
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// Only the native branches set stat, so this write and the direct write above never
			// both happen for one request.
			if (stat!= null)
				stat.toXml(stat_writer); // write serialized stat of native extend request to output stream
		}
		else
		{
			// Defaults for the HTML branch: an unknown adapter keeps the blank title and null
			// labels.
			String locale = null;
			String serviceabilityMenuTitle = " ";
			final int FIRST_TIME = 0;
			String[] labels = null;
			StringBuffer sb = new StringBuffer("");

			int idx = -1;

			// The page charset is utf-8 when the unicode-support flag is true; otherwise it is the
			// user-locale charset property.
			BooleanProperty isUTF8Supported = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.unicodesupported");
			if (isUTF8Supported.getValue())
			{
				locale = "utf-8";
			} 
			else
			{
				StringProperty userLocaleProperty = (StringProperty) StringProperty.getProperty("device.settings.config.localization.userlocale.charset");
				locale = userLocaleProperty.getValue();
			}
			// A request with neither adapter nor adapterX shows the device statistics page.
			if(adapter == null)
				adapter = "device.statistics.device";

			if(adapter.equals("device.statistics.device"))
			{

				serviceabilityMenuTitle = Phrases.getPhrase(486);  

				// Each label array is aligned by index with the result array read later for the
				// same adapter. A null entry hides the row for that index. For example, with these
				// 12 device labels only indices 1, 2, 5, 10 and 11 produce rows.
				labels = new String[]{        
						null,
						Phrases.getPhrase(202), 
						Phrases.getPhrase(592), 
						null,
						null,
						Phrases.getPhrase(476), 
						null, null, null,
						null,
						Phrases.getPhrase(625), 
						Phrases.getPhrase(626)
				};
			}
			else if(adapter.equals("device.statistics.configuration"))
			{

				serviceabilityMenuTitle = Phrases.getPhrase(356);

				// This array has to track the order of ConfigurationStatProperty.getStatistics();
				// inserting or removing an entry shifts every label after it onto the wrong value.
				labels = new String[]{        
						Phrases.getPhrase(603), 
						null,
						null,
						Phrases.getPhrase(202),
						null,
						Phrases.getPhrase(204), 

						null,
						Phrases.getPhrase(206), 
						Phrases.getPhrase(207), 
						Phrases.getPhrase(208), 
						Phrases.getPhrase(209), 
						Phrases.getPhrase(210), 
						Phrases.getPhrase(211), 
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						Phrases.getPhrase(219), 
						Phrases.getPhrase(220), 
						Phrases.getPhrase(221), 
						Phrases.getPhrase(222), 
						Phrases.getPhrase(223), 
						Phrases.getPhrase(224), 
						Phrases.getPhrase(225), 
						Phrases.getPhrase(226),
						Phrases.getPhrase(227),
						null,
						null,
						Phrases.getPhrase(483),
						null,
						Phrases.getPhrase(228),
						Phrases.getPhrase(229), 
						Phrases.getPhrase(534), 
						Phrases.getPhrase(533), 
						null,
						null,
						Phrases.getPhrase(562), 
						Phrases.getPhrase(566), 
						Phrases.getPhrase(567),
						Phrases.getPhrase(637), 
						Phrases.getPhrase(632), 
						Phrases.getPhrase(633), 
						null,
						null,
						null,
						null,
						null,
						Phrases.getPhrase(680),
						null,
						null,
						null,
						null,
						null
				};        
			}
			else if(adapter.equals("device.statistics.streaming.0") ||
					adapter.equals("device.statistics.streaming.1") ||
					adapter.equals("device.statistics.streaming.2") ||
					adapter.equals("device.statistics.streaming.3") ||
					adapter.equals("device.statistics.streaming.4"))
			{
				// All five streaming keys share one title and one label array, because each index
				// returns the same layout of fields.
				serviceabilityMenuTitle = Phrases.getPhrase(490);

				labels = new String[]{  
						Phrases.getPhrase(234), 
						Phrases.getPhrase(235), 
						Phrases.getPhrase(239), 
						Phrases.getPhrase(891), 
						Phrases.getPhrase(202), 
						Phrases.getPhrase(242), 
						Phrases.getPhrase(243), 
						Phrases.getPhrase(744),
						Phrases.getPhrase(892), 
						Phrases.getPhrase(893), 
						Phrases.getPhrase(248), 
						Phrases.getPhrase(747), 
						Phrases.getPhrase(743),
						Phrases.getPhrase(894), 
						Phrases.getPhrase(895), 
						Phrases.getPhrase(253), 
						Phrases.getPhrase(254), 
						Phrases.getPhrase(844), 
						Phrases.getPhrase(845), 
						Phrases.getPhrase(846), 
						Phrases.getPhrase(847), 
						Phrases.getPhrase(858), 
						Phrases.getPhrase(848),
						Phrases.getPhrase(849), 
						Phrases.getPhrase(850), 
						Phrases.getPhrase(851),
						Phrases.getPhrase(852), 
						Phrases.getPhrase(890), 
						Phrases.getPhrase(748), 
						Phrases.getPhrase(898), 	
						Phrases.getPhrase(886), 	
						Phrases.getPhrase(887), 	
						Phrases.getPhrase(897), 
						Phrases.getPhrase(749),
						Phrases.getPhrase(888),
						Phrases.getPhrase(889),
				};  
			}
			else if(adapter.equals("device.settings.status.messages"))
			{
				// The status-message and alarm pages set only a title; their labels stay null
				// because no native results are read for them, and their rows come from the
				// StatusProperty fallback below.
				serviceabilityMenuTitle = Phrases.getPhrase(375);
			}
			else if(adapter.equals("device.trace.display.alarm"))
			{
				serviceabilityMenuTitle = Phrases.getPhrase(386);
			}

			// Retries are set to 0 for the HTML page, compared with 12 in the XML branch.
			response.setRetries( FIRST_TIME );

			StringProperty pridProp = (StringProperty) lookupProperty("device.settings.modelnumber");

			sb.append("<HTML>\n<HEAD>");
			// The charset chosen above is declared in the page's meta tag.
			sb.append("<META http-equiv=\"Content-Type\" content=\"text/html; charset=" + locale  + "\">");
			sb.append("<TITLE>Acme Corporation</TITLE>\n</HEAD>");

			sb.append(
					"<BODY bgcolor=\"#FFFFFF\" link=\"#FFFFFF\" vlink=\"#FFFFFF\" alink=\"#FFFFFF\" text=\"#003031\"><TABLE BORDER=\"1\" WIDTH=\"100%\" HEIGHT=\"100%\" CELLSPACING=\"0\" CELLPADDING=\"0\" bordercolor=\"#003031\"><TR>\n<td WIDTH=\"200\" HEIGHT=\"100\" ALIGN=center>" +
					"<A HREF=\"http://www.acme.example\"><IMG SRC=\"/FS/Logo.png\"></A></TD><td HEIGHT=\"50\" bgcolor=\"#003031\"><p ALIGN=center><B><font color=\"#FFFFFF\" size=\"6\">"+
					serviceabilityMenuTitle + "</FONT></B>"+ 
					"<p ALIGN=center><B><font color=\"#FFFFFF\" size=\"4\">" +
					"Acme IP Phone "+ pridProp + " ( "+
					((StringProperty)lookupProperty("device.settings.network.hostname")).getValue()+" )"+
					"</FONT></FONT></B></TD>\n</TR>\n<TR><td WIDTH=\"200\" ALIGN=center VALIGN=top bgcolor=\"#003031\">");

			// add left submenu 
			sb.append("<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");

			// add left submenu subtitles
			sb.append("<TR>\n<TD><a href=\"/CGI/Java/Serviceability?adapter=device.statistics.device\">" +  Phrases.getPhrase(486) + "</A></TD></TR>\n");
			sb.append( "<TR>\n<TD><a href=\"/CGI/Java/Serviceability?adapter=device.statistics.configuration\">" +  Phrases.getPhrase(356) + "</A></TD></TR>\n");

			// These two entries are unlinked section headings that group the links below them.
			sb.append("<TR><TD><B><font color='#FFFFFF'>" + Phrases.getPhrase( 382 ) + "</FONT></B></TD></TR>"); 
			sb.append("<TR><TD><B><font color='#FFFFFF'>" + Phrases.getPhrase( 489 ) + "</FONT></B></TD></TR>"); 
			sb.append("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.settings.status.messages" + "\">" +  Phrases.getPhrase(375) + "</A></TD>"+
					"</TR>\n<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.trace.display.alarm" + "\">" +  Phrases.getPhrase(386) + "</A></TD>"+
					"</TR>\n<TR><TD><B><font color='#FFFFFF'>" + Phrases.getPhrase( 490 ) + "</FONT></B></TD></TR>");

			// The streaming links use PHRASE_491 with arguments 1 to 5 for streaming indices 0 to
			// 4.
			sb.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.streaming.0" + "\">" +     Phrases.PHRASE_CALLED_PARTY_NO_ANSWER_217868.formatInt( 1 ) +" </A></TD></TR>");
			sb.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.streaming.1" + "\">" +     Phrases.PHRASE_CALLED_PARTY_NO_ANSWER_217868.formatInt( 2 ) +" </A></TD></TR>");
			sb.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.streaming.2" + "\">" +     Phrases.PHRASE_CALLED_PARTY_NO_ANSWER_217868.formatInt( 3 ) +" </A></TD></TR>");
			sb.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.streaming.3" + "\">" +     Phrases.PHRASE_CALLED_PARTY_NO_ANSWER_217868.formatInt( 4 ) +" </A></TD></TR>");
			sb.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.streaming.4" + "\">" +     Phrases.PHRASE_CALLED_PARTY_NO_ANSWER_217868.formatInt( 5 ) +" </A></TD></TR>");

			// This closes the menu cell and opens the centered table that receives the label and
			// value rows.
			sb.append("</TABLE>\n</TD>\n<td VALIGN=top><DIV ALIGN=center>\n<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");       

			String[] results = null;

			// Only the device, configuration and streaming keys fill results; every other key
			// leaves it null and falls through to the StatusProperty lookup.
			if(adapter.equals("device.statistics.device") )
			{
				NativeDevInfoProperty stat = new NativeDevInfoProperty();
				stat.update();

				results = (String[]) stat.getValue();
			}
			else
			{
				if(adapter.equals("device.statistics.configuration"))
				{
					// Configuration statistics are loaded with loadStatistics and read with
					// getStatistics, unlike the native objects, which use update or refresh
					// followed by getValue.
					ConfigurationStatProperty stat = new  ConfigurationStatProperty();

					stat.loadStatistics();

					results = (String[]) stat.getStatistics();

				}
				else
				{
					if(adapter.equals("device.statistics.streaming.0"))
					{
						// The object is refreshed before getValue, so each page load shows current
						// streaming counters.
						NativeStreamingStatProperty stat = null;
						stat = new NativeStreamingStatProperty(0);

						stat.refresh();

						results = (String[]) stat.getValue();
					}
					else
					{
						if(adapter.equals("device.statistics.streaming.1"))
						{
							NativeStreamingStatProperty stat = null;
							stat = new NativeStreamingStatProperty(1);

							stat.refresh();

							results = (String[]) stat.getValue();
						}
						else
						{
							if(adapter.equals("device.statistics.streaming.2"))
							{		
								NativeStreamingStatProperty stat = null;
								stat = new NativeStreamingStatProperty(2);

								stat.refresh();

								results = (String[]) stat.getValue();
							}
							else
							{
								if(adapter.equals("device.statistics.streaming.3"))
								{
									NativeStreamingStatProperty stat = null;
									stat = new NativeStreamingStatProperty(3);

									stat.refresh();

									results = (String[]) stat.getValue();
								}
								else
								{
									if(adapter.equals("device.statistics.streaming.4"))
									{
										NativeStreamingStatProperty stat = null;
										stat = new NativeStreamingStatProperty(4);

										stat.refresh();

										results = (String[]) stat.getValue();
									}
								}
							}
						}
					}
				}
			}
			// A null result means this adapter has no native statistics, so the status-property
			// path is tried.
			if(results == null)
			{
				// query for non-native extended status
				Property prop = lookupProperty(adapter);                                
				if(prop instanceof StatusProperty)
				{
					String[] messages = ((StatusProperty)prop).getValue();
					// Messages are listed until the array ends or the first null entry, whichever
					// comes first; any entries after a null are not shown.
					for(idx = 0; idx<messages.length && messages[idx] != null; idx++)
					{
						sb.append( "<TR><td width=20></TD><TD><B>"+ messages[idx]+"</B></TD></TR>");
					}
				}
			}
			else
			{
				// By default one row is attempted for every result value.
				int lastField = results.length;


				// Reading the last label throws when labels is shorter than results; the exception
				// path then shrinks the loop bound.
				try
				{
					// probes whether the labels cover every result
					String adapterLabel = labels[lastField-1];
				}
				catch(ArrayIndexOutOfBoundsException ie)
				{
					ie.printStackTrace();

					// For example, 60 results and 56 labels give lastField 56, and the extra
					// results are dropped. An empty results array makes labels[-1] throw as well,
					// and the bound becomes 0.
					lastField = results.length < labels.length ? results.length : labels.length;
				}
				for (idx = 0; idx < lastField; idx++)
				{
					// When labels is longer than results, no exception occurs, the loop stops at
					// results.length, and the remaining labels are not used.
					if(labels[idx] != null)
					{
						sb.append( "<TR><TD><B> "+ labels[idx] + "</B></TD><td width=20></TD><TD><B>"+ results[idx]+"</B></TD></TR>");
					}
				}
			}                    

			// The page is built in one buffer and written in a single call, so nothing reaches the
			// writer until the HTML is complete.
			sb.append( "</TABLE></DIV></TD></TR></TABLE></BODY></HTML>");
			open_writer.write(sb.toString());
		}

		// These calls are shared by both branches and run after the body has been written.
		response.setDelay(3);
		response.setTimeout(0);
		response.send();
	}

	@Override
	public void destroy(HttpRequest2 request, HttpRequest response) {}
}
