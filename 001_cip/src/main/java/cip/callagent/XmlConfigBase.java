/*
 * Abstract XML handler that leaves entry lookup, entry marking and refresh to subclasses in this
 * package.
 */
package cip.callagent;

import cip.xml.XmlHandler;

abstract class XmlConfigBase implements XmlHandler
{
    abstract ActionHandler findEntry( LineIdentity key);
    
    
    abstract void setEntry( LineIdentity key, boolean defined);
    
    
    abstract void refresh();
}
