package cip.input.userio;

import cip.system.ListenerRegistry;

/**
 * Has no methods of its own; it only extends ListenerRegistry (feature listeners of the input manager).
 */
public interface FeatureListener extends ListenerRegistry {}
