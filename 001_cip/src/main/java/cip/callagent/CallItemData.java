package cip.callagent;

import cip.app.LineState;

/**
 * Mutable state behind a CallItem. The state starts at IDLE; CallItem changes state and active
 * through its package setters, and reaches the line item through manager.
 */
final class CallItemData
{
    final int number;

    private final int mode;
    final String label;
    private final String remoteAddress;

    private String displayText = "";
    private String statusText = "";
    private String detailText = "";

    LineState state = LineState.IDLE;
    LineItem manager;
    boolean active;
    int priority;

    CallItemData(int number, int mode, String label, String remoteAddress,
                 LineItem manager, boolean active, int priority)
    {
        this.number = number;
        this.mode = mode;
        this.label = label;
        this.remoteAddress = remoteAddress;
        this.manager = manager;
        this.active = active;
        this.priority = priority;
    }

    /**
     * The descriptor of the line: its mode (0 primary to 3 quaternary), the display text over
     * the remote address, and the detail text over the status text.
     */
    CallDescriptor describe()
    {
        CallMode kind = mode == 1 ? CallMode.SECONDARY : mode == 2 ? CallMode.TERTIARY
            : mode == 3 ? CallMode.QUATERNARY : CallMode.PRIMARY;
        return new CallDescriptor(kind, new DisplayText(displayText, remoteAddress),
            new DisplayText(detailText, statusText));
    }
}
