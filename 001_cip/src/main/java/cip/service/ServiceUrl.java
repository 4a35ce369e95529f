/*
 * Wraps a URL string. parse returns an HttpUrl for http and https, an AppUri for Application,
 * midlet and midletsuite prefixes, and a plain ServiceUrl otherwise. The prefix checks are
 * case-sensitive.
 */
package cip.service;

public class ServiceUrl
{
	private String url;

	protected ServiceUrl(final String url)
	{
		this.url = url;
	}

	public static ServiceUrl parse(final String url)
	{
		if (url.startsWith("http:") || url.startsWith("https:"))
			return new HttpUrl(url);
		else
		if (url.startsWith("Application:") || url.startsWith("midlet:") || url.startsWith("midletsuite:"))
			return new AppUri(url);
		else
			return new ServiceUrl(url);
	}

	public String getUrl()
	{
		return url;
	}

	@Override
	public String toString()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
