/*
 * Push service contract: queue a task, or record one item's result for a pending request; family
 * tags these calls as queued messages.
 */
package cip.push;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface PushListener extends SystemListener {
	public static final MessageFamily family = new PushServiceFamily();
	public void enqueue(PushTask newGroup);
	public void addResult(PushRequest pp, String key, int code, String value);
}
