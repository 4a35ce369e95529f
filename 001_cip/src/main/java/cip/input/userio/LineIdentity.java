package cip.input.userio;

import cip.system.ListenerRegistry;

/**
 * Has no methods of its own; it only extends ListenerRegistry (line identity listeners of the input manager).
 */
public interface LineIdentity extends ListenerRegistry {}
