package cip.xml;

import java.util.Base64;

/**
 * A child element of a document holding bytes, written in base64 or, if so constructed, in
 * hexadecimal digits. The bounds apply to the number of bytes.
 */
public class XmlByteArrayField extends XmlNodeMap
{
    private final boolean hex;

    /**
     * A base64 element.
     * @param name The name of the element.
     * @param required True if the element must be present.
     * @param min The least number of bytes.
     * @param max The greatest number of bytes.
     * @param defaultValue The value used when the element is absent.
     */
    public XmlByteArrayField(String name, boolean required, int min, int max, byte[] defaultValue)
    {
        this(name, required, min, max, defaultValue, false);
    }

    /**
     * The public constructor.
     * @param name The name of the element.
     * @param required True if the element must be present.
     * @param min The least number of bytes.
     * @param max The greatest number of bytes.
     * @param defaultValue The value used when the element is absent.
     * @param hex True if the bytes are written as hexadecimal digits, false for base64.
     */
    public XmlByteArrayField(String name, boolean required, int min, int max, byte[] defaultValue,
            boolean hex)
    {
        super(name, required, min, max, defaultValue);
        this.hex = hex;
    }

    @Override
    Object convert(String text) throws XmlParseException
    {
        String s = text.replaceAll("\\s", "");
        try
        {
            if (!hex)
            {
                return Base64.getDecoder().decode(s);
            }
            if (s.length() % 2 != 0)
            {
                throw new IllegalArgumentException();
            }
            byte[] bytes = new byte[s.length() / 2];
            for (int i = 0; i < bytes.length; i++)
            {
                bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
            }
            return bytes;
        }
        catch (IllegalArgumentException e)
        {
            throw new XmlParseException(getName() + " holds no " + (hex ? "hex" : "base64") + " data");
        }
    }

    @Override
    long measure(Object value)
    {
        return ((byte[]) value).length;
    }

    @Override
    String format(Object value)
    {
        byte[] bytes = (byte[]) value;
        if (!hex)
        {
            return Base64.getEncoder().encodeToString(bytes);
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            sb.append(Character.forDigit((bytes[i] >> 4) & 15, 16)).append(Character.forDigit(bytes[i] & 15, 16));
        }
        return sb.toString().toUpperCase();
    }
}
