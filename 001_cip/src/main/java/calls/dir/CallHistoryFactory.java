/*
 * Supplies the "INTERCOMHISTORY" call-history screen to the view framework. createLink wires a
 * keypad view into a push screen and hands both to a new CallHistoryList, whose property name
 * comes from the link key. createView gives plain item layouts.
 */
package calls.dir;

import cip.ui.view.ItemLayout;
import cip.ui.view.PushScreen;
import cip.ui.view.KeypadView;
import cip.ui.view.ViewFactory;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;

public final class CallHistoryFactory extends ViewFactory {
	@Override
	protected String getDisplayName() {
		return "INTERCOMHISTORY";
	}

	/**
	 * The key must be a String, since it is cast and passed on as the history property name; the
	 * factory's own displayName becomes the list's name and component id, while the displayName
	 * argument becomes its title.
	 */
	@Override
	public ComponentLink createLink(Object key, String displayName, ApplicationProxy parent_,
			AppEvent options) {
		KeypadView v = new KeypadView(parent_.getModel(), options);
		ComponentBinding c = new ComponentBinding(v);
		PushScreen cl = new PushScreen(c);
		CallHistoryList provider = new CallHistoryList(this.displayName, null, displayName,
				cl, (String) key, options);
		return new ComponentLink(provider, cl, new ComponentId(this.displayName),
				parent_);
	}

	@Override
	public ValueComponent createView(DataProvider parent, AppEvent options) {
		return new ItemLayout(this.displayName, parent, options);
	}
}
