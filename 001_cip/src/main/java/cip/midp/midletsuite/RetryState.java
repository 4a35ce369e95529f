/*
 * Holds the retry window in milliseconds (start, end and current delay), guarded by its own
 * monitor; toString shows whole minutes.
 */
package cip.midp.midletsuite;

final class RetryState {

	long start, end, delay;
	final RetryInstallerThread owner;

	RetryState(RetryInstallerThread owner) {
		this.owner = owner;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("start:" + (start / 60000) + " end:" + (end / 60000) + " delay:" + (delay / 60000));
		return buf.toString();
	}
}
