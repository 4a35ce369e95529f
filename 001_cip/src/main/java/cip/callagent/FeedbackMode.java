package cip.callagent;

import cip.pool.SequentialId;

/**
 * Feedback given while a number is dialed for an application.
 */
public final class FeedbackMode extends SequentialId
{
    public static final FeedbackMode AUDIBLE = new FeedbackMode(1);
    public static final FeedbackMode SILENT = new FeedbackMode(2);
    public static final FeedbackMode VISUAL = new FeedbackMode(3);
    public static final FeedbackMode NONE = new FeedbackMode(0);

    private FeedbackMode(int value)
    {
        super(value);
    }
}
