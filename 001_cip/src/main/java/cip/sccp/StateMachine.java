/*
 * Table-driven state machine. execute2 takes an event and looks up the current state's transition
 * row. It moves to that row's target state and runs the row's action, whose return value becomes
 * the next event. This repeats until an action yields EventDIMEvent (25) or no row matches. Each
 * of the twenty state objects holds the rows for one state, and its position in states is that
 * state's id. Subclasses supply the action methods and afterExecute; the name tables only feed log
 * text. curState, curEvent, prevState and prevEvent are shared by every step of a chain and stay
 * in place between calls.
 */
package cip.sccp;

import cip.logger.LogLevel;

public abstract class StateMachine  
{
    /**
     * Used only as a tag in log lines, so that lines from several machines can be told apart.
     */
    protected int instanceId = 0;

    /**
     * Public and mutable: curState is the lookup key for the next event, so writing it from
     * outside changes which transitions apply.
     */
    public int  curState   = 0;
    public int  curEvent   = 0;
    /**
     * Both start at 25, which stateName prints as "State Not Recognized" because only ids 0..20
     * are named; they hold real values after the first step.
     */
    public int  prevState  = 25;
    public int  prevEvent  = 25 /* EventDIMEvent */;

    /**
     * Each state object receives this machine when it is built. Field initializers run in textual
     * order, so these fields are already set when the states array below is filled from them.
     */
    private final AfterInitState afterInit = new AfterInitState(this);
    private final IdleState idle = new IdleState(this);
    private final WfConnectState wfConnect = new WfConnectState(this);
    private final ConnectWaitState connectWait = new ConnectWaitState(this);
    private final ResetWaitState resetWait = new ResetWaitState(this);
    private final RegRejectWaitState regRejectWait = new RegRejectWaitState(this);
    private final WfRegisterState wfRegister = new WfRegisterState(this);
    private final ConnectedState connected = new ConnectedState(this);
    private final TokenState token = new TokenState(this);
    private final WfConKeepAliveRspState wfConKeepAliveRsp = new WfConKeepAliveRspState(this);
    private final LockoutState lockout = new LockoutState(this);
    private final TokenKeepAliveRspState tokenKeepAliveRsp = new TokenKeepAliveRspState(this);
    private final RegisteredState registered = new RegisteredState(this);
    private final WfRegAckKeepAliveRspState wfRegAckKeepAliveRsp = new WfRegAckKeepAliveRspState(this);
    private final TokenWaitState tokenWait = new TokenWaitState(this);
    private final WfRegKeepAliveRspState wfRegKeepAliveRsp = new WfRegKeepAliveRspState(this);
    private final WfUnRegAckState wfUnRegAck = new WfUnRegAckState(this);
    private final WfUnRegAckWaitState wfUnRegAckWait = new WfUnRegAckWaitState(this); 
    private final WfTokenAckState wfTokenAck = new WfTokenAckState(this);
    private final ConnectionMonitorState connectionMonitor = new ConnectionMonitorState(this);

    /**
     * Index equals state id. A row's target state (ev[1]) is used directly as an index here on the
     * next lookup, so reordering entries changes the meaning of every table. findTransition
     * accepts ids 0..19, matching this array's length.
     */
    private final StateTransitions[] states = 
    {
        afterInit, // 0
        idle,      // 1
        wfConnect, // 2
        connectWait, // 3
        resetWait, // 4
        regRejectWait, // 5
        wfRegister, // 6
        connected,  //7
        token,        //8
        wfConKeepAliveRsp, //9
        lockout, //10
        tokenKeepAliveRsp, //11    
        registered, //12
        wfRegAckKeepAliveRsp, //13
        tokenWait, //14
        wfRegKeepAliveRsp, //15    
        wfUnRegAck, //16
                wfTokenAck, //17    
                connectionMonitor, //18
                wfUnRegAckWait //19
    };
    
    /**
     * Parallel to states by index, with one extra name for id 20; used only for logging.
     */
    private static final String[] stateNames = 
    {
                "AfterInit",
                "Idle",
                "WfConnect", //2
                "ConnectWait", //3
                "ResetWait", //4
                "RegRejectWait", //5
                "WfRegister", //6
                "Connected", //7
                "Token",   //8
                "WfConKeepAliveRsp",//9
                "Lockout", //10
                "TokenKeepAliveRsp",//11
                "Registered", //12
                "WfRegAckKeepAliveRsp", //13 
                "TokenWait", //14
                "WfRegKeepAliveRsp", //15
                "WfUnRegAck", //16
                "WfTokenAck", //17
                "ConnectionMonitor", //18
                "WfUnRegAckWait", //19
          "StateDIMState" //20                                                      
    };
    
