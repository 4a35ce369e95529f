/*
 * Builds CTL menu nodes. Each node pairs a CtlLockItem with a SettingsContainer over a KeypadView
 * built from the widget history. The item is drawn as a GraphicTextItem.
 */
package cip.setg;

import cip.ui.view.FeatureList;
import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.app.AppEvent;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.GraphicTextItem;
import cip.ui.view.KeypadView;
import cip.ui.view.ViewFactory;

public final class CtlMenu extends ViewFactory {
    @Override
    protected String getDisplayName() {
        return "CtlMenu";
    }
    
    @Override
    public boolean accepts(Object data) {
        return true;
    }
    
    @Override
    public ComponentLink createLink(Object data, String label, ApplicationProxy widgetModel, AppEvent featureModel) {
        KeypadView widgetView = new KeypadView(widgetModel.getModel(),featureModel);
        // The container that wraps this binding is passed to the screen as its parent and also
        // used as the link's handler.
        ComponentBinding widgetManager = new ComponentBinding(widgetView);
        SettingsContainer handler = new SettingsContainer(widgetManager);
        
        // data must be an FeatureList, which becomes the screen's initial group until
        // propertyChanged replaces it.
        CtlLockItem screen = new CtlLockItem(displayName, (FeatureList)data, label, featureModel, handler);
        return new ComponentLink(screen, handler, new ComponentId(displayName), widgetModel);
    }
    
    @Override
    public ValueComponent createView(final DataProvider model, AppEvent featureModel) {
        return new GraphicTextItem(displayName, model, featureModel);
    }
}
