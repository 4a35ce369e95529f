/*
 * Links a VpnLoginHandler to its push screen, component id and application proxy by passing all
 * four to ComponentLink unchanged.
 */
package cip.vpn;

import cip.comp.ApplicationProxy;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.ui.view.PushScreen;

final class VpnLoginSession extends ComponentLink
{
  public VpnLoginSession (VpnLoginHandler handler, PushScreen listScreen, ComponentId id, ApplicationProxy applicationProxy)
  {
    super (handler, listScreen, id, applicationProxy);
  }
}
