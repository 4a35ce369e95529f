package cip.setg;

import cip.comp.ComponentId;
import cip.comp.ComponentBinding;
import cip.comp.ApplicationProxy;
import cip.comp.ValueComponent;
import cip.comp.ComponentLink;
import cip.comp.DataProvider;
import cip.app.AppEvent;
import cip.ui.view.ItemLayout;
import cip.ui.view.PushScreen;
import cip.ui.view.ViewFactory;
/**
 * Model factory for admin login menu components.
 */
public final class LoginMenuFactory extends ViewFactory {
    /**
     * For display.
     * 
     * @return Component title
     */
    @Override
    protected String getDisplayName() {
        return "Login";
    }

    /**
     * Intitialise model/view pair.
     * 
     * @param theCfg model configuration container
     * @param theCode data passed to the dialog
     * @param theProxy ApplicationProxy instance for interaction with view manager
     * @param theState <code>AppEvent</code> instance associated with this
     *            factory
     * @return aComponent model/view pair
     */
    @Override
    public ComponentLink createLink(Object theCfg, String theCode,
            ApplicationProxy theProxy, AppEvent theState) {
        // Allocate model, pass it parent proxy
        cip.ui.view.KeypadView anLogin = new cip.ui.view.KeypadView(theProxy.getParent(), theState);

        ComponentBinding theList = new ComponentBinding(anLogin);

        // Allocate view
        PushScreen aLoginView = new PushScreen(theList);

        // Allocate and initialise Dialog
        PasswordDialog loginDialog = new PasswordDialog(displayName, aLoginView, theCode,
                theState);

        // Allocate controller, pass it factory id
        ComponentId aController = new ComponentId(displayName);

        return new ComponentLink(loginDialog, aLoginView, aController, theProxy);

    }

    @Override
    public ValueComponent createView(
            DataProvider theFactory, AppEvent theState) {
        return new ItemLayout(displayName, theFactory, theState);
    }
}
