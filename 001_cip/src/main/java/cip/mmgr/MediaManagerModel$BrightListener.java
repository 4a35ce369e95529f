/*
 * Receives brightness-change notifications for one media manager; the handler body is empty, so
 * every event is ignored.
 */
package cip.mmgr;

import cip.app.MediaControlEvent;

class MediaManagerModel$BrightListener implements IMediaBrightListener {
   final MediaManagerModel mediaManager;

   MediaManagerModel$BrightListener(MediaManagerModel mediaManager) {
      this.mediaManager = mediaManager;
   }

   @Override
   public void brightnessChanged(MediaControlEvent event) {
   }
}
