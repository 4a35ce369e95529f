package util.text.parse.descriptor;

import java.util.Vector;

/**
 * Splits a descriptor attribute value such as "name, icon, class" into its comma-separated
 * fields, each with the surrounding white space removed. Empty fields are kept as "".
 */
public final class DescriptorSplitter
{
	private DescriptorSplitter()
	{
	}

	/** @return the fields of the value, in order */
	public static Vector split(String value)
	{
		Vector tokens = new Vector();
		int start = 0;
		for(int comma; (comma = value.indexOf(',', start)) >= 0; start = comma + 1)
			tokens.addElement(value.substring(start, comma).trim());
		tokens.addElement(value.substring(start).trim());
		return tokens;
	}
}
