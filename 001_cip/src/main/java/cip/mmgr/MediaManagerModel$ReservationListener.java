/*
 * Bridges the call reservation to the media manager's state machine. It posts event 17 when the
 * reservation is granted and event 18 whenever its active state changes, whatever the flag value.
 * Callbacks for other reservations, and cancel or release callbacks, do nothing.
 */
package cip.mmgr;

import cip.system.ConnectionListener;
import cip.system.Reservation;
import cip.system.Resource2;

class MediaManagerModel$ReservationListener implements ConnectionListener {
   final MediaManagerModel mediaManager;

   MediaManagerModel$ReservationListener(MediaManagerModel mediaManager) {
      this.mediaManager = mediaManager;
   }

   @Override
   public void cancelled(Reservation reservation, Resource2 resource) {
   }

   @Override
   public void released(Reservation reservation, Resource2 resource) {
   }

   @Override
   public void reserved(Reservation reservation, Resource2 resource) {
      if (reservation.equals(this.mediaManager.callReservation)) {
         this.mediaManager.mediaMgrSm.sendEvent(17);
      }

   }

   @Override
   public void activeChanged(Reservation reservation, Resource2 resource, boolean flag) {
      if (reservation.equals(this.mediaManager.callReservation)) {
         this.mediaManager.mediaMgrSm.sendEvent(18);
      }

   }
}
