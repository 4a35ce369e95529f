package cip.io;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * Text output of XML and HTML documents: to a file (a device path, see FilePaths), to a stream,
 * or into memory. write never throws; the first I/O error is kept and thrown by flush or close.
 */
public class XmlOutput
{
    private final Writer out;
    private final ByteArrayOutputStream memory;
    private final String charset;
    private final Vector openTags = new Vector();
    private IOException error;

    /** Output into memory (UTF-8); toString returns it. */
    public XmlOutput()
    {
        memory = new ByteArrayOutputStream();
        charset = "UTF-8";
        out = newWriter(memory, charset);
    }

    /** Output to the file, in UTF-8. */
    public XmlOutput(String path) throws IOException
    {
        this(path, "UTF-8");
    }

    /** Output to the file in the given character set. */
    public XmlOutput(String path, String charset) throws IOException
    {
        this(new FileOutputStream(FilePaths.resolve(path)), charset);
    }

    /** Output to the stream in the given character set. */
    public XmlOutput(OutputStream stream, String charset) throws IOException
    {
        memory = null;
        this.charset = charset;
        out = new OutputStreamWriter(stream, charset);
    }

    private static Writer newWriter(OutputStream stream, String charset)
    {
        try
        {
            return new OutputStreamWriter(stream, charset);
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(charset);
        }
    }

    public void write(String text)
    {
        if (error == null)
        {
            try
            {
                out.write(text);
            }
            catch (IOException e)
            {
                error = e;
            }
        }
    }

    public void writeInt(int value)
    {
        write(Integer.toString(value));
    }

    /** Writes "&lt;name&gt;" and opens the element. */
    public void startTag(String name)
    {
        write("<" + name + ">");
        openTags.addElement(name);
    }

    /** Same as startTag. */
    public void writeTag(String name)
    {
        startTag(name);
    }

    /** Opens the document's root element. */
    public void setRoot(String name)
    {
        startTag(name);
    }

    /** Writes the end tag of the element opened last. */
    public void endTag()
    {
        if (!openTags.isEmpty())
        {
            String name = (String) openTags.lastElement();
            openTags.removeElementAt(openTags.size() - 1);
            write("</" + name + ">");
        }
    }

    public void flush() throws IOException
    {
        if (error == null)
        {
            out.flush();
        }
        if (error != null)
        {
            throw error;
        }
    }

    /** Flushes and closes the output; the elements still open are not ended. */
    public void close() throws IOException
    {
        try
        {
            flush();
        }
        finally
        {
            out.close();
        }
    }

    /** @return what was written, for output into memory. */
    public String toString()
    {
        if (memory == null)
        {
            return super.toString();
        }
        try
        {
            out.flush();
            return memory.toString(charset);
        }
        catch (IOException e)
        {
            return "";
        }
    }
}
