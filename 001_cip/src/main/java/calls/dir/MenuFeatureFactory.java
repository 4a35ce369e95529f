package calls.dir;

import cip.comp.DataProvider;
import cip.ui.view.ItemLayout;
import cip.ui.view.PushScreen;
import cip.ui.view.KeypadView;
import cip.ui.view.ViewFactory;
import cip.app.AppEvent;

import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;

/**
 * Menu service factory registered under the displayName MENU.
 */
public final class MenuFeatureFactory extends ViewFactory {

    @Override
    protected String getDisplayName() {
        return "MENU";        
    }
    
    @Override
    public ComponentLink createLink(final Object data, final String id, 
                                    final ApplicationProxy callContext, 
                                    final AppEvent options) {
        // The data must be a MenuItemData. The screen is wrapped in a binding and then a
        // PushScreen, which the model and link share.
        KeypadView screen = new KeypadView(callContext.getModel(), options);
        final ComponentBinding baseBinding = new ComponentBinding(screen);
        final PushScreen call = new PushScreen(baseBinding);
		final DirMenuModel mainModel = new DirMenuModel(this.displayName, ((MenuItemData)data).serviceRef, ((MenuItemData)data).feature, call, options);
        return new ComponentLink(mainModel, call, new ComponentId(displayName), callContext);          
    }

    @Override
    public ValueComponent createView(DataProvider context, AppEvent options) {        
    	// The helper needs no service data, only the context and options.
    	return new ItemLayout(displayName, context, options);
	}
}
