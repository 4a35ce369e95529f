/*
 * Turns a pushed line status URI into a button update on the agent's BLF lines and reports
 * success.
 */
package cip.callagent;

import cip.app.LineState;
import cip.subscription.BlfStates;

class LineStatusListener implements cip.push.UriListener {
	final CallAgent agent;

	LineStatusListener(CallAgent callAgent) {
		this.agent = callAgent;
	}

	@Override
	public void handleUri(String uri, cip.push.PushRequest responder) {
		// Parsing splits on character 58, a colon: for "x:BLF 12:BUSY" start points at B, type is
		// BLF, the character after the type is skipped, line is 12 and status is BUSY.
		int start = uri.indexOf(58) + 1;
		String type = uri.substring(start, start + 3);
		// A non-numeric line number throws NumberFormatException before any update is made.
		int line = Integer.parseInt(uri.substring(start + 4, uri.lastIndexOf(58)));
		String status = uri.substring(uri.lastIndexOf(58) + 1);
		// An unmatched type or status leaves state null, and the button is still updated with it.
		LineState state = null;
		if (type.equals("BLF")) {
			if (status.equals("BUSY")) {
				state = BlfStates.BUSY;
			} else if (status.equals("UNKNOWN")) {
				state = BlfStates.UNKNOWN;
			} else if (status.equals("IDLE")) {
				state = BlfStates.IDLE;
			} else if (status.equals("ALERTING")) {
				state = BlfStates.SPARE;
			}
		} else if (type.equals("DCP")) {
			if (status.equals("BUSY")) {
				state = DcpState.BUSY;
			} else if (status.equals("IDLE")) {
				state = DcpState.IDLE;
			}
		}

		this.agent.blfLines.updateButton(line, line, type + line, 0, 0, state, 0, 0, 21);
		responder.addItemResult(uri, "Success", 0);
	}

	@Override
	public void handleUriWithPriority(String uri, int priority, cip.push.PushRequest responder) {
	}
}
