/*
 * Forwards each retry-timer expiry to the media manager's onRetryTimer; a timer cancellation
 * triggers nothing.
 */
package cip.mmgr;

import cip.system.Timer2;
import cip.system.TimerListener;

class MediaManagerModel$RetryTimerListener implements TimerListener {
   final MediaManagerModel mediaManager;

   MediaManagerModel$RetryTimerListener(MediaManagerModel mediaManager) {
      this.mediaManager = mediaManager;
   }

   @Override
   public void timerFired(Timer2 timer) {
      this.mediaManager.onRetryTimer();
   }

   @Override
   public void timerCanceled(Timer2 timer) {
   }
}
