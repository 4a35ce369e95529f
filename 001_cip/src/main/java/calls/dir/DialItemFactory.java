/*
 * Builds dial item components. createLink makes an edit dialog bound to the proxy, wraps it in a
 * PushScreen, and pairs it with a DialFeatureScreen seeded with the entry's dial string inside one
 * ComponentLink. createView makes a DialItemView row.
 */
package calls.dir;

import cip.ui.view.PushScreen;
import cip.ui.view.ViewFactory;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;

public final class DialItemFactory extends ViewFactory {
    @Override
    protected String getDisplayName() {
        return "DIALITEM";
    }

    @Override
    public ComponentLink createLink(Object param, String fullName, ApplicationProxy proxy, AppEvent options) {
        DataProvider context = proxy.getModel();
        EditDialog edit = new EditDialog(context, options, 0);
        edit.setDialContext(proxy);
        PushScreen settings = new PushScreen(new ComponentBinding(edit));
        // param must be a DialEntry; its dial string seeds the feature screen.
        DialFeatureScreen screen = new DialFeatureScreen(displayName, fullName, settings, ((DialEntry) param).dialString, options);
        return new ComponentLink(screen, settings, new ComponentId(displayName), proxy);
    }

    @Override
    public ValueComponent createView(DataProvider context, AppEvent options) {
        // Feedback is shown for every entry except one whose callContext is -1.
        boolean showFeedback = ((DialEntry) options.getData()).callContext != -1;
        ValueComponent view = new DialItemView(displayName, context, options, showFeedback);
        view.setView(options);
        return view;
    }

    public boolean isShared() {
        return true;
    }

}
