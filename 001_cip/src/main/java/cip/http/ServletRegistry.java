/*
 * Keeps one shared table from request path to servlet class name, which ServletTask.getServlet
 * reads to decide which class to load for a path. The instance is created lazily on the first
 * getInstance call.
 */
package cip.http;

import java.util.Enumeration;
import java.util.Hashtable;

public class ServletRegistry 
{
   private Hashtable mappings= new Hashtable();
   private static ServletRegistry instance = null;
   
   public static ServletRegistry getInstance()
   {
      if(instance == null)
         instance = new ServletRegistry();
      return instance;
   }   
   private ServletRegistry() {
   }
   /**
    * A later call for the same path replaces the earlier class name, and the Hashtable throws
    * NullPointerException for a null path or class name.
    */
   public void addMapping(String path, String classname)
   {
      mappings.put(path, classname);
   }
   public void clear()
   {
      mappings.clear();
   }
   /**
    * A path with no mapping of its own takes the mapping of the longest mapped path it starts
    * with, so "/CGI/Java/CallInfo3" reaches the servlet of "/CGI/Java/CallInfo".
    */
   public String getMapping(String path)
   {
      String classname = (String)mappings.get(path);
      String prefix = "";
      for (Enumeration e = mappings.keys(); classname == null && e.hasMoreElements();)
      {
         String key = (String)e.nextElement();
         if (path.startsWith(key) && key.length() > prefix.length())
            prefix = key;
      }
      return classname != null ? classname : (String)mappings.get(prefix);
   }
   public void removeMapping(String path)
   {
      mappings.remove(path);
   }

   public Enumeration getMappingNames() {
      return mappings.keys();
   }
}
