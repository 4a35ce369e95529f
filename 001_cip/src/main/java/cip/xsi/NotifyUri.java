/*
 * Parses and extends a colon-separated notify directive held in the ServiceUrl base string.
 * parseUri splits the stored URL on ':' and checks each position in turn: the directive word, the
 * protocol, host, port and path, then the optional query and extra fields. Each value is saved
 * into a field that a getter returns, so the getters are only meaningful after parseUri has
 * returned true. appendSegment rewrites the stored URL without touching those fields, so parseUri
 * must run again to refresh them.
 */
package cip.xsi;

import cip.logger.LogLevel;
import cip.pool.StringUtils;
import cip.service.ServiceUrl;

public class NotifyUri extends ServiceUrl {
  /**
   * Starts false and is set true only by a parse that reaches the end; every early return reports
   * its current value.
   */
  private boolean valid = false;
  private String protocol;
  private String host;
  private String port;
  private String path;
  private String extra;
  private String query;

  /**
   * query and extra start as "" so the getters and appendSegment see an empty string rather than
   * null before any parse; the other fields stay null until parsed.
   */
  public NotifyUri(String source) {
    super(source);
    this.extra = "";
    this.query = "";
  }

  public final boolean parseUri() {
    String line = this.getUrl();
    String[] tokens = StringUtils.split(line, ':');
    int numTokens = tokens.length;
    // line - Notify:http://host:port/ [ :query ]

    if(numTokens < 5) {
      if(XsiLog.isLoggable(LogLevel.ERROR))
          XsiLog.logger.error(this.getClass().getName(),"?","NotifyUri::parseUri--(Invalid URI--(Too few tokens)" + line + ")\n");
      return valid;
    }

    for (int i = 0; i < numTokens; i++) {
      String token = tokens[i];
      switch (i) {
        case 0: // Notify:
            if(!token.equals("Notify")) {
                if(XsiLog.isLoggable(LogLevel.ERROR))
                    XsiLog.logger.error(this.getClass().getName(),"?","NotifyUri::parseUri--(Invalid URI--(Invalid Directive)" + line + ")\n");
                return valid;
            }
            break;
        case 1: // http:
            if(!token.equals("http")) {
                if(XsiLog.isLoggable(LogLevel.ERROR))
                    XsiLog.logger.error(this.getClass().getName(),"?","NotifyUri::parseUri--(Invalid URI--(Invalid protocol)" + line + ")\n");
                return valid;
            }
            this.protocol = token;
            break;
        case 2: // //host:
            this.host = token.startsWith("//") ? token.substring(2) : token;
            break;
        case 3: // port
            try {
                // The port must parse as an int in 1..65535, so "0", "70000" or "8o" are all
                // rejected; the text token, not the number, is what gets stored.
                int portNum = Integer.parseInt(token);
                if(portNum > 65535 || portNum < 1) {
                    if(XsiLog.isLoggable(LogLevel.ERROR))
                        XsiLog.logger.error(this.getClass().getName(),"?","NotifyUri::parseUri--(Invalid URI--(Invalid port)" + line + ")\n");
                    return valid;
                }
            } catch(NumberFormatException e) {
                if(XsiLog.isLoggable(LogLevel.ERROR))
                    XsiLog.logger.error(this.getClass().getName(),"?","NotifyUri::parseUri--(Invalid URI--(Invalid port)" + line + ")\n");
                return valid;
            }
            this.port = token;
            break;
        case 4: // path
          this.path = token;
          break;
        // Token 5 is the query and token 6 starts extra; later tokens are joined back onto extra
        // with ':', so "...:q:x:y" gives query "q" and extra "x:y".
        case 5:
          this.query = token;
          break;
        case 6:
            this.extra = token;
            break;
        default:
            this.extra += ":" + token;
            break;
      }
    }
    valid = true;
    return valid;
  }

  public final String getProtocol() {
    return this.protocol;
  }

  public final String getHost() {
    return this.host;
  }

  public final String getPort() {
    return this.port;
  }

  public final String getPath() {
    return this.path;
  }

  public final String getQuery() {
    return this.query;
  }

  public final String getExtra() {
    return this.extra;
  }

  /**
   * Adds ":" + seg to the stored URL, doubling the colon when query is empty so seg follows an
   * empty query field, e.g. ".../p" + "s" becomes ".../p::s"; query is whatever the last parse
   * set, or "" before any.
   */
  public void appendSegment(String seg) {
    StringBuffer newUrl = new StringBuffer(this.getUrl().length()+seg.length());
    newUrl.append(this.getUrl());
    if(this.query.equals("")) newUrl.append(":");
    newUrl.append(":");
    newUrl.append(seg);
    this.setUrl(newUrl.toString());
  }
}
