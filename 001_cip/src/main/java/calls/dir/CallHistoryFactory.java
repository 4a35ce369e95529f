package calls.dir;

import cip.comp.CallHistoryLoggerBase;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ComponentOptions;
import cip.comp.ComponentParent;
import cip.comp.ValueComponent;
import cip.ui.view.CallAgentData;
import cip.ui.view.CallAgentUtil;
import cip.ui.view.CallGroup;
import cip.ui.view.ViewBase;

/**
 * Builds the call history list view for type INTERCOMHISTORY.
 */
public final class CallHistoryFactory extends CallAgentData {
	@Override
	protected String getTypeName() {
		return "INTERCOMHISTORY";
	}

	@Override
	public ComponentLink createComponent(Object key, String name, CallHistoryLoggerBase parent_,
			ComponentOptions options) {
		ViewBase v = new ViewBase(parent_.getComponentParent(), options);
		ComponentBinding c = new ComponentBinding(v);
		CallGroup cl = new CallGroup(c);
		// key is cast to String and names the history property; it passes to CallHistoryList's
		// property parameter and options to its openingEvent.
		CallHistoryList provider = new CallHistoryList(this.componentName, null, name,
				cl, (String) key, options);
		return new ComponentLink(provider, cl, new ComponentId(this.componentName),
				parent_);
	}

	@Override
	public ValueComponent createHandler(ComponentParent parent, ComponentOptions options) {
		return new CallAgentUtil(this.componentName, parent, options);
	}
}
