package javax.microedition.media;

/**
 * An object that gives access to its Controls.
 */
public interface Controllable
{
	/** @return the control of that type (a class or interface name), or null */
	Control getControl(String controlType);

	Control[] getControls();
}
