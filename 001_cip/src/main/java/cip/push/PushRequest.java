package cip.push;

import cip.logger.LogLevel;
import cip.xml.XmlObject;
import cip.xml.XmlPacket;

/**
 * A PushRequest is used to specify how push request results are processed and
 * stored.
 */
public class PushRequest {

	private PushTask task;
	private boolean done = false;
	private int itemCount;
	private int completed = 0;

	/**
	 * n is the number of item results expected. finish runs once that many have been added.
	 */
	public PushRequest(PushTask t, int n) {
		task = t;
		itemCount = n;
		done = false;
	}

	public boolean isAllowed() {
		return task.getMessage().isDone();
	}

	public boolean isDone() {
		return done;
	}

	/**
	 * Removes the request from the pending list first, so a later timer does not fill it. Then it
	 * notifies the callback. Callers set the task state before calling it.
	 */
	private void finish() {
		PushService.removePending(this);
		if (task.getCallback() != null) {
			// Inform to listener completion.
			task.getCallback().onResponse(task);
		}
		done = true;
	}

	public void respondXml(XmlObject xml) {
		respondXmlWithStatus(xml, 0);
	}

	public void respondXmlWithStatus(XmlObject xml, int status) {
		task.getResponse().setXmlResponse(xml);
		task.setCode(status);
		task.setState(3);
		finish();
	}

	public void respondWith(XmlPacket body, int state, int code) {
		task.getResponse().setBody(body);
		task.setCode(code);
		task.setState(state);
		finish();
	}

	// Enough name/value pairs received
	public void addItemResult(String item, String status, int code) {
		// Items get consecutive indexes from 0. For example, with n = 3, the third result (index
		// 2) completes the request.
		task.getResponse().addItem(completed++, item, status, String.valueOf(code));
		if (completed >= itemCount) {
			task.setState(3);
			finish();
		}
	}

	// COMMENTARY: This will be called when a timer expires. Fills up the rest
	// of name/values with TimeOut error message
	protected void timeoutPending() {
		// Each missing item is added with code 5. The last one reaches itemCount and finishes the
		// request.
		for (int i = completed; i < itemCount; i++) {
			if (PushLog.isEnabled(LogLevel.DEBUG)) {
				PushLog.console.debug(getClass().getName(), "?",
                    "Timed out: " + i);
			}
			addItemResult("URI: " + i, " Timed out", 5);
		}
	}

}
