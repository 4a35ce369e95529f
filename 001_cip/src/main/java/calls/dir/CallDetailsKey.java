/*
 * Immutable pair that carries a call-history entry and its call-type string into
 * CallDetailsFactory.createLink.
 */
package calls.dir;

import cip.callagent.CallHistoryEntry;

public final class CallDetailsKey
{
   public final CallHistoryEntry entry;
   public final String callType;
   public CallDetailsKey(CallHistoryEntry p_entry,String p_callType)
   {
      this.entry = p_entry;
      this.callType = p_callType;
   }   
}
