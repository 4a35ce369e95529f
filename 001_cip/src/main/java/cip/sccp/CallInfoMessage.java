/*
 * Reads an active flag and two ints, builds an IndexedItem with the second int as its first
 * argument, and on execute sets that item's indexed state to the flag.
 */
package cip.sccp;

import cip.callagent.IndexedItem;

import java.io.IOException;

final class CallInfoMessage extends BaseMessage {
   private boolean active;

   CallInfoMessage() {
   }

   @Override
   void readFields(DataReader reader) throws IOException {
      this.active = reader.readBoolean();
      int first = reader.readInt();
      int second = reader.readInt();
      this.target = new IndexedItem(second, first);
   }

   @Override
   void execute() {
      this.getCallManager().setIndexedState(this.target, this.active);
   }
}
