/*
 * Splits a URL into scheme, host, path, and either the raw query text or a table of parsed
 * parameters, and rebuilds it with buildUrl. The constructor chooses between the two: with
 * parseParams the query becomes QueryParam objects keyed by name; otherwise the text after '?' is
 * kept as it stands. addParam adds or overwrites parameters, and buildUrl appends them after any
 * raw query. Static helpers pull host, host name, port and path out of any URL string, skipping
 * colons inside a bracketed IPv6 literal when looking for the port.
 */
package cip.service;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Util class, which parses and rebuilds URL.
 */
public class HttpUrl extends ServiceUrl
{

	// -------------------------- INSTANCE VARIABLES --------------------------

	private final String scheme;
	/**
	 * Only host can change after construction, through updateUrl. Scheme and path keep the values
	 * parsed at first.
	 */
	private String host;
	private final String path;
	/**
	 * The constructor sets at most one of params and query, but addParam can later create params
	 * alongside a raw query.
	 */
	private Hashtable params = null;
	private String query = null;

	// --------------------------- CONSTRUCTORS ---------------------------

	public HttpUrl(final String url)
	{
		this(url, false);
	}

	public HttpUrl(final String url, boolean parseParams)
	{
		super(url);
		scheme = schemeOf(url);
		host = hostOf(url);
		path = pathOf(url);
		if (parseParams)
			params = parseQuery(url);
		else
			query = queryOf(url);
	}

	// -------------------------- ACCESSOR METHODS --------------------------

	public void updateUrl(final String url, boolean updateHost)
	{
		// Only the stored string and, optionally, the host are updated. Scheme, path and
		// parameters stay as before, so buildUrl can differ from getUrl.
		setUrl(url);
		if (updateHost)
			host = hostOf(getUrl());
	}

	// -------------------------- PUBLIC METHODS --------------------------

	public final String buildUrl()
	{
		if(!scheme.equals(""))
		{
			StringBuffer sb = new StringBuffer(scheme);
			sb.append("://").append(host).append('/');
			if(!path.equals(""))
				sb.append(path);
			if(params != null || query != null)
			{
				sb.append('?');
				if(query != null)
					sb.append(query);
				if(params != null)
				{
					// Parameters come out in Hashtable enumeration order, not the order they were
					// added.
					Enumeration e = params.elements();
					int ampersand = '&';
					if(query != null)
						sb.append((char)ampersand);
					while (e.hasMoreElements())
					{
						sb.append(e.nextElement().toString());
						if (e.hasMoreElements())
							sb.append((char)ampersand);
					}
				}
			}
			return sb.toString();
		}
		else
			return "";
	}

	@Override
	public String toString()
	{
		return buildUrl();
	}

	public final void addParam(final String name, final String value, final boolean encode)
	{
		if(params == null)
			params = new Hashtable();
		// For an existing name only the value is replaced, and it is stored without encoding
		// whatever the encode flag says.
		if(params.containsKey(name))
			((QueryParam) params.get(name)).value = value;
		else
			params.put(name, new QueryParam(name, value, encode));
	}

	public final void removeParam(final String name)
	{
		Hashtable copy = parseParams(name, 0);
		if(copy != null)
		{
			Enumeration e = copy.elements();
			while(e.hasMoreElements())
			{
				QueryParam param = (QueryParam) e.nextElement();
				addParam(param.name, param.value, false);
			}
			copy.clear();
		}
	}

	// -------------------------- STATIC METHODS --------------------------

	static final String schemeOf(final String url)
	{
		int pos = url.indexOf((int)':');
		if (pos != -1)
			return url.substring(0, pos);
		else
			return "";
	}

	public static final String hostOf(final String url)
	{
		int start = url.indexOf("//") + 2;
		if (start != 1)
		{
			int end = url.indexOf((int)'/', start);
			if (end == -1)
				return url.substring(start);
			else
				return url.substring(start, end);
		}
		else
			return "";
	}

	public static final String hostNameOf(final String url)
	{
		String host = hostOf(url);
		// The search for ':' starts after ']', so "[::1]:8080" gives "[::1]" rather than cutting
		// at a colon inside the literal.
		int searchFrom = host.indexOf("]");
		if(searchFrom == -1)
			searchFrom = 0;
		int portDelimeter = host.indexOf((int)':', searchFrom);
		if(portDelimeter == -1)
			return host;
		else
			return host.substring(0, portDelimeter);
	}

