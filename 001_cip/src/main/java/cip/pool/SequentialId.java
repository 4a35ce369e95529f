/*
 * Identifies instances by an int, drawn from a shared counter or supplied by the caller.
 */
package cip.pool;

/**
 * A unique identifier that uses a sequence number.
 */
public class SequentialId extends Identifiable {
	private int sequenceId;
	private static int nextId = 0;
	
	public SequentialId() {
		// Locking the class keeps concurrent constructors from getting equal ids.
		synchronized (SequentialId.class) {
		  sequenceId = ++SequentialId.nextId;
		}
	}


	public SequentialId(int initialId){
		sequenceId = initialId;	  
	}
	
	public int getSequenceId() {
		return sequenceId;
	}
	
	public String toString() {
		return String.valueOf(sequenceId);
	}
}
