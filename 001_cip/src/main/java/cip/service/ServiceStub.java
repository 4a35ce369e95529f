/*
 * An ItemLayout that does nothing when activated and, on clean-up, only tells its component
 * listener that it has closed.
 */
package cip.service;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.ui.view.ItemLayout;

class ServiceStub extends ItemLayout {
  
  public ServiceStub(String label, DataProvider provider, AppEvent event) {
    super(label, provider, event);
  }

  @Override
  public void onActivate() {
  }

  @Override
  protected void onStop() {
    listener.onClose();
  }
}
