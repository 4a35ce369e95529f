/*
 * Adds an abstract layer between ConfigSessionBase and its subclasses. It only forwards the queue
 * manager to the base constructor.
 */
package cip.cfg;

import cip.system.QueueManager;

/**
 * Extends {@link ConfigSessionBase} with no additional behavior.
 */
abstract class AbstractConfigBase extends ConfigSessionBase {

    /**
     * Constructs this level of the chain, delegating to `super(qm)`.
     *
     * @param qm The queue manager
     */
    AbstractConfigBase(final QueueManager qm) {
        super(qm);
    }
}
