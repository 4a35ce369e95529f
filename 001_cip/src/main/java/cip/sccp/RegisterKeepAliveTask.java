package cip.sccp;

/**
 * Device data that comes in a sequence of messages (user to device data, version 1), with its
 * display priority and the conference, application instance and routing ids the response repeats.
 */
final class RegisterKeepAliveTask extends RegisterTask
{
    final int delay;
    final int keepAlive;
    final int retryCount;
    final int maxRetries;

    RegisterKeepAliveTask(int ownerId, int host, int timeout, int mode, int delay, int keepAlive, int retryCount,
        int maxRetries, Logger log)
    {
        super(ownerId, host, timeout, mode, log);
        this.delay = delay;
        this.keepAlive = keepAlive;
        this.retryCount = retryCount;
        this.maxRetries = maxRetries;
    }
}
