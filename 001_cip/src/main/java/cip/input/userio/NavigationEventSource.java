/*
 * Marker interface that adds no members to ListenerRegistry for navigation event sources.
 */
package cip.input.userio;

import cip.system.ListenerRegistry;

public interface NavigationEventSource extends ListenerRegistry
{
}
