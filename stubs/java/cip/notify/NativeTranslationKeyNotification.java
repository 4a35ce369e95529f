/*
 * Stand-in for the device's native pop-up library's translation table: the pop-ups show their
 * fixed texts through translation keys that Java sends with their translated values. Here the
 * table is kept in memory (getTranslation reads it).
 */
package cip.notify;

import java.util.Hashtable;

public final class NativeTranslationKeyNotification
{
    private static final Hashtable table = new Hashtable();

    public static synchronized void sendTranslationKeys(String[] keys, String[] values)
    {
        for (int i = 0; i < keys.length && i < values.length; i++)
        {
            table.put(keys[i], values[i]);
        }
    }

    public static synchronized String getTranslation(String key)
    {
        return (String) table.get(key);
    }
}
