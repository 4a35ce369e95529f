/*
 * Holds the default HTTP port, 80, which HttpClientConnection compares as text against a URL's
 * port.
 */
package cip.http;

public class HttpDefaults {
   public static final Integer DEFAULT_PORT = new Integer(80);
}
