package cip.push;

// COMMENTARY : A PushTask represents one request to push a set of
// Uri. Contains a message, a push response object, a push listener
// and a code
public class PushTask {

	private PushMessage message;
	private PushResponse response;

	private ResponseCallback callback;
	private int state;
	private int code;

	/**
	 * A new task starts at state 0 and code 6. Every PushRequest finish then sets state 3, even
	 * after respondWith has set its own state.
	 */
	public PushTask(PushMessage m, PushResponse r, ResponseCallback c) {
		message = m;
		response = r;
		callback = c;
		code = 6;
		state = 0;
	}

	public int getCode() {
		return code;
	}

	public int getState() {
		return state;
	}

	public PushMessage getMessage() {
		return message;
	}

	public PushResponse getResponse() {
		return response;
	}

	public ResponseCallback getCallback() {
		return callback;
	}

	public void setState(int t) {
		state = t;
	}

	public void setCode(int i) {
		code = i;
	}

}
