/*
 * The stored setting whether the headset is used with wideband audio; off until the user turns it
 * on.
 */
package cip.mmgr;

import cip.props.BooleanProperty;

public class WidebandHeadsetProperty extends BooleanProperty
{
	public WidebandHeadsetProperty ()
	{
		super (false);
	}
}
