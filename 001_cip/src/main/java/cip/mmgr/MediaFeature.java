/*
 * Application descriptor with an added display name, stored as given.
 */
package cip.mmgr;

import cip.app.AppDescriptor;

public class MediaFeature extends AppDescriptor
{
	/**
	 * A human-readable name for this feature.
	 */
	public final String name;

	/**
	 * Constructor.
	 */
	public MediaFeature (String id, boolean state, int type,
			int value, Object data, String name)
	{
		// This constructor passes type before state to the superclass; the other passes state
		// before type.
		super (id, type, state, value, data);
		this.name = name;
	}

	/**
	 * Constructor.
	 */
	public MediaFeature (String id, boolean state, int type, Object data,
			String name)
	{
		super (id, state, type, data);
		this.name = name;
	}
}
