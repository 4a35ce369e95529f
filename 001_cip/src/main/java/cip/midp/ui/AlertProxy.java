/*
 * Stands in for an AlertListener on another thread. Each call is packed into a ThreadMessage with
 * the family, an id and one argument, and then passed to the dispatcher through send; the int
 * value is boxed as an Integer.
 */
package cip.midp.ui;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

import cip.system.MessageSink;

/**
 *
 * Proxy  for Gauges and Alert Types
 *
 *
 */
public final class AlertProxy extends ThreadSafeSink implements AlertListener {

    /**
     * initialize proxy
     * @param dispatcher
     */
    public AlertProxy(final MessageSink dispatcher) {
        super(dispatcher);
    }

    @Override
    public void setValue(final int value) {
        // Ids 1 to 5 must stay in step with the switch in AlertListenerProxyHandler.dispatch.
        send(new ThreadMessage(AlertListener.family, this, (short) 1, new Integer(value)));
    }

    @Override
    public void setAlert(final AlertType type) {
        send(new ThreadMessage(AlertListener.family, this, (short) 2, type));
    }

    @Override
    public void setText(final String text) {
        send(new ThreadMessage(AlertListener.family, this, (short) 3, text));
    }

    @Override
    public void setImage(final Image image) {
        send(new ThreadMessage(AlertListener.family, this, (short) 4, image));
    }

    @Override
    public void setGauge(final Gauge gauge) {
        send(new ThreadMessage(AlertListener.family, this, (short) 5, gauge));
    }
}
