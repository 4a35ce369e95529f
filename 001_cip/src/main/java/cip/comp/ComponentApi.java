package cip.comp;

/**
 * What other components see of a link: the binding that carries its displayed component.
 */
public interface ComponentApi
{
	ComponentBinding getOutput();
}
