/*
 * Finishes one playback when the ringer request completes. It applies a cancellation deferred
 * during play, cleans up, answers the head queued request with Success and removes it. It then
 * clears playing, withdraws the ringer reservation's wanted flag and starts the next queued
 * request.
 */
package cip.mmgr;

class MediaManagerModel$PlayUriListener$RingerListener implements IMediaRingerRequestListener {
   final MediaManagerModel$PlayUriListener playUriListener;

   MediaManagerModel$PlayUriListener$RingerListener(MediaManagerModel$PlayUriListener playUriListener) {
      this.playUriListener = playUriListener;
   }

   @Override
   public void requestCompleted(MediaRingerRequest ringerRequest) {
      if(this.playUriListener.cancelPending) {
         this.playUriListener.ringerReservation.cancel();
         this.playUriListener.cancelPending = false;
      }

      this.playUriListener.cleanup();
      MediaManagerModel$PlayUriListener$PlayRequest request = (MediaManagerModel$PlayUriListener$PlayRequest)this.playUriListener.playReqList.peek();
      // With an empty queue, no response is sent, but the state is still reset below.
      if(request != null) {
         request.responder.addItemResult(request.requestId, "Success", 0);
         this.playUriListener.removeRequest();
      }

      this.playUriListener.playing = false;
      this.playUriListener.ringerReservation.setWanted(false);
      this.playUriListener.processNextRequest();
   }
}
