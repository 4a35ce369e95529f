/*
 * A view factory named "Login" that assembles nested screens for a menu item. createItem builds a
 * MenuScreen from the item's inner model, wraps it in a ComponentBinding and then a PushScreen,
 * and puts a LockPasswordScreen carrying the caption in front. It returns a link that joins the
 * password screen, the push screen, a displayName id and the original model. createView lays the
 * item out with ItemLayout.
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
import cip.ui.view.MenuScreen;
import cip.ui.view.PushScreen;
import cip.ui.view.ViewFactory;

public final class LoginFeatureFactory extends ViewFactory
{
    protected String getDisplayName()
    {
        return "Login";
    }
    
    public ComponentLink createLink(final Object owner,
            final String caption, final ApplicationProxy model, 
            final AppEvent context)
    {
        // The menu is built from the nested model returned by getModel, while the returned link
        // keeps the outer model.
        final DataProvider menuData = model.getModel();
        
        final MenuScreen menu = new MenuScreen(menuData, context);
        final ComponentBinding menuMediator = new ComponentBinding(menu);
        
        final PushScreen lockPush = new PushScreen(menuMediator);
        
        // The screens are built from the inside out, so each one already exists when the next one
        // wraps it.
        final LockPasswordScreen lockPassword = new LockPasswordScreen(displayName, 
                lockPush, caption, context);

        
        return new ComponentLink(lockPassword, lockPush, 
                new ComponentId(displayName), model);
    }

    public ValueComponent createView(final DataProvider component,
            final AppEvent context)
    {
        return new ItemLayout(displayName, component, context);
    }
}
