/*
 * Tracks a group of app events that share one enabled flag. Changing the flag calls changed() on
 * every registered event. The clear method disables the set before emptying it, so events are
 * notified before they are removed. The table is guarded by synchronizing on itself, and other
 * classes reach the private methods through the static helpers.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.logger.LogLevel;
import java.util.Enumeration;
import java.util.Hashtable;

final class FeatureSet {
	private boolean enabled;
	/**
	 * Each event maps to itself, so the table acts as a set and adding the same event twice leaves
	 * one entry.
	 */
	private final Hashtable features;
	
	FeatureSet(boolean enabled) {
		this.enabled = enabled;
		this.features = new Hashtable();
	}
	
	final void clear() {
		this.setEnabled(false);
		this.features.clear();
	}
	
	private void setEnabled(boolean enabled) {
		if (CallAgentLog.isLogEnabled(LogLevel.INFO)) CallAgentLog.messageLogger.info(this.getClass().getName(), "?", "Set is enabled; " + enabled + " ");
		synchronized (this.features) {
			// The flag is written before the loop, so each changed() call made here already sees
			// the new value through isEnabled.
			this.enabled = enabled;
			Enumeration f_enum = this.features.elements();
			while (f_enum.hasMoreElements()) {
				AppEvent feature = (AppEvent) f_enum.nextElement();
				if (CallAgentLog.isLogEnabled(LogLevel.INFO)) CallAgentLog.messageLogger.info(this.getClass().getName(), "?", "Feature:" + feature.getLabel() + " changed to:" + enabled);
				feature.changed();
			}
		}
	}
	
	final boolean isEnabled() {
		return this.enabled;
	}
	
	private void addFeature(AppEvent feature) {
		synchronized (this.features) {
			this.features.put(feature, feature);
		}
	}
	
	final void removeFeature(AppEvent feature) {
		synchronized (this.features) {
			this.features.remove(feature);
		}
	}
	
	// Static entry points to the private members for other classes of the package
	static void applyEnabled(FeatureSet featureSet, boolean enabled) {
		featureSet.setEnabled(enabled);
	}
	
	static void registerFeature(FeatureSet featureSet, AppEvent feature) {
		featureSet.addFeature(feature);
	}
}
