/*
 * Tells the alert its timeout has elapsed when the timer fires; a cancelled timer needs no action,
 * so timerCanceled is empty.
 */
package javax.microedition.lcdui;

import cip.system.Timer2;
import cip.system.TimerListener;

class AlertTimerListener implements TimerListener {
    
    final Alert alert;
    
    AlertTimerListener(Alert alert) {
        this.alert = alert;
    }

    @Override
    public void timerFired(Timer2 timer) {
        alert.timerExpired();
    }
    @Override
    public void timerCanceled(Timer2 timer) {}
    
}
