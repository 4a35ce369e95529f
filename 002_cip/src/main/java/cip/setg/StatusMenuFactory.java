package cip.setg;

/**
 * A NodeFactory for the status page.
 *
 */
public final class StatusMenuFactory extends cip.go4.MenuFactory {

    @Override
    protected String getMenuName() {
        return "STATUS";
    }

	/**
	 * Implements the abstract method from MenuFactory
	 *
	 * @see cip.go4.MenuFactory#createPage
	 */
	@Override
	public cip.comp.PageBundle createPage(Object pcl, String labelText, cip.comp.ParentNode parent, cip.comp.ViewState vs) {

        cip.go4.TextController energyStarCtr = new cip.go4.TextController(parent.getContainer(), vs);
		cip.comp.PageModel pcm = new cip.comp.PageModel(energyStarCtr);
        // Data must be a PropertyDescriptor. Its propertyName is passed as the StatusPage
        // description argument.
        PropertyDescriptor descriptor = (PropertyDescriptor) pcl;

		StatusPage sp = new StatusPage(menuName, descriptor.propertyName, labelText, vs);
		// The bundle uses a StatusPageController around the text model rather than a list
		// controller.
		return new cip.comp.PageBundle(sp, new StatusPageController(pcm), new cip.comp.NodeId(menuName), parent);
	}

	/**
	 * Implements the abstract method from MenuFactory
	 *
	 * @see cip.go4.MenuFactory#createMenuItem
	 */
	@Override
	public cip.comp.ViewNode createMenuItem(cip.comp.ComponentFactory cf, cip.comp.ViewState vs) {
		return new cip.go4.MenuNode(menuName, cf, vs);
	}

}
