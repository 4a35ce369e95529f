/*
 * Deallocates an alert's sound player on each reported event except STARTED, so the player gives
 * up its resources once it moves past starting.
 */
package javax.microedition.lcdui;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

class AlertPlayerListener implements PlayerListener {

    final AlertType alertType;
    
    AlertPlayerListener(AlertType alertType) {
        this.alertType = alertType;
    }
    
    @Override
    public void playerUpdate(Player player, String event, Object eventData) {
        if (event != PlayerListener.STARTED) {
            player.deallocate();
        
        }
    }

}
