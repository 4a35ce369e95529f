/*
 * Marker interface for document handler bindings; adds nothing to ListenerRegistry.
 */
package cip.push;

import cip.system.ListenerRegistry;

public interface XmlListenerBinding extends ListenerRegistry {}
