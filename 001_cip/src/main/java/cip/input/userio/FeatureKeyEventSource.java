/*
 * Marker interface that adds no members to ListenerRegistry for feature-key sources.
 */
package cip.input.userio;

import cip.system.ListenerRegistry;

public interface FeatureKeyEventSource extends ListenerRegistry
{
}
