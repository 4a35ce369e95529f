package cip.sccp;

/**
 * Carries no fields and performs no action.
 */
final class EmptyMessage extends BaseMessage
{
    @Override
    void readFields(DataReader reader)
    {
        // Nothing to do
    }

    @Override
    void dispatch()
    {
        // Does not have functionality as message
    }
}