    /**
     * Index equals event id, 0..25. Id 25 is the chain terminator that execute2 loops on and never
     * looks up.
     */
    private static final String[] eventNames = 
    {
                "Ok", // 0
                "Connect", //1
                "CntReg",  //2
                "ConnectWait", //3
                "ResetWait",    //4
                "RegRejectWait", //5 
                "Timeout", //6 
                "ConAck", //7
                "Error", //8
                "SendToken", //9
                "RcvToken", //10
                "Register", //11
                "Disconnect", //12    
                "Lockout", //13
                "UnRegNak", //14
                "Registered", //15
                "TokenWait", //16
                "KeepAlive", //17
                "UnRegister", //18
                "UnRegAck", //19
                "RegisterRejEvent", //20
                "TimeDateEvent",
                "StartConnectionMonitor", // 22
                 "WfUnRegAckWait", // 23 
                "WfUnRegAckResume" ,// 24
          "EventDIMEvent"  //25                
    };
    
        
    /**
     * Index equals the action id held in ev[2] and mirrors the case labels in execute2; used only
     * for logging.
     */
    private static final String[] functionNames = 
    {
                "CleanUpDevNotify", //0
                "ConnectedRcvToken", //1
                "ConnectedRegister", //2
                "ConnectedSendToken", //3
                "ConnectedTimeout", //4
                "IdleConnect", //5
                "KeepAliveTimeout", //6
                "RegRejReset", //7
                "RegisteredError", //8
                "RegisteredLockout", //9
                "RegisteredTimeout", //10
                "TokenKeepAliveRspKeepAlive",  //11
                "UnRegister", //12
                "WfConKeepAliveRspKeepAlive", //13
                "WfConnectCntReg", //14
                "WfConnectConAck", //15
                "WfConnectError", //16
                "WfConnectTimeout", //17
                "WfConnectWait", //18
                "WfRegAckKeepAliveRspTimeout", //19 
                "WfRegKeepAliveRspError", //20
                "WfRegKeepAliveRspKeepAlive", //21 
                "WfRegKeepAliveRspTimeout", //22
                "WfRegisterError", //23
                "WfRegisterRegistered", //24
                "WfUnRegAckTimeout", //25
                "WfUnRegAckUnRegAck", //26
                "TokenRegister", //27
                "WfTokenTimeout", //28
                "WfRegisterRejFunc", //29
                "TimeDateFunc", //30
                "WfUnRegAckUnRegNak", //31
                "ConnectionMonitor", //32
          "WfUnRegAckWait",//33
                                                        
       "FuncDIMFunc" //34                             
    };
    
    /**
     * Called after every action in a chain, once curState and curEvent already reflect that step
     * and before the next event is looked up.
     */
    protected abstract void afterExecute();
        
    /**
     * Returns the matching row or null. Each row is read as {event, next state, action id}, and
     * the caller uses the row as returned.
     */
    private final int[] findTransition(int state, int event) 
    {  
        // Guards the states[] index. An out-of-range id logs a warning and counts as an unhandled
        // event instead of throwing.
        if (state < 0 || state >= 20) 
        {
            if (DebugLog.isEnabled(LogLevel.WARN))
            DebugLog.logger.warn(getClass().getName(), "?", "[CmgrSm " + instanceId + "]: State(" + state + ") is out of range");
            return null;
        }

        // Only 0..24 can be looked up; 25 is the terminator, and any other value is rejected here.
        if (event < 0 || event >= 25) 
        {
            if (DebugLog.isEnabled(LogLevel.WARN))
            DebugLog.logger.warn(getClass().getName(), "?", "[CmgrSm " + instanceId + "]: Event(" + event + ") is out of range");
            return null;
        }

        StateTransitions transitions = states[state];
        int zeroEventSize = transitions.size();
              
        // The loop below would also return null for an empty state; this branch exists so that the
        // empty state gets its own warning.
        if (zeroEventSize == 0) 
        {
            if (DebugLog.isEnabled(LogLevel.WARN))
            DebugLog.logger.warn(getClass().getName(), "?", "[CmgrSm " + instanceId + "]: State: " + stateName(state) + " Has zero events");
            return null;
        }
        else 
        {          				
            // Linear scan that relies on rows being sorted by ascending event id, because the
            // first row with a larger event stops the search. For rows with events 1, 6 and 8,
            // event 7 checks 1 and 6, breaks at 8 and returns null. In an unsorted table, rows
            // after the break would never be reached.
            for (int i = 0; i < transitions.size(); i++) 
            {
                final int[] ev = transitions.getTransition(i);
                
                if (ev[0] == event) 
                {
                    return ev;
                }

                if (event < ev[0]) 
                {
                    break;
                }
            }
            
            return null;
        }
    }
    
