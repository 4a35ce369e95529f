package cip.midp.security;

import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * The permissions of a running MIDlet suite. A suite that lists permissions (MIDlet-Permissions,
 * MIDlet-Permissions-Opt) gets just those; a suite that lists none runs in the untrusted domain,
 * where every permission needs the user's consent and is granted at that level.
 */
public class SecurityDomain
{
    /** Level of a permission granted without asking. */
    public static final int ALLOWED = 0;

    /** Level of a permission granted with the user's consent. */
    public static final int USER = 8;

    /** Level of a permission that is not granted. */
    public static final int DENIED = -1;

    private final HashSet permissions;

    /**
     * @param required the MIDlet-Permissions attribute, or null
     * @param optional the MIDlet-Permissions-Opt attribute, or null
     */
    public SecurityDomain(String required, String optional) {
        if (required == null && optional == null) {
            permissions = null;
            return;
        }
        permissions = new HashSet();
        add(required);
        add(optional);
    }

    private void add(String list) {
        if (list == null)
            return;
        for (StringTokenizer t = new StringTokenizer(list, ","); t.hasMoreTokens();)
            permissions.add(t.nextToken().trim());
    }

    /** @return the level of the permission: ALLOWED, USER or DENIED */
    public int getLevel(String permission) {
        return permissions == null || permissions.contains(permission) ? USER : DENIED;
    }

    public boolean isPermitted(String permission) {
        return getLevel(permission) != DENIED;
    }
}
