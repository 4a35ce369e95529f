package cip.comp;

/**
 * A list a scroll bar follows: the selected position, the number of entries, the first entry
 * shown and whether moving past the ends wraps around.
 */
public interface Scrollable
{
	int getPosition();

	int getCount();

	int getOffset();

	boolean isCyclic();
}
