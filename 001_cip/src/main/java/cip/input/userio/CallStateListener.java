package cip.input.userio;

import cip.system.ListenerRegistry;

/**
 * Has no methods of its own; it only extends ListenerRegistry (call state listeners of the input manager).
 */
public interface CallStateListener extends ListenerRegistry {}
