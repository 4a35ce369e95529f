package cip.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import text.pull.PullParser;
import text.pull.PullParserException;
import text.pull.StaxPullParser;

/**
 * This class reads XML documents into document objects. The root element's name selects the
 * document class through the bindings; the element is then read into an object of that class as
 * its node map says (see {@link XmlDocument}).
 */
public class XmlParser
{
    private final XmlObjectBinding[] bindings;
    private PullParser pullParser;

    /**
     * A parser for the documents of the given bindings; other documents are refused.
     * @param bindings The root element names and their document classes.
     */
    public XmlParser(XmlObjectBinding[] bindings)
    {
        this.bindings = bindings;
    }

    /**
     * A parser without bindings: every document is made into a plain XmlDocument.
     * @param mode The mode ({@link XmlParseMode#DEFAULT}).
     */
    public XmlParser(XmlParseMode mode)
    {
        this.bindings = null;
    }

    /**
     * Parses a document.
     * @param in The document (its encoding is read from the document).
     * @param validate True to apply the required flags and bounds of the node maps.
     * @return The document object.
     * @throws XmlParseException If the document is not well-formed, has no binding or breaks the
     *             rules of its node map.
     */
    public XmlDocument parse(InputStream in, boolean validate) throws XmlParseException
    {
        return parse(in, validate, null);
    }

    /**
     * Parses a document.
     * @param in The document.
     * @param validate True to apply the required flags and bounds of the node maps.
     * @param encoding The encoding of the document, e.g. "UTF-8".
     * @return The document object.
     * @throws XmlParseException If the document is not well-formed, has no binding or breaks the
     *             rules of its node map.
     */
    public XmlDocument parse(InputStream in, boolean validate, String encoding) throws XmlParseException
    {
        pullParser = new StaxPullParser();
        try
        {
            pullParser.setInput(in, encoding);
        }
        catch (PullParserException e)
        {
            throw new XmlParseException(e.getMessage());
        }
        return bind(read(), validate);
    }

    /**
     * Parses a document.
     * @param xml The document text.
     * @param validate True to apply the required flags and bounds of the node maps.
     * @return The document object.
     * @throws XmlParseException If the document is not well-formed, has no binding or breaks the
     *             rules of its node map.
     */
    public XmlDocument parse(String xml, boolean validate) throws XmlParseException
    {
        pullParser = new StaxPullParser();
        pullParser.setInput(new StringReader(xml));
        return bind(read(), validate);
    }

    /**
     * Releases what the parser holds after a parse.
     */
    public void finish()
    {
        pullParser = null;
    }

    /**
     * Reads the elements of the document.
     */
    private XmlNode read() throws XmlParseException
    {
        XmlNode[] open = new XmlNode[16];
        XmlNode root = null;
        try
        {
            for (int type = pullParser.next(); type != StaxPullParser.END_DOCUMENT; type = pullParser.next())
            {
                int depth = pullParser.getDepth();
                if (type == StaxPullParser.START_TAG)
                {
                    XmlNode node = new XmlNode(new XmlName(pullParser.getName()));
                    for (int i = 0; i < pullParser.getAttributeCount(); i++)
                    {
                        node.addAttribute(new XmlAttribute(new XmlName(pullParser.getAttributeName(i)),
                                new XmlValue(pullParser.getAttributeValue(i))));
                    }
                    if (depth == 1)
                    {
                        root = node;
                    }
                    else
                    {
                        open[depth - 1].addChild(node);
                    }
                    if (depth == open.length)
                    {
                        XmlNode[] more = new XmlNode[depth * 2];
                        System.arraycopy(open, 0, more, 0, depth);
                        open = more;
                    }
                    open[depth] = node;
                }
                else if (type == StaxPullParser.TEXT && depth > 0)
                {
                    open[depth].appendText(pullParser.getText());
                }
            }
        }
        catch (PullParserException e)
        {
            throw new XmlParseException(e.getMessage());
        }
        catch (IOException e)
        {
            throw new XmlParseException(e.toString());
        }
        if (root == null)
        {
            throw new XmlParseException("no root element");
        }
        return root;
    }

    /**
     * Makes the document object of the root element.
     */
    private XmlDocument bind(XmlNode root, boolean validate) throws XmlParseException
    {
        if (bindings == null)
        {
            return XmlDocument.create(XmlDocument.class, root, validate);
        }
        for (int i = 0; i < bindings.length; i++)
        {
            if (bindings[i].getName().equals(root.getXmlName().getName()))
            {
                return XmlDocument.create(bindings[i].getDocumentClass(), root, validate);
            }
        }
        throw new XmlParseException("no binding for <" + root.getXmlName() + ">");
    }
}
