/*
 * Receives feature-value and reservation callbacks for a VirtualPlayer and holds the player only
 * through a weak reference. Volume features step the player's volume control and an input feature
 * updates its microphone state. A granted resource is attached to the player's feature proxy, and
 * a revoked one is detached and its reservation cancelled.
 */
package cip.midp.media;

import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.logger.LogLevel;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaFeature;
import cip.mmgr.MediaResource;
import cip.system.ConnectionListener;
import cip.system.Reservation;
import cip.system.Resource2;

import java.lang.ref.WeakReference;

class VirtualPlayerCallbacks implements ContextSettings, ConnectionListener {
    /**
     * A weak reference lets the player, and with it its FinalizerGuard, become unreachable even
     * while these callbacks are still referenced.
     */
    private final WeakReference playerRef;

    public VirtualPlayerCallbacks(VirtualPlayer player) {
        this.playerRef = new WeakReference(player);
    }

    @Override
    public void setValue(AppEvent feature, int value) {
        if (MediaLog.isLoggable(LogLevel.INFO)) {
            MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.featureInvoked() feature=" + feature.getLabel());
        }

        // The class must match exactly, so subclasses are ignored. Any MediaFeature not named
        // volumeup is treated as volume down.
        VirtualPlayer player = (VirtualPlayer) this.playerRef.get();
        if (feature.getClass() == MediaFeature.class) {
            if (((MediaFeature) feature).name.equals("volumeup")) {
                if (player != null) {
                    player.volumeControl.increaseVolume();
                }
            } else if (player != null) {
                player.volumeControl.decreaseVolume();
            }
        } else if (feature.getClass() == InputFeature.class && player != null) {
            player.volumeControl.onMicStateChanged((InputFeature) feature);
        }

    }

    @Override
    public void cancelled(Reservation reservation, Resource2 resource) {
    }

    @Override
    public void released(Reservation reservation, Resource2 resource) {
    }

    @Override
    public void reserved(Reservation reservation, Resource2 resource) {
        if (MediaLog.isLoggable(LogLevel.INFO)) {
            MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.reservationGranted() resource=" + resource.getName());
        }

        VirtualPlayer player = (VirtualPlayer) this.playerRef.get();
        if (player == null) {
            return;
        }
        ((MediaResource) resource).attach(player.audioFeatureHandle);
        // Only the mute resource also refreshes the microphone state after being attached.
        if (resource.getName().equals("mute")) {
            player.updateMicState();
        }

    }

    @Override
    public void activeChanged(Reservation reservation, Resource2 resource, boolean forced) {
        if (MediaLog.isLoggable(LogLevel.INFO)) {
            MediaLog.logger.info(this.getClass().getName(), "?", "VirtualPlayer.reservationRevoked() resource=" + resource.getName());
        }

        ((MediaResource) resource).detach();
        // The resource is detached first, then the whole reservation is cancelled.
        reservation.cancel();
    }
}
