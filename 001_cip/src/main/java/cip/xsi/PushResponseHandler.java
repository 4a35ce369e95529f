/*
 * Closes the owning XsiApplication once a push task's response arrives, logging the response body
 * first when debug tracing is on.
 */
package cip.xsi;

import cip.app.CloseReason;
import cip.logger.LogLevel;
import cip.push.PushTask;
import cip.push.ResponseCallback;

class PushResponseHandler implements ResponseCallback {
  final XsiApplication application;

  PushResponseHandler(XsiApplication application) {
    this.application = application;
  }

  @Override
  public void onResponse(PushTask pushTask) {
    if (XsiLog.isLoggable(LogLevel.DEBUG)) {
      String message = "Response=" + pushTask.getResponse().getBodyText();
      XsiLog.logger.debug(toString(), "pushResponse", message);
    }
    // Any response, whatever its body, ends the application with PUSH_COMPLETED.
    application.requestToClose(CloseReason.PUSH_COMPLETED);
  }
}
