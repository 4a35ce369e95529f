/*
 * Options a call manager grants the phone at registration, which the call agent keeps.
 */
package cip.callagent;

public interface CallAgentFeatures
{
    void setLegacyMode(boolean enabled);

    void setExtendedMode(boolean enabled);

    void setSpeedDialSupport(boolean enabled);

    void setSecureSignalling(boolean enabled);
}
