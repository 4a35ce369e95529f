/*
 * The volume slider: update shows it with a range and a value; hide takes it down again.
 */
package cip.mmgr;

import cip.app.AppDescriptor;

public class SliderFeature extends AppDescriptor
{
	private int minimum;
	private int maximum;
	private int level;

	public SliderFeature ()
	{
		super ("volume", true, 0, null);
		setVisible (false);
	}

	/** Shows the slider with the given range and value. */
	public void update (int minimum, int maximum, int value)
	{
		this.minimum = minimum;
		this.maximum = maximum;
		this.level = value;
		if (isVisible ())
			changed ();
		else
			setVisible (true);
	}

	public void hide ()
	{
		setVisible (false);
	}

	public int getMinimum ()
	{
		return minimum;
	}

	public int getMaximum ()
	{
		return maximum;
	}

	/** @return the value the slider shows */
	public int getValue ()
	{
		return level;
	}
}
