/*
 * Factory under the same RING display name that creates only view items; createSession always
 * returns null, so no session screen is ever built.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.comp.ComponentLink;
import cip.comp.ComponentModel;
import cip.comp.ComponentParent;
import cip.comp.ValueComponent;
import cip.ui.view.ViewFactory;

public final class RingToneStubProvider extends ViewFactory {
	@Override
	protected String getDisplayName() {
		return "RING";
	}

	@Override
	public ComponentLink createSession(Object info, String serial, ComponentParent parent,
			AppEvent context) {
		return null;
	}

	@Override
	public ValueComponent createView(ComponentModel model, AppEvent context) {
		return new RingToneStubFeature(displayName, model, context);
	}
}
