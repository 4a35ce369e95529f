/*
 * Marker interface that adds no members to ListenerRegistry for character-key sources.
 */
package cip.input.userio;

import cip.system.ListenerRegistry;

public interface CharKeyEventSource extends ListenerRegistry
{
	
}
