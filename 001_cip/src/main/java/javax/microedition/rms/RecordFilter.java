package javax.microedition.rms;

/**
 * Defines a filter which examines a record to see if it matches.
 */
public interface RecordFilter
{
	/**
	 * @param candidate the record to examine
	 * @return true if the record fits the filter's criteria
	 */
	boolean matches(byte[] candidate);
}
