/*
 * Base for protocol connections that adds a security-domain permission check and default
 * push-registry hooks. Subclasses supply the permission name and the URL acceptance test, and
 * those that support push override the two hook methods.
 */
package cip.midp.io.base;

import cip.midp.security.SecurityDomain;
import cip.system.SystemThreadGroup;
import connection.spi.protocol.base.ProtocolConnection;

abstract public class ConnectionBase extends ProtocolConnection {

    protected abstract String getPermissionName();

    protected void checkPermission() {
        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        // Threads outside a SystemThreadGroup skip the check entirely.
        if (!(tg instanceof SystemThreadGroup))
            return;

        // no security domain means no permission check
        SecurityDomain perm = (SecurityDomain) (((SystemThreadGroup) tg).getSecurityDomain());
        if (perm != null) {
            // A refusal reaches the caller as an unchecked SecurityException.
            if (!perm.isPermitted(getPermissionName()))
                throw new SecurityException("Permission " +
                        getPermissionName() + " not granted by security domain");
        }
    }

    /**
     * By default push registration is rejected; subclasses override this to accept it.
     */
    protected boolean registerPushTarget(Object m) {
        throw new UnsupportedOperationException(
                "Connection does not support PushRegistry:" + this);
    }

    protected Object takePushTarget() {
        throw new UnsupportedOperationException(
                "Connection does not support PushRegistry:" + this);
    }

    public abstract boolean isSupportedUrl(String url);

}
