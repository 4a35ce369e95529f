/*
 * Stand-in for the device's native call pop-up library: it shows a pop-up with the caller's name and
 * number for an incoming call and removes it when the call ends. Here the open pop-ups are kept by call
 * id (getPopups() lists them) and each change is printed to the console.
 */
package cip.notify;

import java.util.Hashtable;

public final class NativePopupNotification
{
    private static final Hashtable popups = new Hashtable();

    public static synchronized void notifyIncomingCall(int id, String name, String number)
    {
        popups.put(new Integer(id), new String[] { name, number });
        System.out.println("popup: incoming call " + id + " " + name + " <" + number + ">");
    }

    public static synchronized void notifyEndCall(int id)
    {
        if (popups.remove(new Integer(id)) != null)
        {
            System.out.println("popup: call " + id + " ended");
        }
    }

    /** The open pop-ups: call id (Integer) to {name, number}. */
    public static synchronized Hashtable getPopups()
    {
        return (Hashtable) popups.clone();
    }
}
