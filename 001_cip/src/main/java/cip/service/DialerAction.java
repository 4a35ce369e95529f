/*
 * Keypad view that gives itself a BlfListManager bound to this view when it is constructed.
 */
package cip.service;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.g3.display.ComponentView;

public abstract class DialerAction extends ComponentView {
  public DialerAction(DataProvider cl, AppEvent e) {
    super(cl, e);
    router = new BlfListManager(this);
  }
}
