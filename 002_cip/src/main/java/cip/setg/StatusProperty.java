package cip.setg;

import cip.props.StringListProperty;
import cip.pool.DateUtils;
import cip.xml.XmlVersionString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Encapsulate a log of string statuses.
 * The log can optionally be of fixed size, to avoid using too much memory.
 */
public class StatusProperty extends StringListProperty {
    
    private int start, next, count;
    private int maxSize;
    
    // Have we wrapped at the top of the list?
    private boolean wrapped = false;
    
    private static XmlVersionString xmlVersion = new XmlVersionString();

    /** Creates a new instance of StatusProperty
     *  of <B>maxSize</B> with <B>maxSize</B> elements
     */
    public StatusProperty(int maxSize) {
        if (maxSize < 1) {
            throw new IllegalArgumentException("The " +
                "maxSize argument (" + maxSize + ") is not " +
                "a positive integer.");
        }
        start = 0;
        next = 0;
        count = 0;
        this.maxSize = maxSize;
        value = new String[maxSize];
        wrapped = false;
    }
    
    /**
     * Creates a status log with an effectively unlimited capacity.
     */
    public StatusProperty() {
        count = 0;
    }
    
    /**
     * Returns the version of the serialised form, which is always 2.
     *
     * @return the version number
     * @see #readAttributes
     * @see #writeAttributes
     */
    @Override
    public int getClassVersion() {
        return 2;
    }

    /**
     * Overridden to mask the superclass method and ensure
     * correct behaviour when setting and getting values
     * with a limited size log.
     */
    @Override
    public void setValue(String[] value) {
        if (maxSize > 0) {
            if (value != null) {
                if (value.length>maxSize) {
                    throw new ArrayIndexOutOfBoundsException(maxSize);
                }
                wrapped = false;
                start = 0;
                next = 0;
                count = 0;
                this.value = new String[maxSize];
                for (int i = 0; i < value.length;i++) {
                    addStatus(value[i]);
                }
            } else {
                wrapped = false;
                start = 0;
                next = 0;
                count = 0;
                this.value = new String[maxSize];
            }
        } else {
            super.setValue(value);
            count = value != null ? value.length : 0;
        }
    }

    /**
     * Render the contents of the log as XML.
     * 
     * @return the XML String
     */
    public String toXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(xmlVersion.xmlToString());
        buffer.append("<DeviceLog>");
        String[] value = getValue();
        for (int i = 0; i < count; i++) {
            buffer.append("<status>" + escapeXml(value[i]) + "</status>");
        }
        buffer.append("</DeviceLog>");

        return buffer.toString();
    }

    /**
     * Escapes the characters that have a meaning in XML markup.
     */
    private static String escapeXml(String s) {
        String text = String.valueOf(s);
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '&':
                    escaped.append("&amp;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&apos;");
                    break;
                default:
                    escaped.append(ch);
                    break;
            }
        }
        return escaped.toString();
    }

    /**
     * Overridden to mask the superclass method and ensure
     * correct assignment when storing a limited size log.
     */
    @Override
    public void setValue(int index, String value) {
        if (maxSize > 0) {
            if (index >= maxSize) {
                throw new ArrayIndexOutOfBoundsException(
                  index + " >= " + maxSize);
            }
            this.value[(start + index) % maxSize] = value;
            setPropertyChanged();
        } else {
            super.setValue(index,value);
        }
    }

    /**
     * Inserts an entry into the log.
     */
    public void addStatus(String status) {
        if (maxSize > 0) {
            value[next] = status;
            if (++next==maxSize) {
                next = 0;
                wrapped = true;
            }
            if (count < maxSize) {
                count++;
            } else {
                if (++start==maxSize) {
                    start = 0;
                }
            }
        } else {
            ensureCapacity(count+1);
            value[count++] = status;
        }
        setPropertyChanged();
    }

    /**
     * Insert a timestamped log entry and commit (send change event).
     */
    public void logStatus(String status) {
        StringBuffer buf = new StringBuffer();
        buf.append(timestamp());
        buf.append(' ');
        buf.append(status);
        addStatus(buf.toString());
        commit();
    }

    private String timestamp() {
        return DateUtils.formatDateTime(System.currentTimeMillis());
    }

    private void ensureCapacity(int capacity) {
        int size = value.length;
        if (capacity > size) {
            String[] old = value;
            value = new String[(size + 1 < capacity ? capacity : size + 1)];
            System.arraycopy(old,0,value,0,count);
        }
    }

    /**
     * Overridden to mask the superclass method and ensure
     * correct assignment when retrieving values from a limited size log.
     */
    @Override
    public String[] getValue() {
        if (maxSize > 0) {
            String[] result = new String[wrapped ? value.length : count];
            for (int i = 0; i < count; i++) {
                result[i] = getValue(i);
            }
            return result;
        }
        return super.getValue();
    }

    /**
     * Overridden to mask the superclass method and ensure
     * correct assignment when retrieving values from a limited size log.
     */
    @Override
    public String getValue(int index) {
        if (maxSize > 0) {
            return (index < 0 || index >= count) ? null :
                value[(start + index) % maxSize];
        }
        return super.getValue(index);
    }

    /**
     * Reads the log entries followed by the maximum size.
     */
    @Override
    public void readAttributes(DataInput in) throws IOException {
        int length = in.readInt();
        String[] value = new String[length];
        for (int i = 0; i < length; i++) {
            value[i] = in.readUTF();
        }
        maxSize = in.readInt();
        setValue(value);
    }

    @Override
    public void writeAttributes(DataOutput out) throws IOException {
        String[] value = this.value;
        int length = wrapped ? this.value.length : count;
        out.writeInt(length);
        for (int i = 0; i < length; i++) {
            out.writeUTF(getValue(i));
        }
        out.writeInt(maxSize);
    }
}
