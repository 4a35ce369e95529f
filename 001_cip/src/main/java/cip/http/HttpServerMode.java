/*
 * A system thread that switches the native HTTP server on and off. execute sets mode 1 and then
 * calls native init with 16. provokeShutDown sets mode 0 and then stops the native task. canRun
 * always allows running.
 */
package cip.http;

import cip.system.SystemModule;
import cip.system.SystemThread;

class HttpServerMode extends SystemThread {

    final HttpTask task;

    HttpServerMode(
        HttpTask task,
        SystemModule module,
        String threadKey)
    {
        super(module, threadKey);
        this.task = task;
    }

    protected void execute() {
        NativeHttpTask.changeHttpServerMode(1);
        NativeHttpTask.init(16);
    }

    protected void provokeShutDown() {
        NativeHttpTask.changeHttpServerMode(0);
        NativeHttpTask.stop();
    }

    protected boolean canRun() {
        return true;
    }

    protected void cleanup() {}
}
