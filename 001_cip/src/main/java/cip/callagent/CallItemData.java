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
    final int priority;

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
}
