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
    void execute()
    {
        // Does not have functionality as message
    }
}
