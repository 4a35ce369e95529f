/*
 * Typed view of the addOnModules document. It declares a list of addOnModule child elements built
 * as XmlAddOnModuleObject, with bounds 0 and 2. getDevicePool returns the one element the base
 * getElement lookup yields, and getAddOnModeIter iterates over all of them.
 */
package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;

import java.util.Iterator;

/**
 * Element object for &lt;addOnModules&gt; element
 */
public final class XmlAddOnModulesObject extends XmlDocument
{
   private static final String ADD_ON_MODULE = "addOnModule";


  /**
  * Adds this element's fields to the inherited node map.
  *
  * @return {@inheritDoc}
  */
   protected final XmlNodeMap[] getXmlNodeMap()
   {
      // List entries are created as XmlAddOnModuleObject, which is why the casts in the getters
      // hold.
      XmlNodeMap[] noIdea =
      {
         new XmlObjectListField( XmlAddOnModulesObject.ADD_ON_MODULE,
                                 XmlAddOnModuleObject.class, 0, 2),
      };
      return XmlNodeMap.merge(super.getXmlNodeMap(), noIdea);
   }

 public final XmlAddOnModuleObject getDevicePool()
 {
    // Returns whatever single element getElement yields for the tag, cast without a check. Use
    // getAddOnModeIter to reach every module.
    return (XmlAddOnModuleObject)getElement( ADD_ON_MODULE );
 }

 /**
  * Returns an iterator over the add-on modules.
  *
  * @see cip.cfg.XmlAddOnModuleObject
  * @return An iterator of XmlAddOnModuleObjects
  */
 public final Iterator getAddOnModeIter()
 {
   // The iterator yields XmlAddOnModuleObject instances; the raw Iterator means callers must cast
   // each element.
   return getElements( ADD_ON_MODULE ).iterator();
 }


   /**
    * Creates a new instance.
    *
    * @param referredNode underlying node
    */
   public XmlAddOnModulesObject(XmlNode referredNode)
   {
      super(referredNode);
   }
}
