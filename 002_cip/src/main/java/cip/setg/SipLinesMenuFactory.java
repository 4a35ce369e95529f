package cip.setg;

/**
 * A NodeFactory for the SIP Lines submenu under "Line" in the main menu
 * 
 */
public final class SipLinesMenuFactory extends cip.go4.MenuFactory {

    @Override
    protected String getMenuName() {
        return "SIPLINESMENU";
    }

    /**
     * Implements the abstract method from MenuFactory
     * 
     * @see cip.go4.MenuFactory#createPage
     */
    @Override
    public cip.comp.PageBundle createPage(Object energyStar, String labelText, cip.comp.ParentNode parent, cip.comp.ViewState vs) {

        // Chain is list controller, then page model, then list page controller. The page and that
        // controller are bundled under a NodeId built from the menu name.
        cip.go4.ListController energyStarCtr = new cip.go4.ListController(parent.getContainer(), vs);
        cip.comp.PageModel pcm = new cip.comp.PageModel(energyStarCtr);
        cip.go4.ListPageController apc = new cip.go4.ListPageController(pcm);
        // The data object passed in must be a MenuGroup, or the cast throws.
        LineSettingsPage ohm = new LineSettingsPage(menuName, (cip.go4.MenuGroup) energyStar, labelText, apc, vs);
        return new cip.comp.PageBundle(ohm, apc, new cip.comp.NodeId(menuName), parent);
    }

    /**
     * Implements the abstract method from MenuFactory
     * 
     * @see cip.go4.MenuFactory#createMenuItem
     */
    @Override
    public cip.comp.ViewNode createMenuItem(cip.comp.ComponentFactory cf, cip.comp.ViewState vs) {
        // Entries for this factory appear as plain menu nodes.
        return new cip.go4.MenuNode(menuName, cf, vs);
    }

}
