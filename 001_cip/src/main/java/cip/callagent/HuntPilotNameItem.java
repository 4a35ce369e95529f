/*
 * Writes a HuntPilotName element whose content is the name of the owner item's tertiary address,
 * which toString also returns.
 */
package cip.callagent;

final class HuntPilotNameItem extends cip.xml.XmlElementWriter {
	final CallAgent owner;

	HuntPilotNameItem(CallAgent owner) {
		this.owner = owner;
	}

	@Override
	public final String toString() {
		return owner.item.getTertiaryAddress().name;
	}

	@Override
	protected final void writeContent(cip.io.XmlOutput xmlWriter) {
		xmlWriter.write(toString());
	}

	@Override
	protected final void writeTag(cip.io.XmlOutput xmlWriter) {
		xmlWriter.startTag("HuntPilotName");
	}
}
