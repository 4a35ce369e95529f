/*
 * Receives camera-change notifications for one media manager; the handler body is empty, so every
 * event is ignored.
 */
package cip.mmgr;

import cip.app.MediaControlEvent;

class MediaManagerModel$CameraListener implements IMediaCameraListener {
   final MediaManagerModel mediaManager;

   MediaManagerModel$CameraListener(MediaManagerModel mediaManager) {
      this.mediaManager = mediaManager;
   }

   @Override
   public void cameraChanged(MediaControlEvent event) {
   }
}
