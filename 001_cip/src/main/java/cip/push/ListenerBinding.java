/*
 * Marker interface for URI listener bindings; adds nothing to ListenerRegistry.
 */
package cip.push;

import cip.system.ListenerRegistry;

public interface ListenerBinding extends ListenerRegistry {}
