package cip.input.userio;

import cip.system.ListenerRegistry;

/**
 * Has no methods of its own; it only extends ListenerRegistry (lamp listeners of the input manager).
 */
public interface LampListener extends ListenerRegistry {}
