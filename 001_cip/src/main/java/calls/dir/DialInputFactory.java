package calls.dir;

import cip.comp.CallHistoryLoggerBase;
import cip.comp.ComponentContext;
import cip.comp.ComponentLink;
import cip.comp.ComponentOptions;
import cip.comp.ValueComponent;
import cip.ui.view.CallAgentData;
import cip.ui.view.DialInputData;

public final class DialInputFactory extends CallAgentData {
    @Override
    protected String getTypeName() {
        return "DIALINPUT";
    }

    @Override
    public ComponentLink createLink(Object param, String fullName, CallHistoryLoggerBase proxy, ComponentOptions options) {
        // This type has no screen link; callers always get null.
        return null;
    }

    @Override
    public ValueComponent createComponent(ComponentContext context, ComponentOptions options) {
        // options data must be a DialInputData, whose fields feed the input item.
        DialInputData param = (DialInputData) options.getData();
        ValueComponent view = new DialInputItem(typeName, param.label, context, options, param.value, param.valueHolder, param.hint, param.masked, param.mode);
        return view;
    }
}
