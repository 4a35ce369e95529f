/*
 * Five call state ids (idle, ringing, connected, held, ended), each drawn from StateId.next() when
 * the class loads.
 */
package cip.callagent;

import cip.app.StateId;

public class CallStateConstants
{
    public static final StateId idle = StateId.next();
    public static final StateId ringing = StateId.next();
    public static final StateId connected = StateId.next();
    public static final StateId held = StateId.next();
    public static final StateId ended = StateId.next();
}
