/*
 * Builds an EventHandler for a StateMachine from a fixed two-row int table and keeps its own
 * reference to that state machine.
 */
package cip.sccp;

class SccpInfoEntry extends StateTransitions  {


    final StateMachine sm;

    SccpInfoEntry( StateMachine sm )
    {
        super( sm,
        	   new int[][] 
        	   { 
        	     { 18, 19, 34 },
        	     { 24, 1, 0 } 
        	   } );
        
        this.sm = sm;
    }




}
