package cip.setg;

/**
 * A NodeFactory for page components that are drilled-down to set a value.
 *
 */
public final class ValueItemFactory extends cip.go4.MenuFactory  {

    @Override
    protected String getMenuName() {
        return "VALUEITEM";
    }

	/**
	 * Implements the abstract method from MenuFactory
	 *
	 * @see cip.go4.MenuFactory#createPage
	 */
	@Override
	public cip.comp.PageBundle createPage(Object data, String labelText, cip.comp.ParentNode parent, cip.comp.ViewState vs) {
		// value items are never pages
		return null;
	}

	/**
	 * Implements the abstract method from MenuFactory
	 *
	 * @see cip.go4.MenuFactory#createMenuItem
	 */
	@Override
	public cip.comp.ViewNode createMenuItem(cip.comp.ComponentFactory cf, cip.comp.ViewState vs) {
		// Value items show only as ValueNode entries, never as pages of their own.
		return new cip.go4.ValueNode(menuName, cf, vs);
	}

}
