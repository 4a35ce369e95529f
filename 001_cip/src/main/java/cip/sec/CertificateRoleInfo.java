/*
 * Pairs a CtlRole, built from the role number and the same CtlInfoObject, with a subject name and
 * a has-certificate flag; getRoleName and toString reuse CtlRole's display text.
 */
package cip.sec;

class CertificateRoleInfo {
	private CtlRole role;
	private boolean hasCert;
	private String subjectName;

	final CtlInfoObject ctlInfo;

	CertificateRoleInfo(CtlInfoObject ctlInfo, int roleNumber, String subjectName, boolean hasCert) {
		this.ctlInfo = ctlInfo;
		this.subjectName = subjectName;
		role = new CtlRole(ctlInfo, roleNumber);
		this.hasCert = hasCert;
	}

	String getRoleName() {
		return role.toString();
	}

	CtlRole getRole() {
		return role;
	}

	boolean hasCertificate() {
		return hasCert;
	}

	String getSubjectName() {
		return subjectName;
	}

	public String toString() {
		// Produces a line like Role: X subjectName: Y HasCert: true, with a trailing space.
		StringBuffer out = new StringBuffer();
        out.append("Role: " + role + " ");
        out.append("subjectName: " + subjectName + " ");
        out.append("HasCert: " + hasCert + " ");
		return out.toString();
	}
}
