package cip.setg;

/**
 * A NodeFactory for page components that are drilled-down to set a value.
 *
 */
public final class ValueItemFactory extends cip.ui.view.ViewFactory  {

    @Override
    protected String getMenuName() {
        return "VALUEITEM";
    }

	/**
	 * Implements the abstract method from MenuFactory
	 *
	 * @see cip.ui.view.ViewFactory#createPage
	 */
	@Override
	public cip.comp.ComponentLink createPage(Object data, String labelText, cip.comp.ApplicationProxy parent, cip.app.AppEvent vs) {
		// value items are never pages
		return null;
	}

	/**
	 * Implements the abstract method from MenuFactory
	 *
	 * @see cip.ui.view.ViewFactory#createMenuItem
	 */
	@Override
	public cip.comp.ValueComponent createMenuItem(cip.comp.DataProvider cf, cip.app.AppEvent vs) {
		// Value items show only as ValueNode entries, never as pages of their own.
		return new cip.ui.view.GraphicTextItem(menuName, cf, vs);
	}

}
