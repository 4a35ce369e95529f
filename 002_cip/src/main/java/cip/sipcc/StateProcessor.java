package cip.sipcc;

/**
 * The actions of one call state. StateHandler keeps one shared processor per state; a call runs
 * the processor of its new state with itself (an ObservedCall) as the argument.
 */
interface StateProcessor {
    /**
     * Reports the state of the passed ObservedCall to the call agent; returns 0.
     */
    int process(Object thePassedObj);
}
