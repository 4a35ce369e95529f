package cip.sccp;

import cip.io.StreamHandle;
import cip.logger.LogLevel;

/**
 * What the messages share besides their base class: short log calls (written through DebugLog),
 * the phone's local addresses that acks of media channels report, and two switches the call
 * manager sets. An instance is the local address of the connection to the call manager.
 */
final class Logger
{
    /** The phone's address on the connection to the call manager */
    static final Logger network = new Logger();

    /** The logger tasks write to */
    static final Logger defaultLogger = network;

    /** Legacy signalling: set by the register ack (feature flag bit 24) */
    static boolean verbose = false;

    /** Take the off-hook call state of the call manager as any other state, not as the answer to the phone's off-hook (-Dcip.sccp.debug=true) */
    static boolean isDebug = Boolean.getBoolean("cip.sccp.debug");

    private StreamHandle ipv4 = new StreamHandle(0);
    private StreamHandle ipv6 = new StreamHandle(0, new byte[16]);

    private Logger()
    {
    }

    /** Takes the local address of a new connection. */
    void setAddress(byte[] address)
    {
        if (address.length == 4)
        {
            ipv4 = new StreamHandle((address[0] & 0xff) << 24 | (address[1] & 0xff) << 16 | (address[2] & 0xff) << 8
                | address[3] & 0xff);
        }
        else
        {
            ipv6 = new StreamHandle(0, address);
        }
    }

    StreamHandle getDefaultAddress()
    {
        return ipv4;
    }

    StreamHandle getAlternateAddress()
    {
        return ipv6;
    }

    private static void write(LogLevel level, String source, String text)
    {
        if (DebugLog.isEnabled(level))
        {
            if (level == LogLevel.ERROR)
            {
                DebugLog.logger.error(source, "?", text);
            }
            else if (level == LogLevel.WARN)
            {
                DebugLog.logger.warn(source, "?", text);
            }
            else if (level == LogLevel.INFO)
            {
                DebugLog.logger.info(source, "?", text);
            }
            else
            {
                DebugLog.logger.trace(source, "?", text);
            }
        }
    }

    static void error(String source, String text)
    {
        write(LogLevel.ERROR, source, text);
    }

    static void warn(String source, String text)
    {
        write(LogLevel.WARN, source, text);
    }

    static void info(String source, String text)
    {
        write(LogLevel.INFO, source, text);
    }

    static void trace(String source, String text)
    {
        write(LogLevel.TRACE, source, text);
    }
}
