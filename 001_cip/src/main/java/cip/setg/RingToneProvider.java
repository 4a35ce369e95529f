/*
 * Supplies the RING entry: it accepts any info object, builds a keypad-backed push screen session
 * around a RingSettingsScreen, and creates RingToneFeature items for the view.
 */
package cip.setg;

import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.app.AppEvent;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.KeypadView;
import cip.ui.view.PushScreen;
import cip.ui.view.ViewFactory;

public final class RingToneProvider extends ViewFactory {
	@Override
	protected String getDisplayName() {
		return "RING";
	}

	@Override
	public boolean accepts(Object info) {
		return true;
	}

	@Override
	public ComponentLink createLink(Object info, String serial, ApplicationProxy parent,
			AppEvent context) {
		KeypadView sink = new KeypadView(parent.getModel(), context);
		ComponentBinding clientSide = new ComponentBinding(sink);
		PushScreen screen = new PushScreen(clientSide);
		// info must be a RingToneParams even though accepts returns true for everything; the
		// channel count is passed before the sample rate.
		RingSettingsScreen req = new RingSettingsScreen(((RingToneParams)info).channelCount,
        ((RingToneParams) info).sampleRate, displayName, ((RingToneParams) info).ringToneName,
        screen, serial, context);
		return new ComponentLink(req, screen, new ComponentId(displayName), parent);
	}

	@Override
	public ValueComponent createView(DataProvider model, AppEvent context) {
		return new RingToneFeature(displayName, model, context);
	}
}
