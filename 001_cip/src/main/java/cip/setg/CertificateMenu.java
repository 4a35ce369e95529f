/*
 * Builds certificate name entry nodes. Each node pairs a CertificateItem with a SettingsContainer
 * over a MenuScreen built from the widget history. The item is drawn as a GraphicTextItem.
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
import cip.ui.view.MenuScreen;
import cip.ui.view.ViewFactory;

public final class CertificateMenu extends ViewFactory {
    
    @Override
    protected String getDisplayName() {
        return "CERTITEM";
    }
    
    @Override
    public boolean accepts(Object data) {
        return true;
    }
    
    @Override
    public ComponentLink createLink(Object data, String label, ApplicationProxy widgetModel, AppEvent featureModel) {
        ComponentBinding navManager = new ComponentBinding(new MenuScreen(widgetModel.getModel(), featureModel));
        // The same handler serves as the item's sink and as the link's handler, so requests the
        // item creates call back into the container that owns it.
        SettingsContainer handler = new SettingsContainer(navManager);
        
        // data must be an ItemData; its name and defaultValue become the item's long name and
        // default group.
        CertificateItem item = new CertificateItem(displayName, ((ItemData)data).name, ((ItemData)data).defaultValue, label, featureModel, handler);
        return new ComponentLink(item, handler, new ComponentId(displayName), widgetModel);
    }
    
    @Override
    public ValueComponent createView(final DataProvider model, AppEvent featureModel) {
        return new GraphicTextItem(displayName, model, featureModel);
    }
}
