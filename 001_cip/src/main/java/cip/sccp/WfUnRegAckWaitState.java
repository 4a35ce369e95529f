package cip.sccp;

/**
 * The call manager refused to unregister while calls go on; the connection is closed once they
 * ended (the rows are SccpInfoEntry's).
 */
final class WfUnRegAckWaitState extends SccpInfoEntry
{
    WfUnRegAckWaitState(StateMachine machine)
    {
        super(machine);
    }
}
