package cip.callagent;

/**
 * A number or name shown for a call party, with the text to show when the value is empty.
 * EMPTY stands for no text at all and is compared by identity.
 */
public final class DisplayText
{
    public static final DisplayText EMPTY = new DisplayText("", "");

    public final String value;
    public final String fallback;

    public DisplayText(String value, String fallback)
    {
        this.value = value == null ? "" : value;
        this.fallback = fallback == null ? "" : fallback;
    }
}
