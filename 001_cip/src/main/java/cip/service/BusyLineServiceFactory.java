package cip.service;

import cip.ui.view.KeypadView;
import cip.ui.view.PushScreen;
import cip.ui.view.ItemLayout;
import cip.ui.view.ViewFactory;
import cip.comp.DataProvider;
import cip.app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
/**
 * A factory for creating the dialogs used to implement the Busy Line service.
 */
public final class BusyLineServiceFactory extends ViewFactory {

  /**
   * Returns the name of this service.
   */
  @Override
  protected String getDisplayName() {
    // This name is also available to the base class as displayName, which is used for the dialog,
    // the component id and the helper.
    return "BUSYLINE";
  }

  /**
   * Returns whether a service can be created from the data included in
   * the specified object; always false for this factory.
   *
   * @param data - The data to be parsed.
   */
  @Override
  public boolean accepts(Object data) {
    // This factory never claims data through canHandle.
    return false;
  }

  /**
   * Creates the component display and the component model and then
   * passes them and all other information necessary to create a
   * BusyLineDialog.
   *
   * @param data - The ServiceParams for the Busy Line service.
   * @param appName - The name of the application to display on-screen.
   * @param listener - The proxy supplying the component definition.
   * @param appEvent - The context used to create the display
   *                   layer for the Component.
   */
  @Override
  public ComponentLink createLink(Object data, String appName, ApplicationProxy listener, AppEvent appEvent) {
    // data must be a ServiceParams; any other type fails with a ClassCastException on the casts
    // below.
    DataProvider cd = listener.getModel();
    KeypadView cdis = new KeypadView(cd, appEvent);
    // The model is bound to the same display that the dialog is built on.
    PushScreen fm = new PushScreen(new ComponentBinding(cdis));
    BusyLineDialog fd = 
      new BusyLineDialog(displayName, fm, appName, appEvent, 
			 ((ServiceParams)data).uri, 
			 ((ServiceParams)data).name, 
			 ((ServiceParams)data).silent);

    // The link is identified by the service name, so every Busy Line link shares one ComponentId
    // name.
    return new ComponentLink(fd, fm, 
			     new ComponentId(displayName), listener);
  }

  /**
   * Creates a ItemLayout appropriate for this type of AppEvent.
   *
   * @param def - The component definition.
   * @param context - The context for the helper.
   * @return The new ItemLayout
   */
  @Override
  public ValueComponent createView(DataProvider def, 
				     AppEvent context) {
    return new ItemLayout(displayName, def, context);
  }
}
