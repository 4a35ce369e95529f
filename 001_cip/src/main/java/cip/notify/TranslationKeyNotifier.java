package cip.notify;

import java.util.Hashtable;

public class TranslationKeyNotifier
{
    /**
      * Send a TK.
      * @param translations Translation key and translated values in a hash table.
    */
    public static void sendTranslationKeys(Hashtable translations)
    {
        try
        {
            String[] tempTK = new String[0];
            String[] tempTranslatedTK = new String[0];
            // Keys and values come from two separate views of the same table, and index i of each
            // array must name the same entry. A key or value that is not a String makes toArray
            // throw, and that exception is printed and swallowed below.
            String[] keys = (String[])translations.keySet().toArray(tempTK);
            String[] values = (String[])translations.values().toArray(tempTranslatedTK);

            NativeTranslationKeyNotification.sendTranslationKeys(keys, values);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
}
