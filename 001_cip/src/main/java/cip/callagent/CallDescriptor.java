package cip.callagent;

/**
 * What a line key shows of its line: the line's mode, and the primary and secondary text
 * (each with the text to fall back to when it is empty).
 */
public final class CallDescriptor
{
    public final CallMode kind;
    public final DisplayText primaryText;
    public final DisplayText secondaryText;

    CallDescriptor(CallMode kind, DisplayText primaryText, DisplayText secondaryText)
    {
        this.kind = kind;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
}
