package cip.system;

/**
 * Families are equal exactly when their ids are equal, and hashCode is the id, so separate
 * instances with the same id act as the same hash key.
 */
public abstract class MessageFamily {

	/**
	 * The message family's unique id.
	 */	
	public abstract short getId();

	/**
	 * Create an endpoint of this family for the given sink.
	 * @param listener
	 */
	public abstract SinkEndpoint createEndpoint(MessageSink listener);

	/**
	 * @see Object#hashCode()
	 * @see #equals
	 */
	public final int hashCode() { return (int)getId(); }
 
	/**
	 * Compare two family objects for equality based on their id value.
	 * 
	 * @see #hashCode
	 * @param o Object the other message family to compare.
	 */
	public final boolean equals(Object o) {
		if (o != null && 
			o instanceof MessageFamily) {
				MessageFamily other =  (MessageFamily)o;
				return getId() == other.getId();
		}
       return false;
	}

}
