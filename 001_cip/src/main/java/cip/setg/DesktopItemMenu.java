/*
 * Supplies only views for desktop items: createNode always returns null, and createView draws each
 * model as an InfoFieldControl.
 */
package cip.setg;

import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.app.AppEvent;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.InfoFieldControl;
import cip.ui.view.ViewFactory;

/**
* Desktop item views; no node is created for them.
*/
public final class DesktopItemMenu extends ViewFactory {

    @Override
    protected String getDisplayName() {
        return "DESKTOPITEM";
    }

    @Override
    public ComponentLink createLink(Object data, String label, ApplicationProxy widgetModel, AppEvent featureModel) {
        // Callers get null for every node request.
        return null;
    }
    
    @Override
    public ValueComponent createView(final DataProvider model, AppEvent featureModel) {
        return new InfoFieldControl(displayName, model, featureModel);
    }
}
