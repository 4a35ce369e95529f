package cip.callagent;

import cip.app.AppEvent;
import cip.system.SystemListener;

/**
 * Told when the call agent adds, changes or removes one of the dynamic features (the application
 * keys it shows in a slot).
 */
public interface DynamicFeatureListener extends SystemListener
{
    void featureAdded(int id, DynamicFeature feature);

    void featureChanged(DynamicFeature feature);

    void featureRemoved(AppEvent feature);
}
