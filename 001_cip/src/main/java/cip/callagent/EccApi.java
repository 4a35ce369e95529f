/*
 * The call agent's management sink for a SIP call control: registration, the line buttons, the
 * message waiting indication and forwarding. getManagementSink returns it.
 */
package cip.callagent;

import cip.app.AppFeatureState;
import cip.app.NamedState;

public interface EccApi extends ManagementHandler
{
    void addListener(CallAgentStatusListener listener);

    void setProtocol(String name, String version);

    void setRegistered(boolean registered);

    void setReady(boolean ready);

    /** The call control lost its service: every call is gone and no line is registered. */
    void outOfService();

    void reset(ResetType type);

    /** Number of lines and the most calls each may have. */
    void configureLines(int lines, int callsPerLine);

    void setLineRegistered(int line, boolean registered);

    void setMwi(int line, int status);

    void setAbbrDialEnabled(boolean enabled);

    /** A directory number line: the caller info flags say what a forwarded call shows. */
    void addLine(int index, int button, String displayName, String dn, String label, boolean callerName,
        boolean callerNumber, boolean redirectedNumber, boolean dialedNumber, boolean autoAnswer, int type);

    void addSpeedDialBlf(int index, int button, String number, String label);

    void addServiceButton(int index, int button, String label, String url);

    void updateButton(int index, int button, String label, int flags, int icon, NamedState state, int mode,
        int extra, int featureId);

    void updateHardKey(int index, int button, int featureId, AppFeatureState state);

    void updateForward(int line, ForwardType type, String number);
}
