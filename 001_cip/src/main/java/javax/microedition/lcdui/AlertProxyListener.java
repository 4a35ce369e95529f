/*
 * Relays alert updates arriving through the AlertListener interface to the alert's Impl setters,
 * one call each, though names differ: setValue sets the timeout, setAlert the type, setText the
 * string and setGauge the indicator.
 */
package javax.microedition.lcdui;

import cip.midp.ui.AlertListener;

class AlertProxyListener implements AlertListener {
    
    final Alert alert;
    
    AlertProxyListener(Alert alert) {
        this.alert = alert;
    }

    @Override
    public void setValue(int time) {
        alert.setTimeoutImpl(time);
    }
    @Override
    public void setAlert(AlertType type) {
        alert.setTypeImpl(type);
    }
    @Override
    public void setText(String str) {
        alert.setStringImpl(str);
    }
    @Override
    public void setImage(Image image) {
        alert.setImageImpl(image);
    }
    @Override
    public void setGauge(Gauge indicator) {
        alert.setIndicatorImpl(indicator);
    }
}
