package calls.dir;

import cip.comp.CallHistoryLoggerBase;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ComponentOptions;
import cip.comp.ScreenContext;
import cip.comp.ValueComponent;
import cip.ui.view.CallAgentData;
import cip.ui.view.CallAgentUtil;
import cip.ui.view.CallGroup;
import cip.ui.view.ScreenMenuModel;

/**
 * Menu service factory registered under the name MENU.
 */
public final class MenuFeatureFactory extends CallAgentData {

    @Override
    protected String getServiceName() {
        return "MENU";        
    }
    
    @Override
    public ComponentLink createService(final Object data, final String id, 
                                    final CallHistoryLoggerBase callContext, 
                                    final ComponentOptions options) {
        // The data must be a MenuItemData. The screen is wrapped in a binding and then a
        // CallGroup, which the model and link share.
        ScreenMenuModel screen = new ScreenMenuModel(callContext.getScreen(), options);
        final ComponentBinding baseBinding = new ComponentBinding(screen);
        final CallGroup call = new CallGroup(baseBinding);
		final DirMenuModel mainModel = new DirMenuModel(this.serviceName, ((MenuItemData)data).serviceRef, ((MenuItemData)data).feature, call, options);
        return new ComponentLink(mainModel, call, new ComponentId(serviceName), callContext);          
    }

    @Override
    public ValueComponent createHelper(ScreenContext context, ComponentOptions options) {        
    	// The helper needs no service data, only the context and options.
    	return new CallAgentUtil(serviceName, context, options);
	}
}
