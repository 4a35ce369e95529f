package cip.setg;


import cip.comp.ComponentId;
/**
 * A NodeFactory for the SIP Lines submenu under "Line" in the main menu
 * 
 */
public final class SipLinesMenuFactory extends cip.ui.view.ViewFactory {

    @Override
    protected String getDisplayName() {
        return "SIPLINESMENU";
    }

    /**
     * Implements the abstract method from MenuFactory
     * 
     * @see cip.ui.view.ViewFactory#createPage
     */
    @Override
    public cip.comp.ComponentLink createLink(Object energyStar, String labelText, cip.comp.ApplicationProxy parent, cip.app.AppEvent vs) {

        // Chain is list controller, then page model, then list page controller. The page and that
        // controller are bundled under a ComponentId built from the menu name.
        cip.ui.view.KeypadView energyStarCtr = new cip.ui.view.KeypadView(parent.getContainer(), vs);
        cip.comp.ComponentBinding pcm = new cip.comp.ComponentBinding(energyStarCtr);
        cip.ui.view.PushScreen apc = new cip.ui.view.PushScreen(pcm);
        // The data object passed in must be a MenuGroup, or the cast throws.
        LineSettingsPage ohm = new LineSettingsPage(displayName, (cip.ui.view.FeatureList) energyStar, labelText, apc, vs);
        return new cip.comp.ComponentLink(ohm, apc, new cip.comp.ComponentId(displayName), parent);
    }

    /**
     * Implements the abstract method from MenuFactory
     * 
     * @see cip.ui.view.ViewFactory#createMenuItem
     */
    @Override
    public cip.comp.ValueComponent createView(cip.comp.DataProvider cf, cip.app.AppEvent vs) {
        // Entries for this factory appear as plain menu nodes.
        return new cip.ui.view.ItemLayout(displayName, cf, vs);
    }

}
