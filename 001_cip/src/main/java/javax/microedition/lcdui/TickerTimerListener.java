/*
 * Forwards scroll timer ticks to a ticker held only weakly, so the listener does not keep the
 * ticker reachable.
 */
package javax.microedition.lcdui;

import cip.system.Timer2;
import cip.system.TimerListener;

import java.lang.ref.WeakReference;

class TickerTimerListener implements TimerListener {
    
    private final WeakReference tickerRef;
      
    public TickerTimerListener (Ticker ticker){
        this.tickerRef = new WeakReference(ticker);
    }

    @Override
    public void timerFired(Timer2 timer) {
        Ticker ticker = (Ticker)tickerRef.get();
        // Once the ticker has been collected, the tick is ignored.
        if( ticker != null ){
            ticker.timerFired();
        }
    }

    @Override
    public void timerCanceled(Timer2 timer) {}
       
}
