/*
 * Marker interface that adds no members to ListenerRegistry for screen-control sources.
 */
package cip.input.userio;

import cip.system.ListenerRegistry;

public interface ScreenCtrlEventSource extends ListenerRegistry
{
	
}
