/*
 * Builds graphic menu items. Each item pairs a list entry under its parent group with a popup
 * screen that shows an ImagePreview, and its view is a GraphicMenuWidget. getDisplayName returns a
 * fixed name.
 */
package cip.ui.view;

import cip.app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;

public class GraphicMenuFactory extends ViewFactory {
    
    public GraphicMenuFactory () {

    }

    @Override
    protected String getDisplayName() {
        return "GRAPHICMENUITEM";
    }

    @Override
    public ComponentLink createLink(Object parent, String category, ApplicationProxy spec, 
    		AppEvent item) {
        DataProvider source = spec.getModel();
        ImagePreview imageView = new ImagePreview(source, item);
        ComponentBinding holder = new ComponentBinding(imageView);
        PushScreen popup = new PushScreen(holder);
        ListScreen menuItem = new ListScreen(displayName, (FeatureList)parent, category, popup, item);
        return new ComponentLink(menuItem, popup, new ComponentId(displayName), spec);
    }

    @Override
    public ValueComponent createView(DataProvider source, AppEvent item) {
		return new GraphicMenuWidget(displayName, source, item);
    }
}
