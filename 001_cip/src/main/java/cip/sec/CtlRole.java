/*
 * Maps a CTL role number to display text: -1 gives INVALID, 0 gives SAST, and 1, 2, 3, 4, 7 and 21
 * give localized phrases, with 2 joining the phrases used for 1 and 3.
 */
package cip.sec;

import cip.localization.Phrases;

public class CtlRole {

	private int roleId = -1;

	final CtlInfoObject ctlInfo;

	CtlRole(CtlInfoObject ctlInfo, int roleId) {
		this.ctlInfo = ctlInfo;
		this.roleId = roleId;
	}

	int getRoleId() {
		return roleId;
	}

	public String toString() {
		String s = "";
		// Any other ID, such as 5, yields an empty string.
		switch (roleId) {
			case -1:
				s = "INVALID";
				break;
			case 0:
				s = "SAST";
				break;
			case 1:
				s = Phrases.getPhrase(777);
				break;
			case 2:
				s = Phrases.getPhrase(777) + " / " + Phrases.getPhrase(776);
				break;
			case 3:
				s = Phrases.getPhrase(776);
				break;
			case 4:
				s = Phrases.getPhrase(775);
				break;
			case 7:
				s = Phrases.getPhrase(1103);
				break;
            case 21:
                s = Phrases.getPhrase(1162);
                break;
		}
		return s;
	}
}
