package cip.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * This class is the base of the objects that can be written as XML text, e.g. the documents and
 * the replies sent back to a server.
 */
public abstract class XmlObject
{
    /**
     * Writes this object as XML.
     * @param writer The writer to write to.
     * @throws IOException If the writer fails.
     */
    public abstract void toXml(Writer writer) throws IOException;

    /**
     * @return This object as XML text.
     */
    public String xmlToString()
    {
        StringWriter writer = new StringWriter();
        try
        {
            toXml(writer);
        }
        catch (IOException e)
        {
            // a StringWriter does not fail
        }
        return writer.toString();
    }

    /**
     * @param s A text.
     * @return The text with the XML special characters replaced by entities.
     */
    public static String escape(String s)
    {
        StringBuffer sb = null;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            String entity = c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;"
                    : c == '"' ? "&quot;" : c == '\'' ? "&apos;" : null;
            if (entity != null && sb == null)
            {
                sb = new StringBuffer(s.substring(0, i));
            }
            if (sb != null)
            {
                if (entity != null)
                {
                    sb.append(entity);
                }
                else
                {
                    sb.append(c);
                }
            }
        }
        return sb == null ? s : sb.toString();
    }

    /**
     * Writes ' name="value"'.
     */
    static void writeAttribute(Writer writer, String name, String value) throws IOException
    {
        writer.write(' ');
        writer.write(name);
        writer.write("=\"");
        writer.write(escape(value));
        writer.write('"');
    }

    /**
     * Writes '&lt;name&gt;value&lt;/name&gt;'.
     */
    static void writeElement(Writer writer, String name, String value) throws IOException
    {
        writer.write('<');
        writer.write(name);
        writer.write('>');
        writer.write(escape(value));
        writeEndTag(writer, name);
    }

    /**
     * Writes '&lt;/name&gt;'.
     */
    static void writeEndTag(Writer writer, String name) throws IOException
    {
        writer.write("</");
        writer.write(name);
        writer.write('>');
    }
}
