/*
 * Reads a target item, an application group and a bit mask, then gives the call manager copies of
 * that group's applications, each enabled or disabled by its bit in the mask.
 */
package cip.sccp;

import cip.app.AppDescriptor;
import cip.app.AppEvent;

import java.io.IOException;

final class SetMediaChannelsMessage extends BaseMessage {
   private int appGroup;
   private int enabledMask;

   SetMediaChannelsMessage() {
   }

   @Override
   void readFields(DataReader reader) throws IOException {
      this.target = reader.readIndexedItem();
      this.appGroup = reader.readInt();
      this.enabledMask = reader.readInt();
   }

   @Override
   void execute() {
      AppEvent[] applications = ButtonTemplateRegistry.getInstance().getApplications(this.appGroup);
      AppDescriptor[] descriptors = new AppDescriptor[applications.length];

      // each bit of the mask, lowest first, enables the matching application
      for(int index = 0; index < applications.length; ++index) {
         AppEvent application = applications[index];
         // Null slots stay null so that positions keep lining up with mask bits. For example, mask
         // 5 enables the first and third entries and disables the second.
         if(application != null) {
            descriptors[index] = (AppDescriptor)application.createCopy();
            descriptors[index].setEnabled((this.enabledMask & 1) == 1);
         } else {
            descriptors[index] = null;
         }

         // The shift changes the field itself, so a second execute would see the already shifted
         // mask.
         this.enabledMask >>= 1;
      }

      this.getCallManager().setApplications(this.target, descriptors);
   }
}
