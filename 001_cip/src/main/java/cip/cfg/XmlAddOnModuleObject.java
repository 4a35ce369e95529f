/*
 * Typed view of one addOnModule XML element. It adds five fields to the base node map: uuid and
 * idx are read as attributes, while deviceType, deviceLine and loadInformation are read as child
 * elements. Every getter catches IllegalArgumentException from the base lookup and returns an
 * empty string or 0 instead.
 */
package cip.cfg;

import cip.xml.XmlByteField;
import cip.xml.XmlElementObject;
import cip.xml.XmlIntegerField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlStringField;
import cip.xml.XmlTextField;

/**
 * Element object for &lt;addOnModule&gt; element
 */
public final class XmlAddOnModuleObject extends XmlElementObject
{
   private static final String UUID = "uuid";
   private static final String IDX = "idx";
   private static final String DEVICE_TYPE = "deviceType";
   private static final String DEVICE_LINE = "deviceLine";
   private static final String LOAD_INFORMATION = "loadInformation";


  /**
  * Adds this element's fields to the inherited node map.
  *
  * @return {@inheritDoc}
  */
   protected final XmlNodeMap[] getXmlNodeMap()
   {
      // Each field gets its own pair of bounds and a default: uuid 0 and 64 with an empty default,
      // idx 0 and 65535 with 0, deviceType and loadInformation 0 and 65 with empty text, and
      // deviceLine as a byte field with 0 and 255 and default 0.
      XmlNodeMap[] noIdea =
      {
       new XmlStringField(UUID, false, 0, 64, ""),
       new XmlIntegerField(IDX, false, 0, 65535, 0),
       new XmlTextField(DEVICE_TYPE, false, 0, 65, ""),
       new XmlByteField(DEVICE_LINE, false, 0, 255, 0),
       new XmlTextField(LOAD_INFORMATION, false, 0, 65, "")
      };
      // Base fields come first in the merge, so this element's fields extend the inherited map
      // rather than replace it.
      return XmlNodeMap.merge(super.getXmlNodeMap(), noIdea);

   }

   /**
    * Uuid
    * @return String - uuid value
    */
   public final String getUuid()
   {
      try
      {
         // Read as an attribute, not a child element, matching the XmlStringField declared for
         // UUID.
         return getStringAttribute(UUID);
      }
      catch(IllegalArgumentException iae)
      {
         return "";
      }
   }

   /**
    * Idx
    * @return int - idx value
    */
   public final int getIdx()
   {
      try
      {
         // Returns 0 when the lookup throws, which is the same as the declared default, so a
         // missing idx and an idx of 0 cannot be told apart.
         return getIntegerAttribute(IDX);
      }
      catch(IllegalArgumentException iae)
      {
         return 0;
      }
   }

   /**
    * Device type
    * @return String - deviceType value
    */
   public final String getDeviceType()
   {
      try
      {
         return getStringElement(DEVICE_TYPE);
      }
      catch(IllegalArgumentException iae)
      {
         return "";
      }
   }

   /**
    * Device line
    * @return int - deviceLine value
    */
   public final int getDeviceLine()
   {
      try
      {
         // deviceLine is declared as a byte field but read back through getIntegerElement; a
         // failed lookup gives 0.
         return getIntegerElement(DEVICE_LINE);
      }
      catch(IllegalArgumentException iae)
      {
         return 0;
      }
   }

   /**
    * Load information
    *
    * @return A string with the loadInformation
    */
   public final String getLoadInfo()
   {
      try
      {
         // An empty string here means either an empty element or a failed lookup.
         return getStringElement(LOAD_INFORMATION);
      }
      catch(IllegalArgumentException iae)
      {
         return "";
      }
   }

   /**
    * Creates a new instance.
    *
    * @param referredNode underlying node
    */
   public XmlAddOnModuleObject(XmlNode referredNode)
   {
      super(referredNode);
   }
}
