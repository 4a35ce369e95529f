/*
 * Marker type: a ListenerRegistry with no members of its own, for prompt actions.
 */
package cip.app;

import cip.system.ListenerRegistry;

public interface PromptActions
    extends ListenerRegistry {
}
