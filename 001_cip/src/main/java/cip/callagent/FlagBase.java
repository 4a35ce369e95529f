package cip.callagent;

/**
 * A named set of actions, one per call flag (idle, hold, ring, talk, dial and one more), that a
 * feature takes in each state of its call.
 */
public abstract class FlagBase
{
    private final String name;
    private final int[] actions;

    protected FlagBase(String name, int idleAction, int holdAction, int ringAction, int talkAction, int dialAction,
        int otherAction)
    {
        this.name = name;
        this.actions = new int[] { idleAction, holdAction, ringAction, talkAction, dialAction, otherAction };
    }
}
