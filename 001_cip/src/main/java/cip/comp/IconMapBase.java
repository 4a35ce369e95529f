package cip.comp;

import java.util.Hashtable;

import cip.pool.SequentialId;

/**
 * Table of indicator icons by state: an item whose feature is in a state that has an icon shows
 * that icon. Each application maps its states when it starts (mapIcons) and takes them away when
 * it stops (mapDefaults maps the same states to no icon). The table is shared by all maps.
 */
public abstract class IconMapBase
{
	private static final Hashtable icons = new Hashtable();

	/** Maps the states of this table to their icons. */
	protected abstract void mapIcons();

	/** Maps the same states to no icon. */
	protected abstract void mapDefaults();

	public void start()
	{
		mapIcons();
	}

	public void stop()
	{
		mapDefaults();
	}

	/** The state code a key stands for: the id of a named state, or the value of a number. */
	public static int codeOf(Object key)
	{
		if (key instanceof SequentialId)
			return ((SequentialId) key).getSequenceId();
		if (key instanceof Number)
			return ((Number) key).intValue();
		return key == null ? 0 : key.hashCode();
	}

	protected final void map(Object key, Object icon)
	{
		if (icon == null)
			icons.remove(new Integer(codeOf(key)));
		else
			icons.put(new Integer(codeOf(key)), icon);
	}

	protected final void map(Object key)
	{
		map(key, null);
	}

	/** The icon of a state code, or null. */
	public static Object lookup(int code)
	{
		return icons.get(new Integer(code));
	}
}
