/*
 * A SystemListener that can be started and stopped.
 */
package cip.app;

import cip.system.SystemListener;

public interface Lifecycle
    extends SystemListener {

    void start();
    void stop();
}
