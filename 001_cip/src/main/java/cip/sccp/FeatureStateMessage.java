/*
 * Reads feature, value and raw state ints. Only feature 15 has an effect: it sets the call agent
 * flag for value to 1, unless the raw state was 1, in which case it sets 0.
 */
package cip.sccp;

import java.io.IOException;

final class FeatureStateMessage extends BaseMessage {
   private int feature;
   private int value;
   private boolean enabled;

   FeatureStateMessage() {
   }

   @Override
   void readFields(DataReader reader) throws IOException {
      this.feature = reader.readInt();
      this.value = reader.readInt();
      int rawState = reader.readInt();
      this.enabled = rawState != 1;
   }

   @Override
   void execute() {
      if(this.feature == 15) {
         this.getCallAgent().setFeatureFlag(this.value, this.enabled?1:0);
      }

   }
}
