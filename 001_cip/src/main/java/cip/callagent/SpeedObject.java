/*
 * An app event that carries ring option data (value, mode and label) and forwards value changes to
 * an optional settings listener.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.app.NamedState;

public final class SpeedObject extends AppEvent {
	public static final Integer zero = new Integer(0);
	public static final NamedState defaultGroup = NamedState.create();
	private ContextSettings listener = null;
	
	private SpeedObject() {
	}
	
	public SpeedObject(String featureName, int value, int mode, String label) {
		super(featureName, true, 0, new RingerOptionData(value, mode, label));
	}
	
	/**
	 * Casts the event data, so it relies on the data being a RingerOptionData, as the public
	 * constructor stores.
	 */
	public final int getRingerValue() {
		return ((RingerOptionData) this.getData()).value;
	}
	
	public final String getRingerName() {
		return ((RingerOptionData) this.getData()).label;
	}
	
	void setListener(ContextSettings listener) {
		this.listener = listener;
	}
	
	@Override
	public void valueChanged(int value) {
		// With no listener set, a value change is dropped.
		if (this.listener != null) {
			this.listener.setValue(this, value);
		}
	}
	
	@Override
	public AppEvent copy() {
		return this.copy(new SpeedObject());
	}
	
	@Override
	protected AppEvent copy(AppEvent target) {
		((SpeedObject) super.copy(target)).setListener(this.listener);
		return target;
	}
}
