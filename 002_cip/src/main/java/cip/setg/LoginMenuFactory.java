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
    protected String getTitle() {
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
    public ComponentLink createComponent(Object theCfg, String theCode,
            ApplicationProxy theProxy, AppEvent theState) {
        // Allocate model, pass it parent proxy
        PushScreen anLogin = new PushScreen(theProxy.getParent(), theState);

        ComponentBinding theList = new ComponentBinding(anLogin);

        // Allocate view
        PushScreen aLoginView = new PushScreen(theList);

        // Allocate and initialise Dialog
        PasswordDialog loginDialog = new PasswordDialog(title, aLoginView, theCode,
                theState);

        // Allocate controller, pass it factory id
        ComponentId aController = new ComponentId(title);

        return new ComponentLink(loginDialog, aLoginView, aController, theProxy);

    }

    @Override
    public ValueComponent createNode(
            DataProvider theFactory, AppEvent theState) {
        return new ItemLayout(title, theFactory, theState);
    }
}
