/*
 * Keypad view that gives itself a BlfListManager bound to this view when it is constructed.
 */
package cip.service;

import cip.app.AppEvent;
import cip.comp.ComponentContainer;
import cip.ui.view.KeypadView;

public class DialerAction extends KeypadView {
  public DialerAction(ComponentContainer cl, AppEvent e) {
    super(cl, e);
    blfListManager = new BlfListManager(this);
  }
}
