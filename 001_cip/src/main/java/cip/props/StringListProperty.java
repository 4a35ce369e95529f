/*
 * Holds a list of strings as a property, writes it as a count followed by one UTF string per
 * entry, and converts it to and from a comma-separated text form. A null list is kept as an empty
 * array.
 */
package cip.props;

import cip.pool.DelimitedTokenizer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StringListProperty extends Property {

	public static final int VERSION = 1;

	protected String[] values;

	public StringListProperty(String[] values) {
		this.values = (values != null ? values : new String[0]);
	}

	public StringListProperty() {
		values = new String[0];
	}

	public void setValue(String[] values) {
		this.values = (values != null ? values : new String[0]);
		this.setPropertyChanged();
	}

	/**
	 * Replaces one entry in place and marks the property changed; an index outside the array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setValue(int index, String value) {
		values[index] = value;
		this.setPropertyChanged();
	}

	public String[] getValue() {
		return values;
	}

	public String getValue(int index) {
		return values[index];
	}

	@Override
	public void readAttributes(DataInput in) throws IOException {
		final String sa[];
		final int len = in.readInt();
		sa = new String[len];
		for (int i = 0; i < len; i++) {
			sa[i] = in.readUTF();
		}
		// Assigns the field directly, so loading from storage does not mark the property changed,
		// unlike setValue.
		values = sa;
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException {
		int len;
		final String sa[] = values;
		len = values.length;
		out.writeInt(len);
		for (int i = 0; i < len; i++) {
			out.writeUTF(getValue(i));
		}
	}

	@Override
	public int getClassVersion() {
		return VERSION;
	}

	@Override
	public String toString() {
		String s;
		StringBuffer sb;
		int i, len;

		sb = new StringBuffer();
		i = 0;
		len = values.length;
		if (len > 0) {
			// Example: entries a, b and c give "a,b,c"; an empty list gives an empty string.
			sb.append((String) getValue(i++));
			while (i < len) {
				sb.append(',');
				sb.append((String) getValue(i++));
			}
		}
		s = sb.toString();
		return s;
	}

	@Override
	public void fromString(String s) {
		DelimitedTokenizer st;
		String[] sa;
		int i, len;

		st = new DelimitedTokenizer(s, ",");
		len = st.countTokens();
		sa = new String[len];
		for (i = 0; i < len; i++) {
			sa[i] = (String) st.nextToken();
		}
		setValue(sa);
	}

}
