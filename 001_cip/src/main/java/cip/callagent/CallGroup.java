/*
 * Defines three fixed call groups as SequentialId values, each id placed in the top byte, so
 * USER's 0x18 << 24 gives 0x18000000.
 */
package cip.callagent;

import cip.pool.SequentialId;

/** Call group identifiers. **/
final class CallGroup extends SequentialId {

	/** user call group **/
	public final static CallGroup USER = new CallGroup ("USER", 0x18 << 24);
	/** selected call group **/
	public final static CallGroup SELECTED = new CallGroup ("SELECTED", 0x10 << 24);
	/** unspecified call group **/
	public final static CallGroup UNSPECIFIED = new CallGroup ("UNSPECIFIED", 0x08 << 24);

	private final String label;

	private CallGroup (String label, int id){
		super (id);
		this.label = label;
	}

	@Override
	public String toString (){
		return ("CALL GROUP - " + label);
	}

	/**
	 * Package-private read of the sequence id kept by SequentialId.
	 */
	int getId (){
		return (getSequenceId ());
	}
}
