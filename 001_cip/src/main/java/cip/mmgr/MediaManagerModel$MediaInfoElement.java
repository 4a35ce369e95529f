package cip.mmgr;

import cip.io.XmlOutput;
import cip.xml.XmlElementWriter;

/**
 * Serializes the media manager's volume settings as one XML element. The base writer calls
 * writeTag for the outer tag, then writeContent, which emits fifteen integer child elements in a
 * fixed order. Values are read from the manager's fields at the moment of writing, so the output
 * reflects state at call time, not at construction.
 */
class MediaManagerModel$MediaInfoElement extends XmlElementWriter {
   final MediaManagerModel mediaManager;
   private static final String MY_TAG = "CiscoIPPhoneMediaInfo";

   MediaManagerModel$MediaInfoElement(MediaManagerModel mediaManager) {
      this.mediaManager = mediaManager;
   }

   @Override
   protected void writeContent(XmlOutput writer) {
      // Each child is written at once through its own toXml, so children appear in exactly this
      // order, and reordering these lines changes the document.
      new MediaManagerModel$IntegerElement(this.mediaManager, "RingVolume", this.mediaManager.ringerVolumeLevel).toXml(writer);
      new MediaManagerModel$IntegerElement(this.mediaManager, "MaxRingVolume", this.mediaManager.ringerVolumeMax).toXml(writer);
      new MediaManagerModel$IntegerElement(this.mediaManager, "MinRingVolume", this.mediaManager.ringerVolumeMin).toXml(writer);
      new MediaManagerModel$IntegerElement(this.mediaManager, "SpeakerVolume", this.mediaManager.speakerVolume).toXml(writer);
      new MediaManagerModel$IntegerElement(this.mediaManager, "MaxSpeakerVolume", this.mediaManager.speakerVolumeMax).toXml(writer);
      // The speaker, handset and headset minimums are written as a literal 0 rather than read from
      // the manager; only the ring volume has a stored minimum.
      new MediaManagerModel$IntegerElement(this.mediaManager, "MinSpeakerVolume", 0).toXml(writer);
      new MediaManagerModel$IntegerElement(this.mediaManager, "HandsetVolume", this.mediaManager.handsetVolume).toXml(writer);
      new MediaManagerModel$IntegerElement(this.mediaManager, "MaxHandsetVolume", this.mediaManager.handsetVolumeMax).toXml(writer);
      new MediaManagerModel$IntegerElement(this.mediaManager, "MinHandsetVolume", 0).toXml(writer);
      new MediaManagerModel$IntegerElement(this.mediaManager, "HeadsetVolume", this.mediaManager.headsetVolume).toXml(writer);
      new MediaManagerModel$IntegerElement(this.mediaManager, "MaxHeadsetVolume", this.mediaManager.headsetVolumeMax).toXml(writer);
      new MediaManagerModel$IntegerElement(this.mediaManager, "MinHeadsetVolume", 0).toXml(writer);
      // All three contrast entries are written as 0, whatever the device state.
      new MediaManagerModel$IntegerElement(this.mediaManager, "Contrast", 0).toXml(writer);
      new MediaManagerModel$IntegerElement(this.mediaManager, "MaxContrast", 0).toXml(writer);
      new MediaManagerModel$IntegerElement(this.mediaManager, "MinContrast", 0).toXml(writer);
   }

   @Override
   protected void writeTag(XmlOutput writer) {
      writer.writeTag("CiscoIPPhoneMediaInfo");
   }
}
