/*
 * Immutable snapshot of a component's reset state, run state, DHCP option and an int code, with
 * predicates that test the reset and run states by reference against the shared ResetState and
 * RunState constants.
 */
package cip.system;

public final class ComponentStatus{

	public final ResetState resetState;
	public final RunState runState;
	public final DhcpOption dhcpOption;
	public final int code;

	/**
	 * Package-private, so only code in cip.system can build a snapshot; no argument is checked,
	 * and a null resetState or runState makes every predicate return false.
	 */
	ComponentStatus(ResetState resetState, RunState runState, DhcpOption dhcpOption, int code) {
		this.resetState = resetState;
		this.runState = runState;
		this.dhcpOption = dhcpOption;
		this.code = code;
	}

	public boolean isFactoryResetPending() {
		return resetState == ResetState.FACTORY_RESET_PENDING;
	}

	public boolean isFactoryResetRequested() {
		return resetState == ResetState.FACTORY_RESET_REQUEST;
	}

	public boolean isHardResetRequested() {
		return resetState == ResetState.HARD_RESET_REQUESTED;
	}

	public boolean isSoftResetPending() {
		return resetState == ResetState.SOFT_RESET_PENDING;
	}

	public boolean isDualStackResetRequested() {
		return resetState == ResetState.DUAL_STACK_RESET_REQUEST;
	}

	public boolean isDualStackResetPending() {
		return resetState == ResetState.DUAL_STACK_RESET_PENDING;
	}

	/**
	 * True for the six request states only; NO_RESET and every pending state give false.
	 */
	public boolean isAnyResetRequested() {
		return (resetState == ResetState.HARD_RESET_REQUESTED) ||
			(resetState == ResetState.SOFT_RESET_REQUESTED) ||
			(resetState == ResetState.RE_DHCP_REQUEST) ||
			(resetState == ResetState.FACTORY_RESET_REQUEST) ||
			(resetState == ResetState.LOAD_UPDATE_RESET_REQUEST) ||
			(resetState == ResetState.DUAL_STACK_RESET_REQUEST);
	}

	public boolean isPaused() {
		return runState == RunState.PAUSE;
	}

	public boolean isStopped() {
		return runState == RunState.STOP;
	}

	public boolean isReDhcpPending() {
		return resetState == ResetState.RE_DHCP_PENDING;
	}

}
