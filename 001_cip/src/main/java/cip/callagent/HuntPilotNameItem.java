package cip.callagent;

/**
 * XML field written as HuntPilotName; its value is the owner line's agent detail name, the same
 * text toString returns.
 */
final class HuntPilotNameItem extends cip.xml.XmlField {
	final CallLine owner;

	HuntPilotNameItem(CallLine owner) {
		this.owner = owner;
	}

	@Override
	public final String toString() {
		return owner.agentInfo.getDetails().name;
	}

	@Override
	protected final void writeValue(cip.io.XmlWriter xmlWriter) {
		xmlWriter.write(toString());
	}

	@Override
	protected final void writeName(cip.io.XmlWriter xmlWriter) {
		xmlWriter.write("HuntPilotName");
	}
}
