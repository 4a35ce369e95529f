/*
 * Defines the calls sent to a gauge or alert listener. AlertProxy turns each call into a message
 * of the shared family, and AlertListenerProxyHandler decodes those messages back into calls.
 * Message ids 1 to 5 stand for the five setters, in declaration order.
 */
package cip.midp.ui;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface AlertListener extends SystemListener {

    /**
     * message family
     */
    MessageFamily family = new GaugeMessageFamily();

    /**
     * set gauge value
     * @param value
     */
    void setValue(int value);

    /**
     * set alert type
     * @param type
     */
    void setAlert(AlertType type);

    /**
     * set string text
     * @param text
     */
    void setText(String text);

    /**
     * set display image
     * @param image
     */
    void setImage(Image image);

    /**
     * set gauge
     * @param gauge
     */
    void setGauge(Gauge gauge);
}
