/*
 * Application descriptor with an added display name, stored as given.
 */
package cip.mmgr;

import cip.app.AppDescriptor;
import cip.app.ContextSettings;
import cip.app.Variant;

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

	/** Sets where the invocations of this feature go (the holder of its resource), or null. */
	public void setSettings (ContextSettings settings)
	{
		setContext (settings);
	}

	/** Makes the key of this feature usable or not. */
	public void setActive (boolean active)
	{
		setEnabled (active);
	}

	/** Sets the key phase (down, up, long, repeat) that invokes this feature. */
	public void setVariant (Variant variant)
	{
		setInvocationFlags (getInvokeReason (variant));
	}
}
