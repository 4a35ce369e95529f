/*
 * Collects what the focused screen shows and writes it as a document. The setters only store
 * values: the screen-wide ones go into scalar fields, and the per-field ones go through set into
 * one row of the fields table. toXml writes the seven screen-wide elements in a fixed order, then
 * one Field element for each row that has a name. Setters may be called in any order and repeated;
 * the last value wins.
 */
package cip.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * What the focused application shows, built for a web request: status, prompt, notification,
 * the title of the screen, its field count and softkeys, and its visible fields. Written as
 * &lt;CiscoIPPhoneModeInfo&gt; with one &lt;Field Index=".." ../&gt; per field that has a name.
 */
public final class XmlModeInfoObject extends XmlObject
{
    /**
     * Column positions of each row: setFieldName uses 0, setFieldType 1, setFieldAttr 2,
     * setFieldHelpId 3 and setFieldValue 4, and toXml writes the attributes in this order.
     */
    private static final String[] ATTRIBUTES = {"Name", "Type", "Attr", "HelpId", "Value"};

    private String status = "";
    private String prompt = "";
    private String notify = "";
    private String planeTitle = "";
    /**
     * Written as given; it is not checked against the size of fields or the number of Field
     * elements written.
     */
    private int fieldCount;
    private int softKeyIndex;
    private int softKeyMask;
    /** Per field the values of ATTRIBUTES, or null. */
    private final String[][] fields;

    /**
     * @param maxFields the number of fields that can be set
     */
    public XmlModeInfoObject(int maxFields)
    {
        // Rows start null, so a field that is never set writes nothing.
        fields = new String[maxFields][];
    }

    private void set(int field, int attribute, String value)
    {
        // An index outside 0..maxFields-1 is dropped without error; with maxFields 4,
        // setFieldName(4, "x") changes nothing.
        if (field >= 0 && field < fields.length)
        {
            // The row is made on the first write to that field, so unused fields cost no array.
            if (fields[field] == null)
            {
                fields[field] = new String[ATTRIBUTES.length];
            }
            fields[field][attribute] = value;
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

    public void setPlaneTitle(String planeTitle)
    {
        this.planeTitle = planeTitle;
    }

    public void setFieldCount(int fieldCount)
    {
        this.fieldCount = fieldCount;
    }

    public void setSoftKeyIndex(int softKeyIndex)
    {
        this.softKeyIndex = softKeyIndex;
    }

    public void setSoftKeyMask(int softKeyMask)
    {
        this.softKeyMask = softKeyMask;
    }

    public void setFieldName(int field, String name)
    {
        set(field, 0, name);
    }

    public void setFieldType(int field, int type)
    {
        set(field, 1, String.valueOf(type));
    }

    public void setFieldAttr(int field, String attr)
    {
        set(field, 2, attr);
    }

    public void setFieldHelpId(int field, String helpId)
    {
        set(field, 3, helpId);
    }

    public void setFieldValue(int field, String value)
    {
        set(field, 4, value);
    }

    /**
     * {@inheritDoc}
     */
    public void toXml(Writer writer) throws IOException
    {
        writer.write("<CiscoIPPhoneModeInfo>");
        // These elements are written on every call, even when a value is still "" or 0.
        writeElement(writer, "Status", status);
        writeElement(writer, "Prompt", prompt);
        writeElement(writer, "Notify", notify);
        writeElement(writer, "PlaneTitle", planeTitle);
        writeElement(writer, "FieldCount", String.valueOf(fieldCount));
        writeElement(writer, "SoftKeyIndex", String.valueOf(softKeyIndex));
        writeElement(writer, "SoftKeyMask", String.valueOf(softKeyMask));
        for (int i = 0; i < fields.length; i++)
        {
            // A row without a name is skipped even if it has other values; a row holding only a
            // Type and a Value writes nothing.
            if (fields[i] != null && fields[i][0] != null)
            {
                writer.write("<Field");
                // Index is the row position, so gaps remain: with only rows 0 and 3 named, the
                // output has Index 0 and Index 3.
                writeAttribute(writer, "Index", String.valueOf(i));
                for (int j = 0; j < ATTRIBUTES.length; j++)
                {
                    // Unset attributes are left out, so a row with Name and Value only gets no
                    // Type, Attr or HelpId.
                    if (fields[i][j] != null)
                    {
                        writeAttribute(writer, ATTRIBUTES[j], fields[i][j]);
                    }
                }
                writer.write("/>");
            }
        }
        writeEndTag(writer, "CiscoIPPhoneModeInfo");
    }

    /** @return the information as XML text. */
    public String toXmlString()
    {
        return xmlToString();
    }
}
