/*
 * Factory under the same RING display name that creates only view items; createSession always
 * returns null, so no session screen is ever built.
 */
package cip.setg;

import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.app.AppEvent;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.ViewFactory;

public final class RingToneStubProvider extends ViewFactory {
	@Override
	protected String getDisplayName() {
		return "RING";
	}

	@Override
	public ComponentLink createLink(Object info, String serial, ApplicationProxy parent,
			AppEvent context) {
		return null;
	}

	@Override
	public ValueComponent createView(DataProvider model, AppEvent context) {
		return new RingToneStubFeature(displayName, model, context);
	}
}
