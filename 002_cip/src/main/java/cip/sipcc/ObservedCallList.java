/*
 * Keeps the registry of ObservedCall objects, keyed by call id in a static Hashtable, so every
 * ObservedCallList instance and the static finders share one set of calls. A second static
 * collection holds handles of incoming calls. The ring-in and reverting finders walk that
 * collection in its own order and confirm each handle against the table before answering. Most
 * other finders scan the table and return the handle of the first matching call, or null. Because
 * Hashtable order is unspecified, which call is returned among several matches is not defined. The
 * end-call helpers turn handles into NativeCC hook and soft key events and leave the registry
 * unchanged.
 */
package cip.sipcc;

import cip.pool.ObjectCollection;
import cip.pool.PropertyList;
import cip.pool.ObjectQueue;
import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.logger.LogLevel;

import java.util.Hashtable;
import java.util.Iterator;

public class ObservedCallList {
    /**
     * Keyed by Integer call id alone; putting an id that is already present replaces the earlier
     * call.
     */
    private static Hashtable obsCalls = new Hashtable();

    /*
     * Handles of incoming calls, used to find ringing or reverting calls.
     */
    private static ObjectCollection ringinOrRevertingCalls = new PropertyList();
     /**
     * get a call by ID
     *
     * @param id id of a sip call
     *
     * @return the ObservedCall, or null if not found
     */
    ObservedCall get(int id) {
        // Boxes the id to match the Integer keys; an unknown id yields null.
        return (ObservedCall) obsCalls.get(new Integer(id));
    }

    /**
     * get a call by handle
     *
     * @param handle CallHandle of the call
     *
     * @return the ObservedCall, or null if not found
     */
    ObservedCall get(CallHandle handle) {
        // Only the handle's call id is used; its line id plays no part in the lookup.
        return (ObservedCall) obsCalls.get(new Integer(handle.getCallId()));
    }

    /**
     * insert a call by ID
     *
     * @param id id of a sip call
     * @param o ObservedCall to insert
     */
    void put(int id, ObservedCall o) {
        obsCalls.put(new Integer(id), o);
        // Only calls typed INCOMING at insertion join the ring-in list here; other calls enter it
        // only through addToRinginOrRevertingCallsList.
        if (o.getCallType() == CallType.INCOMING) {
            ringinOrRevertingCalls.add(o.getHandle());
        }
    }

    /**
     * remove from ringIn list.
     *
     *@param o ObservedCall to be removed
     *
     */
    void removeFromRingInList(ObservedCall o) {
        // The call stays in the registry; only its handle leaves the ring-in list.
        ringinOrRevertingCalls.remove(o.getHandle());
    }

    /**
     * remove a call
     *
     * @param o ObservedCall to be disposed
     */
    void dispose(ObservedCall o) {
        // Removes the call from both collections, so ring-in lookups no longer see it.
        obsCalls.remove(new Integer(o.getCallId()));
        ringinOrRevertingCalls.remove(o.getHandle());
    }

    /**
     * remove all calls
     */
    void cleanup() {
        obsCalls.clear();
        ringinOrRevertingCalls.clear();
    }

