/*
 * Reads one int and, on execute, sends it back over the primary connection tagged with this
 * message's id.
 */
package cip.sccp;

import java.io.IOException;

final class IntValueMessage extends BaseMessage {
   private int value;

   IntValueMessage() {
   }

   @Override
   void readFields(DataReader reader) throws IOException {
      this.value = reader.readInt();
   }

   @Override
   void execute() {
      this.getPrimaryConnection().sendIntValue(this.getMessageId(), this.value);
   }
}
