/*
 * Writes the call line info XML element: device, network and status info first, then the line info
 * stored in lineInfos, if any.
 */
package cip.callagent;

class CallLineInfoXml extends cip.xml.XmlElementWriter {
	final CallAgent agent;

	CallLineInfoXml(CallAgent callAgent) {
		this.agent = callAgent;
	}

	@Override
	protected final void writeLines(cip.io.XmlOutput xmlWriter, int size) {
		(new cip.webdiag.DeviceInfoXml()).toXml(xmlWriter);
		(new cip.webdiag.NetworkInfoXml()).toXml(xmlWriter);
		(new cip.webdiag.StatusInfoXml()).toXml(xmlWriter);
		// size serves as the lookup key into lineInfos; a missing entry writes nothing more.
		CallLineInfo lineInfo = (CallLineInfo) this.agent.lineInfos.get(size);
		if (lineInfo != null) {
			lineInfo.toXml(xmlWriter);
		}

	}

	@Override
	protected final void writeTag(cip.io.XmlOutput xmlWriter) {
		xmlWriter.startTag("CiscoIPPhoneCallLineInfo");
	}
}
