/*
 * Declares seven call flag ids, each taken from StateId.next() in declaration order when the class
 * loads, and builds flag sets from a name and five action codes, passing 0 as the sixth value to
 * FlagBase.
 */
package cip.callagent;

import cip.app.StateId;

public class CallFlagSet extends FlagBase
{
    public static final StateId idleFlag = StateId.next();
    public static final StateId holdFlag = StateId.next();
    public static final StateId ringFlag = StateId.next();
    public static final StateId talkFlag = StateId.next();
    public static final StateId dialFlag = StateId.next();
    public static final StateId mutedFlag = StateId.next();
    public static final StateId errorFlag = StateId.next();

    CallFlagSet(String name, int idleAction, int holdAction, int ringAction,
            int talkAction, int dialAction)
    {
        super(name, idleAction, holdAction, ringAction, talkAction, dialAction,
                0);
    }
}
