/*
 * Holds the queue capacity from SystemManager, read once when this class is initialised.
 */
package cip.app;

import cip.system.SystemManager;

class ConfigValues {
    static final int CONFIG_VALUE = SystemManager.getQueueCapacity();
}
