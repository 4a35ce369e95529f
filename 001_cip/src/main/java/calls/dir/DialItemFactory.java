package calls.dir;

import cip.comp.CallHistoryLoggerBase;
import cip.comp.ComponentBinding;
import cip.comp.ComponentContext;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ComponentOptions;
import cip.comp.ValueComponent;
import cip.ui.view.CallAgentData;
import cip.setg.ComponentSettings;

/**
 * Creates the DIALITEM screen link and list component. Instances are shared.
 */
public final class DialItemFactory extends CallAgentData {
    @Override
    protected String getTypeName() {
        return "DIALITEM";
    }

    @Override
    public ComponentLink createLink(Object param, String fullName, CallHistoryLoggerBase proxy, ComponentOptions options) {
        ComponentContext context = proxy.getContext();
        EditDialog edit = new EditDialog(context, options, 0);
        edit.setDialContext(proxy);
        ComponentSettings settings = new ComponentSettings(new ComponentBinding(edit));
        // param must be a DialEntry; its dialString seeds the screen.
        DialFeatureScreen screen = new DialFeatureScreen(typeName, fullName, settings, ((DialEntry) param).dialString, options);
        return new ComponentLink(screen, settings, new ComponentId(typeName), proxy);
    }

    @Override
    public ValueComponent createComponent(ComponentContext context, ComponentOptions options) {
        // A feedbackMode of -1 hides feedback. CallHistoryView sets it to the item's position,
        // which is never negative.
        boolean showFeedback = ((DialEntry) options.getData()).feedbackMode != -1;
        ValueComponent view = new DialItemView(typeName, context, options, showFeedback);
        view.setOptions(options);
        return view;
    }

    @Override
    public boolean isShared() {
        return true;
    }

}
