package cip.input.userio;

import cip.system.ListenerRegistry;

/**
 * Has no methods of its own; it only extends ListenerRegistry (key press listeners of the input manager).
 */
public interface KeyPressListener extends ListenerRegistry {}
