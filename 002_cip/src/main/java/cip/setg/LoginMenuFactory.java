package cip.setg;

import cip.comp.ComponentFactory;
import cip.comp.ComponentPair;
import cip.comp.ComponentProxy;
import cip.comp.Controller;
import cip.comp.ListAdapter;
import cip.comp.ViewNode;
import cip.comp.ViewState;
import cip.go4.DialogView;
import cip.go4.FactoryNode;
import cip.go4.ListModel;
import cip.go4.MenuFactory;

/**
 * Model factory for admin login menu components.
 */
public final class LoginMenuFactory extends MenuFactory {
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
     * @param theProxy ComponentProxy instance for interaction with view manager
     * @param theState <code>ViewState</code> instance associated with this
     *            factory
     * @return aComponent model/view pair
     */
    @Override
    public ComponentPair createComponent(Object theCfg, String theCode,
            ComponentProxy theProxy, ViewState theState) {
        // Allocate model, pass it parent proxy
        ListModel anLogin = new ListModel(theProxy.getParent(), theState);

        ListAdapter theList = new ListAdapter(anLogin);

        // Allocate view
        DialogView aLoginView = new DialogView(theList);

        // Allocate and initialise Dialog
        PasswordDialog loginDialog = new PasswordDialog(title, aLoginView, theCode,
                theState);

        // Allocate controller, pass it factory id
        Controller aController = new Controller(title);

        return new ComponentPair(loginDialog, aLoginView, aController, theProxy);

    }

    @Override
    public ViewNode createNode(
            ComponentFactory theFactory, ViewState theState) {
        return new FactoryNode(title, theFactory, theState);
    }
}
