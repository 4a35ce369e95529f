package cip.callagent;

/**
 * One party of a call as the call control reported it: name, number and the label of the line or
 * directory entry it came in on. EMPTY stands for a party not known yet.
 */
public final class CallParty
{
    public static final CallParty EMPTY = new CallParty("", "", "");

    public final String name;
    public final String number;
    public final String label;

    public CallParty(String name, String number, String label)
    {
        this.name = name == null ? "" : name;
        this.number = number == null ? "" : number;
        this.label = label == null ? "" : label;
    }

    /** What the call screen shows for the party: the name, or the number if there is no name. */
    public String getText()
    {
        return name.equals("") ? number : name;
    }
}
