/*
 * Builds graphic menu items. Each item pairs a list entry under its parent group with a popup
 * screen that shows an ImagePreview, and its view is a GraphicMenuWidget. getDisplayName returns a
 * fixed name.
 */
package cip.ui.view;

import cip.comp.ComponentBinding;
import cip.comp.ComponentContext;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ComponentSource;
import cip.comp.ComponentSpec;
import cip.comp.ValueComponent;

public class GraphicMenuFactory extends ViewFactory {
    
    public GraphicMenuFactory () {

    }

    @Override
    protected String getDisplayName() {
        return "GRAPHICMENUITEM";
    }

    @Override
    public ComponentLink createItem(Object parent, String category, ComponentSpec spec, 
    		ComponentContext item) {
        ComponentSource source = spec.getSource();
        ImagePreview imageView = new ImagePreview(source, item);
        ComponentBinding holder = new ComponentBinding(imageView);
        PushScreen popup = new PushScreen(holder);
        ListScreen menuItem = new ListScreen(displayName, (ItemGroup)parent, category, popup, item);
        return new ComponentLink(menuItem, popup, new ComponentId(displayName), spec);
    }

    @Override
    public ValueComponent createView(ComponentSource source, ComponentContext item) {
		return new GraphicMenuWidget(displayName, source, item);
    }
}
