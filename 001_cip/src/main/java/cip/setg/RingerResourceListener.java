/*
 * Passes ringer reservation events to the screen. A change re-evaluates availability, and an end
 * tears down the preview session with the poll flag as releaseNeeded; start and stop are ignored.
 */
package cip.setg;

import cip.system.ConnectionListener;
import cip.system.Reservation;
import cip.system.ResourceState;

class RingerResourceListener implements ConnectionListener {

    final RingSettingsScreen screen;

    RingerResourceListener(RingSettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void reservationStarted(Reservation reservation, ResourceState resource) {
        // do nothing
    }

    @Override
    public void reservationStopped(Reservation reservation, ResourceState resource) {
        // do nothing
    }

    @Override
    public void reservationChanged(Reservation reservation, ResourceState resource) {
        screen.updateResourceAvailability();
    }

    @Override
    public void reservationEnded(Reservation reservation, ResourceState resource, boolean poll) {
        screen.endResourceSession(poll);
    }
}
