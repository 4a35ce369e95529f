/*
 * Writes one XML element whose tag is the name given at construction and whose only content is a
 * single integer, by filling the tag and content hooks that the base writer calls.
 */
package cip.mmgr;

import cip.io.XmlOutput;
import cip.xml.XmlElementWriter;

class MediaManagerModel$IntegerElement extends XmlElementWriter {
   final MediaManagerModel mediaManager;
   private final String tag;
   private final int value;

   public MediaManagerModel$IntegerElement(MediaManagerModel mediaManager, String tag, int value) {
      this.mediaManager = mediaManager;
      this.tag = tag;
      this.value = value;
   }

   @Override
   protected void writeContent(XmlOutput writer) {
      writer.writeInt(this.value);
   }

   @Override
   protected void writeTag(XmlOutput writer) {
      writer.writeTag(this.tag);
   }
}
