/*
 * Builds the VPN login screen: createComponent expects a VpnDialog as data and wires a menu
 * screen, a binding and a push screen to a VpnLoginHandler for the dialog's index and owner, then
 * wraps them in a VpnLoginSession.
 */
package cip.vpn;

import cip.comp.DataProvider;
import cip.app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.ItemLayout;
import cip.ui.view.MenuScreen;
import cip.ui.view.PushScreen;
import cip.ui.view.ViewFactory;

public final class VpnPage extends ViewFactory
{
  @Override
  protected String getDisplayName () {return "VpnLogin";}
  
  @Override
  public ComponentLink createLink(Object data, String title, ApplicationProxy proxy, AppEvent context)
  {
    // The binding wraps the menu screen and the push screen wraps the binding; the handler and the
    // session both get the outer push screen.
    MenuScreen listComponent = new MenuScreen (proxy.getDisplay (), context);
    ComponentBinding listBinding = new ComponentBinding (listComponent);
    PushScreen parentComponent = new PushScreen (listBinding);
    // Throws ClassCastException if data is not a VpnDialog.
    VpnDialog vpnDialog = (VpnDialog)data;
    VpnLoginHandler loginHandler = new VpnLoginHandler (vpnDialog.getIndex (), vpnDialog.getOwner (), displayName, parentComponent, title, context);
    return new VpnLoginSession (loginHandler, parentComponent, new ComponentId (displayName), proxy);
  }

  @Override
  public ValueComponent createView(DataProvider factory, AppEvent context) {return new ItemLayout (displayName, factory, context);}
}
