/*
 * An app event that carries ring choice data and forwards value changes to an optional settings
 * listener. It mirrors SpeedObject except for its data type and its package-private constructor.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.app.ContextSettings;

public final class SecondaryObject extends AppEvent {
	public static final Integer zero = new Integer(0);
	private ContextSettings listener = null;
	
	private SecondaryObject() {
	}
	
	SecondaryObject(String featureName, int value, int mode, String label) {
		super(featureName, true, 0, new RingerChoiceData(value, mode, label));
	}
	
	/**
	 * Assumes the data is a RingerChoiceData, as stored by the constructor.
	 */
	public final int getRingerValue() {
		return ((RingerChoiceData) this.getData()).value;
	}
	
	public final String getRingerName() {
		return ((RingerChoiceData) this.getData()).label;
	}
	
	void setListener(ContextSettings listener) {
		this.listener = listener;
	}
	
	@Override
	public void valueChanged(int value) {
		if (this.listener != null) {
			this.listener.setValue(this, value);
		}
	}
	
	@Override
	public AppEvent copy() {
		return this.copy(new SecondaryObject());
	}
	
	@Override
	protected AppEvent copy(AppEvent target) {
		((SecondaryObject) super.copy(target)).setListener(this.listener);
		return target;
	}
}
