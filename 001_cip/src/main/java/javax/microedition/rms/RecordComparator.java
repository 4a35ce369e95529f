package javax.microedition.rms;

/**
 * Compares two records to see if they match or what their relative sort order is.
 */
public interface RecordComparator
{
	/** rec1 and rec2 are the same in terms of the search or sort order. */
	public static final int EQUIVALENT = 0;

	/** rec1 follows rec2 in terms of the search or sort order. */
	public static final int FOLLOWS = 1;

	/** rec1 precedes rec2 in terms of the search or sort order. */
	public static final int PRECEDES = -1;

	/**
	 * @return EQUIVALENT, FOLLOWS or PRECEDES
	 */
	int compare(byte[] rec1, byte[] rec2);
}
