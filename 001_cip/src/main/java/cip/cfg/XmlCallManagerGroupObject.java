/*
 * Typed view of the callManagerGroup document: a uuid attribute plus a members list built as
 * XmlMembersObject, with bounds 1 and 1. getUuid falls back to an empty string on
 * IllegalArgumentException, while getMemberObj has no such fallback.
 */
package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;
import cip.xml.XmlStringField;

/**
 * Document object for &lt;callManagerGroup&gt; devTag.
 */
public final class XmlCallManagerGroupObject extends XmlDocument
{
   private static final String UUID = "uuid";
   private static final String MEMBERS = "members";


  /**
  * Adds this element's fields to the inherited node map.
  *
  * @return {@inheritDoc}
  */
   protected final XmlNodeMap[] getXmlNodeMap()
   {
      // The uuid attribute has bounds 0 and 64 and an empty default; members has 1 and 1 as its
      // list bounds.
      XmlNodeMap[] noIdea =
      {
         new XmlStringField( UUID, false, 0, 64, "" ),
         new XmlObjectListField( MEMBERS, XmlMembersObject.class, 1, 1 )
      };
      return XmlNodeMap.merge( super.getXmlNodeMap(), noIdea );
   }

   /**
    * Get members object
    * @return XmlMembersObject
    */
   public final XmlMembersObject getMemberObj()
   {
      // Casts the element to XmlMembersObject without a check. Unlike getUuid it does not catch
      // IllegalArgumentException, so any exception from getElement reaches the caller.
      return ( XmlMembersObject ) getElement( MEMBERS );
   }

   /**
    * Get uuid
    * @return String
    */
   public final String getUuid()
   {
      try
      {
         // Read as an attribute; a failed lookup returns an empty string, the same as the declared
         // default.
         return getStringAttribute( UUID );
      }
      catch ( IllegalArgumentException iae )
      {
         return "";
      }
   }

   /**
    * Instantiate an object representing the given node.
    *
    * @param referredNode XML node representing element
    */
   public XmlCallManagerGroupObject( XmlNode referredNode )
   {
      super( referredNode );
   }
}
