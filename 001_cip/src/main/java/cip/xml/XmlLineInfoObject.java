package cip.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * The line information of the phone, built for a web request: status, prompt and notification,
 * and for each key slot that has a label its type, labels, message waiting flag, icon state and
 * ring. Written as &lt;CiscoIPPhoneLineInfo&gt; with one &lt;Line Index=".." ../&gt; per slot.
 */
public final class XmlLineInfoObject extends XmlObject
{
    private static final String[] ATTRIBUTES = {"Label", "Type", "MessageWaiting", "TextLabel", "IconState",
        "Priority", "Ringer"};

    private String status = "";
    private String prompt = "";
    private String notify = "";
    /** Per slot the values of ATTRIBUTES; null for a slot without label. */
    private final String[][] lines;

    /**
     * @param maxLines the number of key slots
     */
    public XmlLineInfoObject(int maxLines)
    {
        lines = new String[maxLines][];
    }

    private void set(int line, int attribute, String value)
    {
        if (line >= 0 && line < lines.length)
        {
            if (lines[line] == null)
            {
                lines[line] = new String[ATTRIBUTES.length];
            }
            lines[line][attribute] = value;
        }
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setPrompt(String prompt)
    {
        this.prompt = prompt;
    }

    public void setNotifty(String notify)
    {
        this.notify = notify;
    }

    public void setLineLabel(int line, String label)
    {
        set(line, 0, label);
    }

    public void setLineType(int line, int type)
    {
        set(line, 1, String.valueOf(type));
    }

    public void setLineMessageWaiting(int line, String messageWaiting)
    {
        set(line, 2, messageWaiting);
    }

    public void setTextLineLabel(int line, String label)
    {
        set(line, 3, label);
    }

    public void setLineIconState(int line, int state, int priority)
    {
        set(line, 4, String.valueOf(state));
        set(line, 5, String.valueOf(priority));
    }

    public void setLineRinger(int line, String ringer)
    {
        set(line, 6, ringer);
    }

    /**
     * {@inheritDoc}
     */
    public void toXml(Writer writer) throws IOException
    {
        writer.write("<CiscoIPPhoneLineInfo>");
        writeElement(writer, "Status", status);
        writeElement(writer, "Prompt", prompt);
        writeElement(writer, "Notify", notify);
        for (int i = 0; i < lines.length; i++)
        {
            if (lines[i] != null && lines[i][0] != null)
            {
                writer.write("<Line");
                writeAttribute(writer, "Index", String.valueOf(i));
                for (int j = 0; j < ATTRIBUTES.length; j++)
                {
                    if (lines[i][j] != null)
                    {
                        writeAttribute(writer, ATTRIBUTES[j], lines[i][j]);
                    }
                }
                writer.write("/>");
            }
        }
        writeEndTag(writer, "CiscoIPPhoneLineInfo");
    }

    /** @return the line information as XML text. */
    public String toXmlString()
    {
        return xmlToString();
    }
}
