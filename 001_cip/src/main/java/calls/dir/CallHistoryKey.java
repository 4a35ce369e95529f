/*
 * Immutable pair that carries a call-history entry and the display mode into
 * CallHistoryDetailsFactory.createLink.
 */
package calls.dir;

import cip.callagent.CallHistoryEntry;

public final class CallHistoryKey
{
   public final CallHistoryEntry entry;
   public final int index;
   public CallHistoryKey(CallHistoryEntry p_key,int p_index)
   {
      this.entry = p_key;
      this.index = p_index;
   }
}
