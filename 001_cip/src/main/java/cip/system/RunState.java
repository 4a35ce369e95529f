/*
 * Three run states whose ids come from the no-argument SequentialId constructor; toString names an
 * instance by comparing sequence ids, with Unknown State as fallback.
 */
package cip.system;

public final class RunState extends cip.pool.SequentialId{

	public static final RunState NORMAL = new RunState();
	public static final RunState PAUSE = new RunState();
	public static final RunState STOP = new RunState();

	private RunState() {
		super();
	}

	public String toString() {
		if (super.getSequenceId() == NORMAL.getSequenceId()) {
			return  "NORMAL";
		} else if (super.getSequenceId() == PAUSE.getSequenceId()) {
			return "PAUSE";
		} else if (super.getSequenceId() == STOP.getSequenceId()) {
			return "STOP";
		} else {
			return "Unknown State";
		}
	}
}
