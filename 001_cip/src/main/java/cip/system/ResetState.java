/*
 * Thirteen reset-state constants with distinct ids 0 through 12, covering no reset plus request
 * and pending stages for hard, soft, load-update, re-DHCP, factory and dual-stack resets.
 * ComponentStatus tests them by reference while toString matches by sequence id, and the private
 * constructor keeps these the only instances.
 */
package cip.system;

public final class ResetState extends cip.pool.SequentialId{

	public static final ResetState NO_RESET = new ResetState(0);
	public static final ResetState HARD_RESET_REQUESTED = new ResetState(1);
	public static final ResetState SOFT_RESET_REQUESTED = new ResetState(2);
	public static final ResetState LOAD_UPDATE_RESET_REQUEST = new ResetState(3);
	public static final ResetState HARD_RESET_PENDING = new ResetState(4);
	public static final ResetState SOFT_RESET_PENDING = new ResetState(5);	
	public static final ResetState RE_DHCP_REQUEST = new ResetState(6);
	public static final ResetState RE_DHCP_PENDING = new ResetState(7);
	public static final ResetState FACTORY_RESET_REQUEST = new ResetState(8);	
	public static final ResetState FACTORY_RESET_PENDING = new ResetState(9);
	public static final ResetState LOAD_UPDATE_RESET_PENDING = new ResetState(10);
    /**
     * The dual-stack pair continues the numbering at 11 and 12; a new state needs a fresh id here
     * and its own branch in toString.
     */
    public static final ResetState DUAL_STACK_RESET_REQUEST = new ResetState(11);
    public static final ResetState DUAL_STACK_RESET_PENDING = new ResetState(12);

	private ResetState(int id) {
		super(id);
	}
	/**
	 * The branches are ordered differently from the declarations, for instance
	 * LOAD_UPDATE_RESET_REQUEST is tested near the end; an instance whose sequence id matches none
	 * of the constants gives Unknown State.
	 */
	public String toString() {
		if (super.getSequenceId() == NO_RESET.getSequenceId()) {
			return "NO_RESET";
		} else if (super.getSequenceId() == HARD_RESET_REQUESTED.getSequenceId()) {
			return "HARD_RESET_REQUESTED";
		} else if (super.getSequenceId() == SOFT_RESET_REQUESTED.getSequenceId()) {
			return "SOFT_RESET_REQUESTED";
		} else if (super.getSequenceId() == HARD_RESET_PENDING.getSequenceId()) {
			return "HARD_RESET_PENDING";
		} else if (super.getSequenceId() == SOFT_RESET_PENDING.getSequenceId()) {
			return "SOFT_RESET_PENDING";
		} else if (super.getSequenceId() == RE_DHCP_REQUEST.getSequenceId()) {
			return "RE_DHCP_REQUEST";
		} else if (super.getSequenceId() == RE_DHCP_PENDING.getSequenceId()) {
			return "RE_DHCP_PENDING";
		}	else if (super.getSequenceId() == FACTORY_RESET_REQUEST.getSequenceId()) {
			return "FACTORY_RESET_REQUEST";
		}	else if (super.getSequenceId() == FACTORY_RESET_PENDING.getSequenceId()) {
			return "FACTORY_RESET_PENDING";
		} else if (super.getSequenceId() == LOAD_UPDATE_RESET_PENDING.getSequenceId()) {
			return "LOAD_UPDATE_RESET_PENDING";
		} else if (super.getSequenceId() == LOAD_UPDATE_RESET_REQUEST.getSequenceId()) {
			return "LOAD_UPDATE_RESET_REQUEST";
        } else if (super.getSequenceId() == DUAL_STACK_RESET_REQUEST.getSequenceId()) {
			return "DUAL_STACK_RESET_REQUEST";
        } else if (super.getSequenceId() == DUAL_STACK_RESET_PENDING.getSequenceId()) {
			return "DUAL_STACK_RESET_PENDING";
		} else {
			return "Unknown State";
		}
	}
}
