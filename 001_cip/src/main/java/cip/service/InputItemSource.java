/*
 * What the input screen edits for an input object: an input item's label and value (its default
 * value until one is entered), numeric or telephone keys for the N and T flags, hidden for P.
 */
package cip.service;

import cip.localization.KateProperty;
import cip.pool.StringValue2;
import cip.ui.view.AuthInputSource;
import cip.xsi.XmlInputItemElement;

final class InputItemSource implements AuthInputSource {
	private final XmlInputItemElement item;
	private final String value;

	InputItemSource(XmlInputItemElement item, String value) {
		this.item = item;
		this.value = value;
	}

	public String getName5() {
		return item.getDisplayName();
	}

	public String getText() {
		return value;
	}

	public StringValue2 getSource() {
		String flags = item.getInputFlags();
		if (flags.indexOf('N') != -1) {
			return KateProperty.NUMERIC;
		} else if (flags.indexOf('T') != -1) {
			return KateProperty.PHONE_MODE;
		}
		return KateProperty.DEFAULT;
	}

	public boolean isSecret() {
		return item.getInputFlags().indexOf('P') != -1;
	}
}
