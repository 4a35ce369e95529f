package cip.xml;

/**
 * What a line shows of a forwarded call: the caller's name, the caller's number, the redirecting
 * number and the dialed number.
 */
public final class ForwardCallInfoDisplay {
    public boolean showCaller;
    public boolean showCallee;
    public boolean showDivert;
    public boolean showReason;

    public ForwardCallInfoDisplay(boolean showCaller, boolean showCallee, boolean showDivert,
                                  boolean showReason) {
        this.showCaller = showCaller;
        this.showCallee = showCallee;
        this.showDivert = showDivert;
        this.showReason = showReason;
    }
}
