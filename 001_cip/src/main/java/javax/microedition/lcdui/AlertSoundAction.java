/*
 * Builds an alert sound player as a privileged action: run opens the named resource, creates an
 * audio/basic Player from it and attaches an AlertPlayerListener that frees the player later.
 */
package javax.microedition.lcdui;

import java.security.PrivilegedExceptionAction;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

class AlertSoundAction implements PrivilegedExceptionAction {
    
    final String resourceName;
    final AlertType alertType;
    
    AlertSoundAction(AlertType alertType, String resourceName) {
        this.alertType = alertType;
        this.resourceName = resourceName;
    }

    @Override
    public Object run() throws MediaException, java.io.IOException {
        // A resource name without a leading slash resolves against this class's package;
        // MediaException and IOException from createPlayer propagate out of run.
        Player p = Manager.createPlayer(this.getClass().getResourceAsStream(resourceName), "audio/basic");
        p.addPlayerListener(new AlertPlayerListener(alertType));
        return p;
    }
}
