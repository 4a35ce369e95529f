/*
 * Holds the outcome of one HTTP client request. HttpTask.handleRequest creates it with the
 * session, the slot id and the URL, and stores the native connection id through setConId.
 * HttpTask.requestDone then fills every other field through populate before the response reaches
 * the connection. The getters afterwards only read the stored values.
 */
package cip.http;

import cip.io.FlashPaths;

/*******************************************************************************
*                           HTTP Client Response
****************************************************************************/
public final class HttpClientResponse
{
  /** HTTP Connection
  ****************************************************************************/
  private final HttpClientConnection session;
  public HttpClientConnection getSession()
  { return session;
  }

  /**
   * Stays -1 from construction until handleRequest stores a native request id other than -1, so a
   * failed or skipped request keeps -1.
   */
  public int conId; // connection ID
  private int sessionId;
  private final String url;
  private int mime;
  private String contentFile;
  private int size;
  private int type;
  private int flags;
  private int refresh;
  private String sendFile;
  private String redirectUrl;
  private boolean expired = false;
  private String result;

  /** Constructors
  ****************************************************************************/
  HttpClientResponse(HttpClientConnection session, int sessionId, String url)
  {
    this.session = session;
    this.sessionId = sessionId;
    this.url = url;
    this.conId = -1;
  }
  
  public void setConId(int conId){
	  this.conId = conId;
  }

  /** populate()
  ****************************************************************************/
  void populate(int mime, String contentFile, int size,
     int type, int refresh, String sendFile,
     String redirectUrl, int flags, String result, long date, long expiresDate)
  {
    this.mime = mime;
    this.contentFile = contentFile;
    this.size = size;
    this.type = type;
    this.sendFile = sendFile;
    this.flags = flags;
    this.refresh = refresh;
    this.redirectUrl = redirectUrl;
    // FlashPaths.basePath is put in front of the result, so getResult returns the prefixed path
    // and not the raw argument.
    this.result = FlashPaths.basePath + result;
    // requestDone leaves expiresDate at 0 when a time string does not parse, and that lands here
    // as not expired.
    if(expiresDate == 0) {
      expired = false; // no expiry date given, consider it not expired
    }
    else {
      // A response is expired only when date is strictly later than expiresDate. For example, date
      // 1000 and expiresDate 900 give 100 > 0, so it is expired, while equal values are not.
      expired = (date - expiresDate) > 0;
    }
  }

  /** get..Value methods
  ****************************************************************************/
  public String getUrl()
  { return url;
  }
  public int getMime()
  { return mime;
  }
  public String getContentFile()
  { return contentFile;
  }
  public int getSize()
  { return size;
  }
  public int getType()
  { return type;
  }
  public int getConId()
  { return conId;
  }
  public int getSessionId()
  { return sessionId;
  }


  /** Redirection methods
  ****************************************************************************/
  public boolean hasRedirect()
  { return !redirectUrl.equals( "" );
  }
  /**
   * A refresh value of zero means no refresh.
   */
  public boolean hasRefresh()
  { return refresh != 0;
  }
  /**
   * Converts the stored seconds to milliseconds, so a refresh of 30 gives 30000.
   */
  public long getRefreshMillis()
  { return refresh * 1000;
  }
  public String getRedirectUrl()
  { return redirectUrl;
  }
  public String getSendFile()
  { return sendFile;
  }
  public boolean isExpired()
  { return expired;
  }
  public String getResult()
  { return result;
  }

  /** toString()
  ****************************************************************************/
  public String toString()
  { return "Response \n"
      + "mime:" + mime
      + " type:" + type
      + " refresh: " + refresh + ":" + redirectUrl
      + " result:" + result;
  }

}  // end of class HttpClientResponse
