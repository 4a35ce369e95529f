/*
 * Splits a semicolon separated macro into its uris at construction and records whether they may be
 * run. The checks run in order: empty parts are dropped, more than one http or https uri makes the
 * macro invalid, an http(s) uri that is not last absorbs every part after it, and a final count
 * outside 1 to 3 makes it invalid. Callers check isValid before using getUris.
 */
package cip.service;

import cip.pool.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * This encapsulates a URI Macro or any semicolon separated list of Uris.
 */
public final class UriMacro {

  /**
   * The uri strings in macro order; getUris hands out this same list, so a caller's changes show
   * up here.
   */
  private final List uris;

  private boolean valid = false;

  /**
   * The Constructor
   * 
   * @param macro
   *            - the Macro as specified in the XML
   */
  public UriMacro(String macro) {
    this.uris = new LinkedList();

    /*
     * Take the given macro and split it at the semi-colon delimiters
     */
    parse(macro);
  }

  /**
   * Splits the macro into its Uris and checks them.
   * 
   * @param macro
   */
  private void parse(String macro) {
    /*
     * Split the macro at the ";" and keep the non-empty parts
     */
    for (String uri : StringUtils.split(macro, ";".charAt(0))) {
      if (!"".equals(uri)) {
        uris.add(uri);
      }
    }

    /*
     * Not more than 1 http or https uri and not more than 3 uris in total are allowed in a semicolon separated list.
     */

    int httpCount = 0;

    // Loop through the URI list
    for (ListIterator l = uris.listIterator(); l.hasNext();) {
      // Get the URI
      String x = (String) l.next();
      // Does it begin with "http(s):"?
      if (x.startsWith("http:") || x.startsWith("https:")) {
        // Count one.
        httpCount++;
      }
    } // end for

    // If there is more than one...
    if (httpCount > 1) {
      // ...Log This
      ServiceLog.auxLogger.error(getClass().getName(), "?", "XsiMacro::split--(Macro:(" + macro + ")" + "contains more than " + 1
          + " HTTP/HTTPS Uri" + "),WILL NOT EXECUTE\n");

      valid = false;
      // ...and drop out.
      return;
    }

    // If there is an HTTP(S) uri and it isn't at the end of a list, everything after it is appended to it.
    else if (httpCount > 0) {
      int i = 0;

      String s = (String) uris.get(uris.size() - 1);

      // When the last uri is already the http(s) one, the list is left as it is.
      if (!s.startsWith("http:") && !s.startsWith("https:")) {
        for (i = uris.size() - 1; i >= 0; i--) {
          String k = (String) uris.get(i);
          if (isHttpUri(k)) {
            break;
          }
        }

        for (int j = i + 1; j < uris.size(); j++) {
          String k = (String) uris.get(j);
          uris.set(i, uris.get(i) + ";" + uris.get(j));
        }
        while (uris.size() != i + 1) {
          uris.remove(uris.size() - 1);
        } // end while
      } // end if
    } // end else if


    // If there are no uris or more than 3 uris in the macro ...
    if (uris.size() > 3 || uris.size() < 1) {
      // ...Log This
      ServiceLog.auxLogger.error(getClass().getName(), "?", "XsiMacro::split--(Macro:(" + macro + ")"
          + "contains too few or too many Uris" + "),WILL NOT EXECUTE\n");

      valid = false;
      // ...and drop out.
      return;
    }
    else {
      valid = true;
    }
  }

  /**
   * Returns the list of Uris
   * 
   * @return - List
   */
  public List getUris() {
    return uris;
  }

  /**
   * Checks the string for a semicolon delimited list and flag if gottem.
   * 
   * @param uri
   *            - the URI fired.
   * @return true for a list, false if not
   */
  public static boolean isUriList(String uri) {
    // True only for text that holds a semicolon and does not start with http: or https:, so an
    // http uri with a semicolon in it is not a list.
    boolean rval = false;
    // Check for the semicolon
    if (uri.indexOf(";") != -1) {
      //If it isn't HTTP
      if (!isHttpUri(uri)) {
        // It's normal
        rval = true;
      }
    }
    return rval;
  }

  private static boolean isHttpUri(String uri) {
    // Does it start with "http:",...?
    if (uri.startsWith("http:") || uri.startsWith("https:")) {
      // ...it is HTTP
      return true;
    }
    return false;
  }

  public boolean isValid() {
    return valid;
  }

}
