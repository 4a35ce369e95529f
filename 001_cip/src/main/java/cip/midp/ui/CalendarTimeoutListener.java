/*
 * Applies the digits typed into a CalendarGridView when its key timer fires, or when keyPressed
 * calls timerFired directly, and clears them in every case. It works on the view's package-visible
 * typedDigits and displayCal.
 */
package cip.midp.ui;

import cip.system.Timer2;
import cip.system.TimerListener;

import java.util.Calendar;

class CalendarTimeoutListener implements TimerListener {
    final CalendarGridView owner;
    CalendarTimeoutListener(CalendarGridView owner){
        this.owner=owner;
    }


    @Override
    public void timerFired(Timer2 t) {
        synchronized(this) {
            int num = Integer.parseInt(owner.typedDigits);

            // Apply the typed day if it is a valid day of the displayed month
            // and differs from the current one
            if (num <= owner.displayCal.getActualMaximum(Calendar.DAY_OF_MONTH) && num >= 1) {
                if (owner.displayCal.get(Calendar.DAY_OF_MONTH) != num) {
                    owner.setCalendarField(Calendar.DAY_OF_MONTH, num);                                            
                    owner.screen.requestRedraw();
                }
            }
            
            owner.typedDigits = "";       
        }

    }



    @Override
    public void timerCanceled(Timer2 t) {
        // A cancelled timer discards whatever digits are pending.
        owner.typedDigits = "";
    }
}
