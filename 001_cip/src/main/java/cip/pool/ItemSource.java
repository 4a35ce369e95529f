package cip.pool;

/**
 * This interface defines the methods used by data source providers that need to allow access to
 * their data by a cursor.
 */

public interface ItemSource {

	/**
	 * Flush any data in the source store.
	 */
	public void flush();
	
	/**
	 * Returns true if the store is empty and false otherwise.
	 * @return true if empty.
	 */
	public boolean isEmpty();
	
	/**
	 * Return a cursor that can be used to read items contained in the source.
	 * @return a cursor for reading items from the source
	 */
	public Recyclable getCursor();
	
	/**
	 * Return the current number of items contained in the source.
	 * @return the current number of items contained in the source
	 */
	public int size();
	
	/**
	 * Return a new array containing all the elements that the source contains at this moment.
	 * @return a new array containing all the elements contained in the source
	 */
	public Object[] toArray();
	
}
