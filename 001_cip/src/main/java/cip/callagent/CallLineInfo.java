package cip.callagent;

import cip.io.XmlOutput;

/**
 * The line information the line info page writes for one line: number, directory number, label
 * and how many calls it has.
 */
final class CallLineInfo
{
    private final LineItem line;

    CallLineInfo(LineItem line)
    {
        this.line = line;
    }

    void toXml(XmlOutput out)
    {
        out.startTag("Line");
        tag(out, "Index", String.valueOf(line.index));
        tag(out, "DirectoryNumber", line.dn);
        tag(out, "Label", line.item.getLabel());
        tag(out, "Registered", String.valueOf(line.registered));
        tag(out, "Calls", String.valueOf(line.getCallCount()));
        out.endTag();
    }

    private static void tag(XmlOutput out, String name, String value)
    {
        out.startTag(name);
        out.write(cip.xml.XmlObject.escape(value));
        out.endTag();
    }
}