    /**
     * Accepts 0..25, the full eventNames range, so the terminator 25 is printable. Any other id
     * gets a placeholder instead of an exception.
     */
    public static String eventName(int eventId) 
    {
        if (eventId < 0 || eventId > 25 || eventNames[eventId] == null) 
        {
            return "[Event Not Recognized]";
        }
        
        return eventNames[eventId];
    }    
    
    /**
     * Accepts 0..20; the initial prevState of 25 falls outside this range and prints the
     * placeholder.
     */
    public static String stateName(int stateId) 
    {
        if (stateId < 0 || stateId > 20 || stateNames[stateId] == null) 
        {
            return "State Not Recognized";
        }

        return stateNames[stateId];
    }
    
    /**
     * Accepts 0..34, the full functionNames range.
     */
    public static String functionName(int functionId) 
    {
        if (functionId < 0 || functionId > 34 || functionNames[functionId] == null) 
        {
            return "Function Not Recognized";
        }

        return functionNames[functionId];
    }  
    
    /**
     * Actions named by the transition rows. Each returns the next event to feed into the same
     * chain, or 25 to stop it.
     */
    protected abstract int cleanUpDevNotify ();
    protected abstract int connectedRcvToken ();
    protected abstract int connectedRegister ();
    protected abstract int connectedSendToken ();
    protected abstract int connectedTimeout ();
    protected abstract int idleConnect ();
    protected abstract int keepAliveTimeout ();
    protected abstract int regRejReset ();
    protected abstract int registeredError ();
    protected abstract int registeredLockout ();
    protected abstract int registeredTimeout ();
    protected abstract int tokenKeepAliveRspKeepAlive ();
    protected abstract int unRegister ();
    protected abstract int wfConKeepAliveRspKeepAlive ();
    protected abstract int wfConnectCntReg ();    
    protected abstract int wfConnectConAck ();
    protected abstract int wfConnectError ();
    protected abstract int wfConnectTimeout ();
    protected abstract int wfConnectWait ();
    protected abstract int wfRegAckKeepAliveRspTimeout ();
    protected abstract int wfRegKeepAliveRspError ();
    protected abstract int wfRegKeepAliveRspKeepAlive ();
    protected abstract int wfRegKeepAliveRspTimeout ();    
    protected abstract int wfRegisterError ();
    protected abstract int wfRegisterRegistered ();
    protected abstract int wfUnRegAckTimeout ();
    protected abstract int wfUnRegAckUnRegAck ();
    protected abstract int wfUnRegAckUnRegNak ();    
    protected abstract int tokenRegister ();
    protected abstract int wfTokenTimeout ();
    protected abstract int timeDateFunc ();
    protected abstract int connectionMonitor ();
    protected abstract int wfUnRegAckWait ();
    
