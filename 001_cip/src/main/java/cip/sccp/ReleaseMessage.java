/*
 * Carries no fields; executing sets the call agent volume to 3.
 */
package cip.sccp;

final class ReleaseMessage extends BaseMessage
{
	@Override
	void readFields(DataReader dc)
	{
	}

	@Override
	void execute()
	{
		getCallAgent().setVolume(3);
	}
}
