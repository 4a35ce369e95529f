/*
 * Keeps an ordered list of status strings and can render it as XML. With a positive maximum size
 * (the int constructor), entries live in a fixed array used as a ring buffer: headIndex marks the
 * oldest slot, writeIndex the next slot to fill, and count the number held, so once the buffer is
 * full each new entry overwrites the oldest. With the no-argument constructor, maxSize stays 0 and
 * reads delegate to StringListProperty, while addValue grows the array one slot at a time. Every
 * reader returns entries oldest first. writeAttributes stores them in that order and then stores
 * maxSize, and readAttributes replays them through setValue.
 */
package cip.setg;

import cip.pool.DateUtils;
import cip.props.StringListProperty;
import cip.xml.XmlVersionString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *	String list property; with a positive maximum size it keeps the most
 *	recent entries in a ring buffer.
 */
public class StatusProperty extends StringListProperty {
	/**
	 * headIndex is the slot of the oldest entry, writeIndex is the slot the next addValue fills,
	 * and count never exceeds maxSize in ring mode.
	 */
	private int headIndex, writeIndex, count;
	/**
	 * Zero selects unbounded mode, and every public method branches on it.
	 */
	private int maxSize;
	/**
	 * Becomes true the first time writeIndex runs off the end of the array, which only happens
	 * once count has reached maxSize. setValue(String[]) clears it.
	 */
	private boolean wrapped = false;
	
	private static XmlVersionString	xmlVersion = new XmlVersionString();
	
	/**
	 * A length below 1 throws at once, so ring mode always has at least one slot and the modulo
	 * arithmetic never divides by zero.
	 */
	public StatusProperty(final int length) {        
	    if (length < 1) {
			throw new IllegalArgumentException("The maxSize argument (" + length + ") is not a positive integer.");
		}
		
		headIndex = writeIndex = count = 0;
		maxSize = length;
		values = new String[length];
		wrapped = false;
	}
	
	public StatusProperty() {
		count = 0;
	}

    public int getClassVersion(){ return 2;}
	
	/**
	 * In ring mode the buffer is cleared and each element is replayed through addValue, so a list
	 * of exactly maxSize entries fills it without wrapping the head. A list longer than maxSize
	 * throws before any state changes. In unbounded mode count is kept in step with the new list
	 * so later appends land after it.
	 */
	public void setValue(final String[] s) {
		if (maxSize > 0) {
			if (s != null) {
				if (s.length > maxSize) {
					throw new ArrayIndexOutOfBoundsException(maxSize);
				} else {
					wrapped = false;
					headIndex = writeIndex = count = 0;
					values = new String[maxSize];
					for (int i=0; i<s.length; i++) {
						addValue(s[i]);
					}
				}
			} else {
				wrapped = false;
				headIndex = writeIndex = count = 0;
				values = new String[maxSize];
			}
		} else {
			super.setValue(s);
			count = (s != null) ? s.length : 0;
		}
	}
	
	/**
	 * Emits only the first count entries, wrapped in a DeviceLog root that follows the shared XML
	 * version prefix.
	 */
	public String toXml(){
		StringBuffer xmlBuf = new StringBuffer();
		xmlBuf.append( xmlVersion.xmlToString() );
		xmlBuf.append("<DeviceLog>");
		String [] xmlValues = getValue();
		int limit = count;
		for( int i = 0; i < limit; ++i )
			xmlBuf.append( "<status>" + escapeXml(xmlValues[i]) + "</status>");
		xmlBuf.append("</DeviceLog>");
		return xmlBuf.toString();
	}
	
	/**
	 * A null entry is written as the literal text null. For example, a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeXml(final String s) {
		if (s == null) {
			return "null";
		}
		final StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			final char ch = s.charAt(i);
			switch (ch) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	/**
	 * The index counts from the oldest entry, not from the array start. With headIndex 1 and
	 * maxSize 3, index 2 writes slot 0. It replaces a value without changing count or the head.
	 */
	public void setValue(final int i, final String s) {
		if (maxSize > 0) {
			if (i >= maxSize) {
				throw new ArrayIndexOutOfBoundsException(i + " >= " +maxSize);
			} else {
				values[(headIndex+i) % maxSize] = s;
				setPropertyChanged();
			}
		} else {
			super.setValue(i,s);
		}
	}
	
	/**
	 * Trace with maxSize 3, adding a, b, c, d. After c, writeIndex wraps to 0 and wrapped is set.
	 * d overwrites slot 0 and, because count is already 3, headIndex moves to 1, so readers see b,
	 * c, d.
	 */
	public void addValue(final String s) {
		if (maxSize > 0) {
			values[writeIndex] = s;
			writeIndex++;
			if (writeIndex == maxSize) {
				writeIndex = 0;
				wrapped = true;
			}
			if (count < maxSize) {
				count++;
			} else {
				headIndex++;
				if (headIndex == maxSize)
					headIndex = 0;
			}
		} else {
			ensureCapacity(count+1);
			values[count++]=s;
		}
		setPropertyChanged();
	}
	
	/**
	 * The entry becomes the formatted current time, a space and s, and it is committed right away.
	 */
	public void addTimestampedValue(final String s) {
		final StringBuffer sb = new StringBuffer();
		sb.append(timestamp());
		sb.append(' ');
		sb.append(s);
		addValue(sb.toString());
		commit();
	}
	
	private String timestamp() {
		return DateUtils.formatDateTime(System.currentTimeMillis());
	}

	/**
	 * Grows to exactly one more slot (or to minCapacity if that is larger) and copies only the
	 * first count entries.
	 */
	private void ensureCapacity(final int minCapacity) {
		final int oldCapacity = values.length;
		if (minCapacity > oldCapacity) {
			final String oldData[] = values;
			int newCapacity = (oldCapacity + 1);
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			values = new String[newCapacity];
			System.arraycopy(oldData, 0, values, 0, count);
		}
	}

	public String[] getValue() {
		if (maxSize > 0) {
			// When wrapped is true, count equals the array length, so the result always holds
			// count entries ordered from the head.
			final String[] result = new String[wrapped ? values.length : count];

			for (int i = 0; i < count; i++)
				result[i] = getValue(i);

			return result;
		} else {
			return super.getValue();
		}
	}
		
	/**
	 * Out-of-range indexes return null instead of throwing.
	 */
	public String getValue(final int i) {
		if (maxSize > 0) {
			final String result;
			if (i >= 0 && i < count) {
				int location = (headIndex + i) % maxSize;
				result = values[location];
			} else {
				result = null;
			}
			return result;
		} else {
			return super.getValue(i);
		}
	}
	
	/**
	 * maxSize must be read before setValue so that the stored size picks ring or unbounded mode
	 * for the restored list.
	 */
	public void readAttributes(final DataInput input) throws IOException {
		final int size = input.readInt();
		final String[] restored = new String[size];
		for (int j = 0; j < size; j++) {
			restored[j] = input.readUTF();
		}
		maxSize = input.readInt();
		setValue(restored);
	}
	
	public void writeAttributes(final DataOutput output) throws IOException {
		final String [] current = values;
		// Each entry is written with writeUTF in logical order through getValue, so the stream
		// always starts at the oldest entry whatever the head position.
		final int length = wrapped ? values.length : count;
		output.writeInt(length);
		for (int j = 0; j < length; j++) {
			output.writeUTF(getValue(j));
		}
		output.writeInt(maxSize);
	}
}
