/*
 * Reacts to the ringer reservation used for URI playback. When the reservation is granted,
 * playback starts unless the ringer is blocked; when it is blocked, the reservation is cancelled
 * and playing is cleared. On an active-state change, a running playback defers cancellation
 * through cancelPending, and otherwise the reservation is cancelled at once.
 */
package cip.mmgr;

import cip.system.ConnectionListener;
import cip.system.Reservation;
import cip.system.Resource2;

class MediaManagerModel$PlayUriListener$ReservationListener implements ConnectionListener {
   final MediaManagerModel$PlayUriListener playUriListener;

   MediaManagerModel$PlayUriListener$ReservationListener(MediaManagerModel$PlayUriListener playUriListener) {
      this.playUriListener = playUriListener;
   }

   @Override
   public void cancelled(Reservation reservation, Resource2 resource) {
   }

   @Override
   public void released(Reservation reservation, Resource2 resource) {
   }


   @Override
   public void reserved(Reservation reservation, Resource2 resource) {
      // The blocked check comes before the identity check, so while blocked any reserved callback
      // cancels the ringer reservation.
      if(this.playUriListener.model.ringerBlocked) {
         this.playUriListener.ringerReservation.cancel();
         this.playUriListener.playing = false;
      } else if(reservation.equals(this.playUriListener.ringerReservation)) {
         this.playUriListener.startPlay();
      }

   }

   @Override
   public void activeChanged(Reservation reservation, Resource2 resource, boolean flag) {
      if(reservation.equals(this.playUriListener.ringerReservation)) {
         if(this.playUriListener.playing) {
            this.playUriListener.cancelPending = true;
         } else {
            this.playUriListener.ringerReservation.cancel();
            this.playUriListener.cancelPending = false;
         }
      }

   }
}
