/*
 * Receives zoom-change notifications for one media manager; the handler body is empty, so every
 * event is ignored.
 */
package cip.mmgr;

import cip.app.MediaControlEvent;

class MediaManagerModel$ZoomListener implements IMediaZoomListener {
   final MediaManagerModel mediaManager;

   MediaManagerModel$ZoomListener(MediaManagerModel mediaManager) {
      this.mediaManager = mediaManager;
   }

   @Override
   public void zoomChanged(MediaControlEvent event) {
   }
}
