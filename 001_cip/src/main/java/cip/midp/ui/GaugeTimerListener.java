/*
 * Passes timer ticks from Timer2 on to a GaugeItem's onTimerTick. It holds the gauge only through
 * a weak reference, so it does not keep the gauge alive; once the gauge is collected, ticks are
 * ignored. Cancellation needs no action.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import cip.system.Timer2;
import cip.system.TimerListener;

/**
 * Calls back when Gauge item needs to tick for Gauge redraw
 */
class GaugeTimerListener implements TimerListener {

    private final WeakReference gaugeRef;

    /**
     * initialize listener
     * @param item
     */
    public GaugeTimerListener(final GaugeItem item) {
        super();
        gaugeRef = new WeakReference(item);
    }

    @Override
    public void timerFired(final Timer2 timer) {
        final GaugeItem item = (GaugeItem) gaugeRef.get();
        if (item != null) {
            item.onTimerTick();
        }
    }

    @Override
    public void timerCanceled(final Timer2 timer) {
    }
}
