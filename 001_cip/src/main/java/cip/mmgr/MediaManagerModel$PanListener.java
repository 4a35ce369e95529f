/*
 * Receives pan-change notifications for one media manager; the handler body is empty, so every
 * event is ignored.
 */
package cip.mmgr;

import cip.app.MediaControlEvent;

class MediaManagerModel$PanListener implements IMediaPanListener {
   final MediaManagerModel mediaManager;

   MediaManagerModel$PanListener(MediaManagerModel mediaManager) {
      this.mediaManager = mediaManager;
   }

   @Override
   public void panChanged(MediaControlEvent event) {
   }
}
