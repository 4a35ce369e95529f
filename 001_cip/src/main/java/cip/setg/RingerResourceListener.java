/*
 * Passes ringer reservation events to the screen. A change re-evaluates availability, and an end
 * tears down the preview session with the poll flag as releaseNeeded; start and stop are ignored.
 */
package cip.setg;

import cip.system.ConnectionListener;
import cip.system.Reservation;
import cip.system.Resource2;

class RingerResourceListener implements ConnectionListener {

    final RingSettingsScreen screen;

    RingerResourceListener(RingSettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void cancelled(Reservation reservation, Resource2 resource) {
        // do nothing
    }

    @Override
    public void released(Reservation reservation, Resource2 resource) {
        // do nothing
    }

    @Override
    public void reserved(Reservation reservation, Resource2 resource) {
        screen.updateResourceAvailability();
    }

    @Override
    public void activeChanged(Reservation reservation, Resource2 resource, boolean poll) {
        screen.endResourceSession(poll);
    }
}
