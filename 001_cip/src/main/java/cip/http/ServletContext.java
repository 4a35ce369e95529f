/*
 * Holds a context path and an empty servlet cache table. MicroServletContainer creates one for
 * each directory of a requested servlet path and reuses it for later requests.
 */
package cip.http;

import java.util.Hashtable;

/*******************************************************************************
*                                   Servlet Context
****************************************************************************/

public class ServletContext {

  private String path;

  private Hashtable servletCache;

  /** Constructor
  ****************************************************************************/
  public ServletContext(String path){
   
    this.path = path;

    servletCache = new Hashtable();
  }

} // end of class
