/*
 * Builds call agent list nodes for any data it is offered. Each node wraps a CcmListItem selected
 * by the integer in data and pairs it with a SettingsContainer over a ComponentBinding that has no
 * view. The item is drawn as a GraphicTextItem.
 */
package cip.setg;

import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.app.AppEvent;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.GraphicTextItem;
import cip.ui.view.ViewFactory;

public final class CallAgentMenu extends ViewFactory {

    @Override
    protected String getDisplayName() {
        return "CALLAGENT";
    }

    @Override
    public boolean accepts(Object data) {
        return true;
    }

    @Override
    public ComponentLink createLink(Object data, String label, ApplicationProxy widgetModel, AppEvent featureModel) {
        ComponentBinding navManager = new ComponentBinding();
        // data is unboxed to an int index, so null throws NullPointerException and a non-Integer
        // throws ClassCastException.
        CcmListItem item = new CcmListItem(displayName, (Integer)data, label, featureModel);
        return new ComponentLink(item, new SettingsContainer(navManager), new ComponentId(displayName), widgetModel);
    }

    @Override
    public ValueComponent createView(final DataProvider model, AppEvent featureModel) {
        return new GraphicTextItem(displayName, model, featureModel);
    }
}
