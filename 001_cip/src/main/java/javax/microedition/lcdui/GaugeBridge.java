package javax.microedition.lcdui;

import cip.midp.ui.GaugeControl;

/**
 * Applies the gauge calls received through the proxy with the gauge's *Impl methods.
 */
class GaugeBridge implements GaugeControl {

	final Gauge gauge;

	GaugeBridge( Gauge gauge ) {
		this.gauge = gauge;
	}

	@Override
	public void setValue( int value ) {
		gauge.setValueImpl( value );
	}

	@Override
	public void setMaxValue( int value ) {
		gauge.setMaxValueImpl( value );
	}
}
