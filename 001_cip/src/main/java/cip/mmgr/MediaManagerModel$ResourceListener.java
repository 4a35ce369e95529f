/*
 * Drives the media manager's device resources and audio paths from reservation callbacks. When a
 * reservation is granted, a resource reservation activates its MediaResource at the manager's
 * resource priority, and a path reservation activates the matching manager path. When the active
 * state changes, the same item is deactivated, and the reservation is cancelled and marked wanted
 * again. Manager exceptions are logged at error level and not rethrown.
 */
package cip.mmgr;

import cip.logger.LogLevel;
import cip.system.ConnectionListener;
import cip.system.Reservation;
import cip.system.Resource2;

class MediaManagerModel$ResourceListener implements ConnectionListener {
   final MediaManagerModel mediaManager;

   MediaManagerModel$ResourceListener(MediaManagerModel mediaManager) {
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
      try {
         // Compares against the manager's stored reservations. Resource branches cast the supplied
         // Resource2 to MediaResource, and a ClassCastException is not caught here.
         if(reservation.equals(this.mediaManager.micResource)) {
            ((MediaResource)resource).activate(this.mediaManager.resourcePriority);
         } else if(reservation.equals(this.mediaManager.speakerResource)) {
            ((MediaResource)resource).activate(this.mediaManager.resourcePriority);
         } else if(reservation.equals(this.mediaManager.handsetResource)) {
            ((MediaResource)resource).activate(this.mediaManager.resourcePriority);
         } else if(reservation.equals(this.mediaManager.micPathReservation)) {
            // Path branches ignore the supplied resource and activate the manager's own path
            // object.
            this.mediaManager.activatePath(this.mediaManager.micPath);
         } else if(reservation.equals(this.mediaManager.speakerPathReservation)) {
            this.mediaManager.activatePath(this.mediaManager.speakerPath);
         } else if(reservation.equals(this.mediaManager.handsetPathReservation)) {
            this.mediaManager.activatePath(this.mediaManager.handsetPath);
         } else if(reservation.equals(this.mediaManager.headsetPathReservation)) {
            this.mediaManager.activatePath(this.mediaManager.headsetPath);
         } else if(reservation.equals(this.mediaManager.headsetResource)) {
            ((MediaResource)resource).activate(this.mediaManager.resourcePriority);
         } else if(reservation.equals(this.mediaManager.ringerResource)) {
            ((MediaResource)resource).activate(this.mediaManager.resourcePriority);
         }
      } catch (MediaManagerException e) {
         // Logged only when ERROR tracing is enabled; otherwise the exception is dropped without a
         // trace.
         if(TraceDefaults.checkLevel(LogLevel.ERROR)) {
            TraceDefaults.traceInterface.logException(e);
         }
      }

   }

   @Override
   public void activeChanged(Reservation reservation, Resource2 resource, boolean flag) {
      try {
         // The flag is ignored, so a change in either direction deactivates the item.
         if(reservation.equals(this.mediaManager.micResource)) {
            ((MediaResource)resource).deactivate();
            // Every branch keeps the same order: deactivate, cancel, then setWanted(true), so the
            // reservation is dropped and asked for again.
            reservation.cancel();
            reservation.setWanted(true);
         } else if(reservation.equals(this.mediaManager.speakerResource)) {
            ((MediaResource)resource).deactivate();
            reservation.cancel();
            reservation.setWanted(true);
         } else if(reservation.equals(this.mediaManager.handsetResource)) {
            ((MediaResource)resource).deactivate();
            reservation.cancel();
            reservation.setWanted(true);
         } else if(reservation.equals(this.mediaManager.micPathReservation)) {
            // If deactivatePath throws, cancel and setWanted are skipped, because control jumps to
            // the catch.
            this.mediaManager.deactivatePath(this.mediaManager.micPath);
            reservation.cancel();
            reservation.setWanted(true);
         } else if(reservation.equals(this.mediaManager.speakerPathReservation)) {
            this.mediaManager.deactivatePath(this.mediaManager.speakerPath);
            reservation.cancel();
            reservation.setWanted(true);
         } else if(reservation.equals(this.mediaManager.handsetPathReservation)) {
            this.mediaManager.deactivatePath(this.mediaManager.handsetPath);
            reservation.cancel();
            reservation.setWanted(true);
         } else if(reservation.equals(this.mediaManager.headsetPathReservation)) {
            this.mediaManager.deactivatePath(this.mediaManager.headsetPath);
            reservation.cancel();
            reservation.setWanted(true);
         } else if(reservation.equals(this.mediaManager.headsetResource)) {
            ((MediaResource)resource).deactivate();
            reservation.cancel();
            reservation.setWanted(true);
         } else if(reservation.equals(this.mediaManager.ringerResource)) {
            ((MediaResource)resource).deactivate();
            reservation.cancel();
            reservation.setWanted(true);
         }
      } catch (MediaManagerException e) {
         if(TraceDefaults.checkLevel(LogLevel.ERROR)) {
            TraceDefaults.traceInterface.logException(e);
         }
      }

   }
}
