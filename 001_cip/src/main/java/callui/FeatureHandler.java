/*
 * Takes the features invoked on a call screen page, with the invoke reason (mode).
 */
package callui;

import cip.app.AppEvent;

public interface FeatureHandler {
    public abstract void featureInvoked(AppEvent feature, int mode);
}
