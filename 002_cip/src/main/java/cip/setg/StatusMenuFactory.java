package cip.setg;

/**
 * A NodeFactory for the status page.
 *
 */
public final class StatusMenuFactory extends cip.ui.view.ViewFactory {

    @Override
    protected String getDisplayName() {
        return "STATUS";
    }

	/**
	 * Implements the abstract method from MenuFactory
	 *
	 * @see cip.ui.view.ViewFactory#createPage
	 */
	@Override
	public cip.comp.ComponentLink createLink(Object pcl, String labelText, cip.comp.ApplicationProxy parent, cip.app.AppEvent vs) {

        cip.ui.view.KeypadView energyStarCtr = new cip.ui.view.KeypadView(parent.getContainer(), vs);
		cip.comp.ComponentBinding pcm = new cip.comp.ComponentBinding(energyStarCtr);
        // Data must be a PropertyDescriptor. Its propertyName is passed as the StatusPage
        // description argument.
        ItemData descriptor = (ItemData) pcl;

		StatusPage sp = new StatusPage(displayName, descriptor.name, labelText, vs);
		// The bundle uses a StatusPageController around the text model rather than a list
		// controller.
		return new cip.comp.ComponentLink(sp, new SettingsContainer(pcm), new cip.comp.ComponentId(displayName), parent);
	}

	/**
	 * Implements the abstract method from MenuFactory
	 *
	 * @see cip.ui.view.ViewFactory#createMenuItem
	 */
	@Override
	public cip.comp.ValueComponent createView(cip.comp.DataProvider cf, cip.app.AppEvent vs) {
		return new cip.ui.view.ItemLayout(displayName, cf, vs);
	}

}
