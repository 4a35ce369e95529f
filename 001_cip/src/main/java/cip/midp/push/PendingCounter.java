package cip.midp.push;

/**
 * This interface specifies the callback functionality for the entry class.
 */

public interface PendingCounter {

	/**
	 * DatagramThread reads the result: 0 stops listening, 2 or 3 pauses 30 s, and any other value
	 * pauses 10 s.
	 */
	int filter(ConnectionEntry entry);
}
