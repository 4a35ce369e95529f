/*
 * Screen that forwards soft-key releases to the navigator. When dispatchReleased receives index 4
 * or 8, it casts the event to SoftKeyAlert and matches its button against KEY_1 through KEY_9 to
 * call the matching navigator method. Every other index is ignored, as is any button outside those
 * nine. onReset does nothing.
 */
package cip.midp.ui;

import cip.comp.DataProvider;
import cip.app.AppEvent;
import cip.app.NavigationFeatures;
import cip.app.SoftKeyAlert;
import cip.ui.view.PushScreen;

/**
 * Screen that passes released soft keys on to the navigator.
 */
public class ItemAdapter extends PushScreen
{
    public ItemAdapter(DataProvider incoming)
    {
        super(incoming);
    }

    @Override
    protected void onReset()
    {
    }

    @Override
    protected void dispatchReleased(AppEvent e, int index)
    {
        // Only these two indices are handled, and they are the first group in KeyGroups. The cast
        // below assumes events at these indices are SoftKeyAlert instances; any other event type
        // throws ClassCastException.
        if (index == 4 || index == 8)
        {
            NavigationFeatures nf = ((SoftKeyAlert)e).getButton();
            if (nf == NavigationFeatures.KEY_1)
            {
                navigator.onKey1();
            }
            else if (nf == NavigationFeatures.KEY_2)
            {
                navigator.onKey2();
            }
            else if (nf == NavigationFeatures.KEY_4)
            {
                navigator.onKey4();
            }
            else if (nf == NavigationFeatures.KEY_3)
            {
                navigator.onKey3();
            }
            else if (nf == NavigationFeatures.KEY_5)
            {
                navigator.onKey5();
            }
            else if (nf == NavigationFeatures.KEY_6)
            {
                navigator.onKey6();
            }
            else if (nf == NavigationFeatures.KEY_7)
            {
                navigator.onKey7();
            }
            else if (nf == NavigationFeatures.KEY_8)
            {
                navigator.onKey8();
            }
            else if (nf == NavigationFeatures.KEY_9)
            {
                navigator.onKey9();
            }
        }
    }
}
