/*
 * View item for the stub provider that ignores incoming data and only passes stop-playback
 * requests to its host.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.ui.view.ItemLayout;

public class RingToneStubFeature extends ItemLayout {
  RingToneStubFeature(String name, DataProvider proxy, AppEvent presenter) {
    super(name, proxy, presenter);
  }

  protected void onDataReady(AppEvent ae) {}
  public void stopPlayback() {
    listener.onClose();
  }
}