	public final boolean isIpLiteral()
	{
		String host = hostOf(getUrl());
		int lw=host.indexOf("[");
		int up=host.indexOf("]");
		// True only when both brackets appear in the host, whatever their order.
		if(lw > -1 && up > -1)
			return true;
		else
			return false;
	}

	public static final String portOf(final String url)
	{
		String host = hostOf(url);
		int searchFrom = host.indexOf("]");
		if(searchFrom == -1)
			searchFrom = 0;
		// Uses the same bracket skip as hostNameOf, so "[::1]:8080" gives "8080", and a host
		// without a port gives "".
		int portDelimeter = host.indexOf((int)':', searchFrom);
		if(portDelimeter == -1)
			return "";
		else
			return host.substring(portDelimeter + 1, host.length());
	}

	public static final String withHost(final String url, final String host)
	{
		int start = url.indexOf("//") + 2;
		if (start != 1)
		{
			StringBuffer sb = new StringBuffer();
			int end = url.indexOf((int)'/', start);
			String port=portOf(url);
			sb.append(schemeOf(url)).append("://").append(host);
			if(!port.equals(""))
				sb.append(":"+port);
			if(end != -1)
			{
				sb.append("/");
				sb.append(url.substring(end + 1, url.length()));
			}
			return sb.toString();
		}
		else
			return "";
	}

	public static final String pathOf(final String url)
	{
		int start = url.indexOf("//") + 2;
		if (start != 1)
		{
			start = url.indexOf((int)'/', start) + 1;
			if (start != 0)
			{
				int end = url.indexOf((int)'?', start);
				if (end != -1)
					return url.substring(start, end);
				else
					return url.substring(start);
			}
			else
				return "";
		}
		else
			return "";
	}

	private final String queryOf(final String url)
	{
		String query = null;
		int index = url.indexOf((int)'?');
		if(index != -1)
			query = url.substring(index + 1);
		return query;
	}

	public final QueryParam[] getParams()
	{
		// Parameters are re-parsed from the current URL string, not taken from the params field,
		// so pairs added with addParam are not returned.
		Hashtable params = parseQuery(getUrl());
		if(params == null)
			return new QueryParam[0];
		else
		{
			QueryParam[] params2 = new QueryParam[params.keySet().toArray().length];
			Object[] keys = params.keySet().toArray();
			for(int i=0; i < keys.length; i++)
			{
				QueryParam tmp = (QueryParam)params.get(keys[i]);
				params2[i] = tmp;
			}
			return params2;
		}
	}

	private final Hashtable parseQuery(final String url)
	{
		Hashtable params;
		int query = url.indexOf((int)'?');
		if(query != -1)
		{
			query++;
			params = parseParams(url, query);
		}
		else
			params = null;
		return params;
	}

	private final Hashtable parseParams(final String url, final int idx)
	{
		Hashtable params = null;
		int startTag = idx;
		// skip ampersands at the start position
		while (url.indexOf((int)'&', startTag) == startTag && url.length() > 1)
			if (startTag++ == url.length())
				return null;
		while(startTag != -1)
		{
			// Each pass parses from startTag up to the next '&'. "a=1&b&c=" yields a with "1", b
			// with a null value and c with "". An empty segment, as in "a=1&&b", returns null and
			// stops the loop, so b is dropped. A repeated name keeps its last value.
			QueryParam param = parseParam(url.substring(startTag));
			if(param == null)
				break;
			startTag = url.indexOf((int)'&', startTag);
			if(startTag != -1)
				startTag++;
			if(params == null)
				params = new Hashtable();
			params.put(param.name, param);
		}
		return params;
	}

	private QueryParam parseParam(String url)
	{
		String tag;
		int ptr = url.indexOf((int)'&');
		if (ptr != -1)
			tag = url.substring(0, ptr);
		else
			tag = url;
		ptr = tag.indexOf((int)'=');
		// The post-increment compares the position of '=' first, then moves past it, so the name
		// ends just before '=' and the value starts just after it.
		if (ptr++ != -1)
		{
			String name = tag.substring(0, ptr - 1);
			return new QueryParam(name, tag.substring(ptr), false);
		}
		if (tag.length() > 0)
			return new QueryParam(tag, null, false);
		else
			return null;
	}
}
