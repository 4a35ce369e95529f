/*
 * Static entry points that pass incoming-call and call-ended notices, keyed by a call id, to
 * NativePopupNotification; any exception is printed rather than thrown to the caller.
 */
package cip.notify;

public final class CallNotifier 
{
    public static void showIncomingCall(int id, String name, String number)
    {
        try
        {
            NativePopupNotification.notifyIncomingCall(id, name, number);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    public static void showEndCall(int id)
    {
        try
        {
            NativePopupNotification.notifyEndCall(id);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
}
