/*
 * Builds desktop nodes from DesktopEntry data. Each node pairs a DesktopListScreen with a
 * RestrictedMenuItem over a KeypadView created with an extra argument of 2. The entry's enabled
 * flag decides how the handler treats keypad keys. Views are drawn as ItemLayout.
 */
package cip.setg;

import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.app.AppEvent;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.ItemLayout;
import cip.ui.view.KeypadView;
import cip.ui.view.ViewFactory;

/**
* Desktop menu, using a restricted navigation handler.
*/
public final class DesktopMenu extends ViewFactory {

    @Override
    protected String getDisplayName() {
        return "DESKTOP";
    }

    @Override
    public ComponentLink createLink(Object data, String label, ApplicationProxy widgetModel, AppEvent featureModel) {
        final KeypadView displayView = new KeypadView(widgetModel.getModel(),featureModel,2);
        ComponentBinding navManager = new ComponentBinding(displayView);
        // enabled is passed as the restrict flag, so an enabled entry gets the container's default
        // key handling.
        final RestrictedMenuItem handler = new RestrictedMenuItem(navManager, ((DesktopEntry) data).enabled);
        // The same handler goes to the screen and to the link.
        DesktopListScreen supportItem = new DesktopListScreen(displayName, ((DesktopEntry)data).text, ((DesktopEntry)data).path, handler, label, featureModel);
        return new ComponentLink(supportItem, handler, new ComponentId(displayName), widgetModel);
    }

    @Override
    public ValueComponent createView(final DataProvider model, AppEvent featureModel) {
        return new ItemLayout(displayName, model, featureModel);
    }
}