    /**
     * Runs one event and every event its actions chain into, synchronously on the caller's thread.
     * Returns true once an action yields 25, and false as soon as an event has no row in the
     * current state. On false, curState stays at the state reached by the last completed step. The
     * loop can only end through one of these two exits.
     */
    public boolean execute2(final int inEvent) 
    {
        int event = inEvent;
        
        // An initial event of 25 skips the loop entirely and returns true with no transition.
        while (event != 25 /* EventDIMEvent */ ) 
        {
            if (DebugLog.isEnabled(LogLevel.INFO))
            DebugLog.logger.info(getClass().getName(), "?", "[CmgrSm " + instanceId + "]: execute(" + eventName(event) + ")" + " , " + "CurState=(" + stateName(curState) + ")");
			
            // prevState and prevEvent keep the state and event of the step before this one. The
            // action runs later and can read both pairs, and an unhandled event can still report
            // where it arrived.
            prevState = curState;
            prevEvent = curEvent;
            
            final int[] ev = findTransition(prevState, event);
            
            if(ev != null) 
            {		
                // The state changes before the action runs, so the action and afterExecute see the
                // target state as curState. For example, a row {1, 2, 5} moves the machine to
                // state 2 and then runs action 5.
                curState = ev[1];
                curEvent = event;
                                
               DebugLog.logger.info(getClass().getName(), "?", "[CmgrSm " + instanceId + "]: curState: " + stateName(curState) + ", CurEvent: " + eventName(curEvent));
               
               if (DebugLog.isEnabled(LogLevel.INFO))
               DebugLog.logger.info(getClass().getName(), "?", "[CmgrSm " + instanceId + "]: Function: " + functionName(ev[2]));

               // Maps the row's action id to its method; the value returned is the next event the
               // loop processes.
               switch(ev[2]) 
               { // execute the function and get the next event, or none 
                   case 0 /* CleanUpDevNotify */: 
                     event = cleanUpDevNotify();
                     break;
                  case 1 /* ConnectedRcvToken */: 
                     event = connectedRcvToken(); 
                     break;
                  case 2 /* ConnectedRegister */: 
                     event = connectedRegister(); 
                     break;
                  case 3 /* ConnectedSendToken */: 
                     event = connectedSendToken(); 
                     break;
                  case 4 /* ConnectedTimeout */: 
                     event = connectedTimeout(); 
                     break;
                  case 5 /* IdleConnect */: 
                     event = idleConnect(); 
                     break;
                  case 6 /* KeepAliveTimeout */: 
                     event = keepAliveTimeout(); 
                     break;
                  case 7 /* RegRejReset */: 
                     event = regRejReset(); 
                     break;
                  case 8 /* RegisteredError */: 
                     event = registeredError(); 
                     break;
                  case 9 /* RegisteredLockout */: 
                     event = registeredLockout(); 
                     break;
                  case 10 /* RegisteredTimeout */: 
                     event = registeredTimeout(); 
                     break;
                  case 11 /* TokenKeepAliveRspKeepAlive */: 
                     event = tokenKeepAliveRspKeepAlive(); 
                     break;
                  case 12 /* UnRegister */: 
                     event = unRegister(); 
                     break;
                  case 13 /* WfConKeepAliveRspKeepAlive */: 
                     event = wfConKeepAliveRspKeepAlive(); 
                     break;
                  case 14 /* WfConnectCntReg*/: 
                     event = wfConnectCntReg(); 
                     break;
                  case 15 /* WfConnectConAck */: 
                     event = wfConnectConAck(); 
                     break;
                  case 16 /* WfConnectError */: 
                     event = wfConnectError(); 
                     break;
                  case 17 /* WfConnectTimeout */: 
                     event = wfConnectTimeout(); 
                     break;
                  case 18 /* WfConnectWait */: 
                     event = wfConnectWait(); 
                     break;
                  case 19 /* WfRegAckKeepAliveRspTimeout */: 
                     event = wfRegAckKeepAliveRspTimeout(); 
                     break;
                  case 20 /* WfRegKeepAliveRspError */: 
                     event = wfRegKeepAliveRspError(); 
                     break;
                  case 21 /* WfRegKeepAliveRspKeepAlive */: 
                     event = wfRegKeepAliveRspKeepAlive(); 
                     break;
                  case 22 /* WfRegKeepAliveRspTimeout */: 
                     event = wfRegKeepAliveRspTimeout(); 
                     break;
                  case 23 /* WfRegisterError */: 
                     event = wfRegisterError(); 
                     break;
                  case 24 /* WfRegisterRegistered */: 
                     event = wfRegisterRegistered(); 
                     break;
                  case 25 /* WfUnRegAckTimeout */: 
                     event = wfUnRegAckTimeout(); 
                     break;
                  case 26 /* WfUnRegAckUnRegAck */: 
                     event = wfUnRegAckUnRegAck(); 
                     break;
                  case 27 /* TokenRegister */: 
                     event = tokenRegister(); 
                     break;
                  case 28 /* WfTokenTimeout */: 
                     event = wfTokenTimeout(); 
                     break;
                  case 30 /* TimeDateFunc */: 
                     event = timeDateFunc(); 
                     break;
                  case 31 /* WfUnRegAckUnRegNak */: 
                     event = wfUnRegAckUnRegNak(); 
                     break;
                  case 32 /* ConnectionMonitor */: 
                     event = connectionMonitor(); 
                     break;
                  case 33 /* WfUnRegAckWait */: 
                     event = wfUnRegAckWait(); 
                     break;
                  // FuncDIMFunc, and any id without a case, runs nothing and ends the chain as if
                  // an action had returned 25.
                  case 34 /* FuncDIMFunc */: 
                     event = 25 /* EventDIMEvent */; 
                     break;
                  default: 
                     event = 25 /* EventDIMEvent */; 
                     break;
               }		                 
                
               // Runs after every action, including one that ends the chain, but never for an
               // unhandled event.
               afterExecute();
               
               DebugLog.logger.info(getClass().getName(), "?", "[CmgrSm " + instanceId + "]: eventAfterExecute: " + eventName(event));
            }
            else 
            {
               if (DebugLog.isEnabled(LogLevel.INFO))
               DebugLog.logger.info(getClass().getName(), "?", "[CmgrSm " + instanceId + "]: Unhandled Event, CurState = " + stateName(curState) + " Event = " + eventName(event) + " PrevState = " + stateName(prevState));
               
               // Stops the whole chain. Earlier steps keep their effects, and nothing is rolled
               // back.
               return false;
            }
        }
        
        return true;
    }    
}
