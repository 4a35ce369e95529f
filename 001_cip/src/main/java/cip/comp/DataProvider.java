package cip.comp;

/**
 * Supplies the initial value. ValueComponent calls it once, in its constructor.
 */
public interface DataProvider
{
	Object provideData();
}
