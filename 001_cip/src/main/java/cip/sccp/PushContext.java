package cip.sccp;

import cip.push.PushResponse;

/**
 * The response of a push of device data: when the push is done, the results go back to the call
 * manager through the registered connection (getListener), with the device's name.
 */
final class PushContext extends PushResponse
{
    private final String hostName;

    PushContext(int applicationId, String deviceName)
    {
        super(applicationId);
        this.hostName = deviceName;
    }

    String getHostName()
    {
        return hostName;
    }

    /** @return the connection the phone is registered on (that sends the device data response) */
    PrimaryConnection getListener()
    {
        return CcApi.instance.stack;
    }
}