    /**
     * Returns the first call found that isActive accepts, or null when there is none.
     */
    public static CallHandle getActiveCall() {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            if (o.isActive()) {
                return o.getHandle();
            }
        }
        return null;
    }

    public static CallHandle getRemInUseNonPrivateCall(int line) 
    {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) 
        {
            ObservedCall o = (ObservedCall) i.next();
            // Requires REMINUSE on the given line with privacy level 0, that is, a NORMAL privacy
            // setting.
            if ((o.isRemInUse()) && (o.getLineId() == line) && 
                        (o.getPrivacyLevel() == 0)) 
            {
                return o.getHandle();
            }
        }
        return null;
        
    }

    public static CallHandle getConnectedCall() {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            if (o.isConnected()) {
                return o.getHandle();
            }
        }
        return null;
    }

    public static CallHandle getFormingCall() {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            if (o.isInFormingState()) {
                return o.getHandle();
            }
        }
        return null;
    }
    
    public static CallHandle getTrsfConsultCall()
    {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            // Matches on the call attribute rather than the state, so a consult call is found
            // whatever state it is in.
            if (o.getCallAttr() ==  ObservedCall.CALL_ATTR_XFER_CONSULT) {
                return o.getHandle();
            }
        }
        return null;

    }

    public static CallHandle getConfConsultCall()
    {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            if (o.getCallAttr() ==  ObservedCall.CALL_ATTR_CONF_CONSULT) {
                return o.getHandle();
            }
        }
        return null;

    }

    public static CallHandle getDialingCall() {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            if (o.isDialing()) {
                return o.getHandle();
            }
        }
        return null;
    }

    public static CallHandle getOffHookCall() {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            if (o.isOffHook()) {
                return o.getHandle();
            }
        }
        return null;
    }
  
    public static void addToRinginOrRevertingCallsList(ObservedCall o) {
        ringinOrRevertingCalls.add(o.getHandle());
    }

    public static CallHandle getHeldCall() {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            if (o.isHeld()) {
                return o.getHandle();
            }
        }
        return null;
    }

    public static CallHandle getWhisperingCall() {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            if (o.isWhispering()) {
                return o.getHandle();
            }
        }
        return null;
    }
    /*
     * Returns the first ringing call found in the ring-in/reverting list.
     */
    
    public static CallHandle getRingInCall() {
        ObservedCall fc = null;
        CallHandle ch = null;
        
        // Handles whose call is no longer in the table are skipped rather than treated as ringing.
        for (ObjectQueue i = ringinOrRevertingCalls.iterator(); i.hasNext();) {
            ch = (CallHandle) i.next();
            fc = (ObservedCall) obsCalls.get(new Integer(ch.getCallId()));
            if (fc != null) {
                if (fc.isRingin()) {
                    return ch;
                }
            }
        }
        return null;
    }

    public static boolean isOKtoApplyOffhook(CallHandle h) {
        // Looks the call up in the table directly, not in the ring-in list; an unknown call id
        // gives false.
        ObservedCall fc = (ObservedCall) obsCalls.get(new Integer(h.getCallId()));
        if (fc == null) {
            return false;
        }
        if (fc.isReverting() || fc.isRingin()) {
            return true;
        }
        return false;
    }

    public static CallHandle getRingInCallonPrimeLine() {
        ObservedCall fc = null;
        CallHandle ch = null;
        
        for (ObjectQueue i = ringinOrRevertingCalls.iterator(); i.hasNext();) {
            ch = (CallHandle) i.next();
            fc = (ObservedCall) obsCalls.get(new Integer(ch.getCallId()));
            if (fc != null) {
                if (fc.isRingin() && (fc.getLineId() == 1)) {
                    return ch;
                }
            }
        }
        return null;
    }

    public static CallHandle getRevertingCall() {
        ObservedCall fc = null;
        CallHandle ch = null;
        
        for (ObjectQueue i = ringinOrRevertingCalls.iterator(); i.hasNext();) {
            ch = (CallHandle) i.next();
            fc = (ObservedCall) obsCalls.get(new Integer(ch.getCallId()));
            if (fc != null) {
                // Same scan as getRingInCall, matching HOLDREVERTED instead of RINGIN.
                if (fc.isReverting()) {
                    return ch;
                }
            }
        }
        return null;
    }

    public static CallHandle getRevertingCallonPrimeLine() {
        ObservedCall fc = null;
        CallHandle ch = null;
        
        for (ObjectQueue i = ringinOrRevertingCalls.iterator(); i.hasNext();) {
            ch = (CallHandle) i.next();
            fc = (ObservedCall) obsCalls.get(new Integer(ch.getCallId()));
            if (fc != null) {
                if (fc.isReverting() && (fc.getLineId() == 1)) {
                    return ch;
                }
            }
        }
        return null;
    }

    public static ObjectCollection getAllCallsNotConnected() {
        // Builds a new collection of handles, so later changes to the registry do not alter the
        // returned list.
        ObjectCollection calls = new PropertyList();
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            if (!o.isConnected()) {
                calls.add(o.getHandle());
            }
        }
        return calls;
    }

    /**
     * Sends an EndCall soft key event with event data 9 for each handle, in collection order; the
     * calls are not removed from the registry here.
     */
    public static void endAllCallsFromList(ObjectCollection calls) {
        for (ObjectQueue i = calls.iterator(); i.hasNext();) {
            CallHandle handle = (CallHandle) i.next();
            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace("ObservedCallList", " ", "endAllCallsFromList():" +
                    "sending end call to callid=" + handle.getCallId());
            }
            NativeCC.ccSkEvent(handle.getCallId(), handle.getLineId(),
                "EndCall", 9);
        }
    }

    /**
     * Counts the active calls and returns that count. For each one, it sends an on-hook event when
     * endcall is false, or an ENDCALL soft key event when it is true. For example, with three
     * calls of which two are active, two events are sent and 2 is returned.
     */
    public static int endAllActiveCalls(boolean endcall) {
        int i = 0;
        for (Iterator j = obsCalls.values().iterator(); j.hasNext();) {
            ObservedCall o = (ObservedCall) j.next();
            if (o.isActive()) {
                i++;
                CallHandle h = o.getHandle();
                if (!endcall) {
                    NativeCC.ccOnhook(h.getCallId(), h.getLineId());
                } else {
                    NativeCC.ccSkEvent(h.getCallId(), h.getLineId(), "ENDCALL", 9);
                }
            }
        }
        return i;
    }

    public static ObjectCollection getAllCallHandles() {
        // Snapshot of every registered handle, whatever its state.
        ObjectCollection handles = new PropertyList();
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            handles.add(o.getHandle());
        }
        return handles;
    }

    public static boolean isEmpty() {
        return (obsCalls.isEmpty());
    }

    /**
     * Returns true when every call is ONHOOK or REMINUSE, including when there are no calls at
     * all.
     */
    public boolean isIdle() {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            if (!o.isIdle()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any call is in a forming state: BUSY, RINGOUT, PROCEEDING or ERROR.
     */
    public boolean stateIsInSpeedDialIgnoreList() {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            if (o.isInFormingState()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like getHeldCall, but only a held call on the given line matches.
     */
    public static CallHandle getHeldCallOnALine(int lineId) {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            if (o.isHeld() && (o.getLineId() == lineId)) {
                return o.getHandle();
            }
        }
        return null;
    }

    /**
     * Extends the speed dial check: connected calls, including CONFD ones, also make this return
     * true.
     */
    public boolean stateIsInMessagesIgnoreList() {
        for (Iterator i = obsCalls.values().iterator(); i.hasNext();) {
            ObservedCall o = (ObservedCall) i.next();
            if (o.isInFormingState() || o.isConnected()) {
                return true;
            }
        }
        return false;
    }

}
