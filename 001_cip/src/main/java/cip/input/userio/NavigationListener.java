/*
 * Marker interface adding no members to ListenerRegistry; InputManager implements it.
 */
package cip.input.userio;

import cip.system.ListenerRegistry;

public interface NavigationListener extends ListenerRegistry {}
