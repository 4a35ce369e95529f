package lib.core.util.table;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table of named string attributes, as read from a JAD file or a JAR manifest.
 */
public class AttributeTable
{
	private final Hashtable table = new Hashtable();

	/** Stores an attribute; a later value of the same name replaces the earlier one. */
	public void put(String key, String value)
	{
		table.put(key, value);
	}

	/** @return the value of the attribute, or null if it is not in the table */
	public String get(String key)
	{
		return (String) table.get(key);
	}

	/** @return the attribute names */
	public Enumeration keys()
	{
		return table.keys();
	}
}
