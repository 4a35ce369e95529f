/*
 * Marker type: a ListenerRegistry with no members of its own, for prompt events.
 */
package cip.app;

import cip.system.ListenerRegistry;

public interface PromptEvents
    extends ListenerRegistry {
}
