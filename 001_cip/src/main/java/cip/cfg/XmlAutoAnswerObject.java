/*
 * Typed view of the autoAnswer element, with an enable flag and a mode text. Each getter falls
 * back to the field's declared default (0 or "Speaker") when the base lookup throws
 * IllegalArgumentException.
 */
package cip.cfg;

import cip.xml.XmlByteField;
import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

/**
 * Element object for &lt;autoAnswer&gt; element
 */
public final class XmlAutoAnswerObject extends XmlElementObject
{
   private static final String AUTO_ANS_ENABLE = "autoAnswerEnabled";
   private static final String AUTO_ANS_MODE = "autoAnswerMode";


  /**
  * Adds this element's fields to the inherited node map.
  *
  * @return {@inheritDoc}
  */
   protected final XmlNodeMap[] getXmlNodeMap()
   {
      // The enable flag is a byte field with bounds 0 and 255 and default 0. The mode is text with
      // bounds 0 and 32 and default "Speaker".
      XmlNodeMap[] noIdea =
      {
         new XmlByteField(AUTO_ANS_ENABLE, false, 0, 255, 0),
         new XmlTextField(AUTO_ANS_MODE, false, 0, 32, "Speaker")
      };
      return XmlNodeMap.merge(super.getXmlNodeMap(), noIdea);

   }

   /**
    * Auto answer enable
    * @return int - auto answerEnabled value
    */
   public final int getAutoAnsEnable()
   {
      try
      {
         // A byte-typed field read through getIntegerElement; any value in 0 to 255 comes back
         // unchanged as an int.
         return getIntegerElement(AUTO_ANS_ENABLE);
      }
      catch(IllegalArgumentException iae)
      {
         return 0;
      }
   }

   /**
    * Auto answer mode
    * @return String - auto answerMode value
    */
   public final String getAutoAnsMode()
   {
      try
      {
         return getStringElement(AUTO_ANS_MODE);
      }
      catch(IllegalArgumentException iae)
      {
         // Returns the same default as the declared field, so a missing mode reads as "Speaker".
         return "Speaker";
      }
   }

   /**
    * Creates a new instance.
    *
    * @param referredNode underlying node
    */
   public XmlAutoAnswerObject(XmlNode referredNode)
   {
      super(referredNode);
   }
}
