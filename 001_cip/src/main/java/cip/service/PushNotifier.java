/*
 * Push screen that turns sendPush into a model notification carrying the URL and the request.
 */
package cip.service;

import cip.comp.ComponentBinding;
import cip.push.PushRequest;

public class PushNotifier extends cip.ui.view.PushScreen {

  public PushNotifier(ComponentBinding host) {
    super(host);
  }

  @Override
  public void onRefresh() {
    super.onRefresh();
  }
  
  @Override
  public void sendPush(String url, PushRequest request) {
    // Uses the same fixed code, 4194304, for every push.
    notifyModel(4194304, new PushTarget(url, request));
  }
}
