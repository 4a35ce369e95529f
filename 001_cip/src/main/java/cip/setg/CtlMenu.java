/*
 * Builds CTL menu nodes. Each node pairs a CtlLockItem with a SettingsContainer over a KeypadView
 * built from the widget history. The item is drawn as a GraphicTextItem.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.comp.CallHistoryLoggerBase;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ComponentModel;
import cip.comp.ValueComponent;
import cip.ui.view.GraphicTextItem;
import cip.ui.view.ItemGroup;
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
    public ComponentLink createNode(Object data, String label, CallHistoryLoggerBase widgetModel, AppEvent featureModel) {
        KeypadView widgetView = new KeypadView(widgetModel.getHistory(),featureModel);
        // The container that wraps this binding is passed to the screen as its parent and also
        // used as the link's handler.
        ComponentBinding widgetManager = new ComponentBinding(widgetView);
        SettingsContainer handler = new SettingsContainer(widgetManager);
        
        // data must be an ItemGroup, which becomes the screen's initial group until
        // propertyChanged replaces it.
        CtlLockItem screen = new CtlLockItem(displayName, (ItemGroup)data, label, featureModel, handler);
        return new ComponentLink(screen, handler, new ComponentId(displayName), widgetModel);
    }
    
    @Override
    public ValueComponent createView(final ComponentModel model, AppEvent featureModel) {
        return new GraphicTextItem(displayName, model, featureModel);
    }
}
