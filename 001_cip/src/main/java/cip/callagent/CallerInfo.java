package cip.callagent;

/**
 * Name and number of a party as the SIP call control reports it, with the alternate number it
 * may also have (details). The fields are updated in place by the placed calls log.
 */
public final class CallerInfo
{
    public String name;
    public String number;
    public String details;

    public CallerInfo(String name, String number)
    {
        this(name, number, "");
    }

    public CallerInfo(String name, String number, String details)
    {
        this.name = name == null ? "" : name;
        this.number = number == null ? "" : number;
        this.details = details == null ? "" : details;
    }
}
