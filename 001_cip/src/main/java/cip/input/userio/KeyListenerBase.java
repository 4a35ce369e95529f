/*
 * Declares no members of its own and inherits everything from ListenerRegistry.
 */
package cip.input.userio;

import cip.system.ListenerRegistry;

public interface KeyListenerBase extends ListenerRegistry
{
}
