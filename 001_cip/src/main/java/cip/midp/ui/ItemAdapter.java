/*
 * Screen that forwards soft-key releases to the navigator. When dispatchReleased receives index 4
 * or 8, it casts the event to SoftKeyAlert and matches its button against KEY_1 through KEY_9 to
 * call the matching navigator method. Every other index is ignored, as is any button outside those
 * nine. onReset does nothing.
 */
package cip.midp.ui;

import cip.comp.ComponentBinding;
import cip.app.AppEvent;
import cip.app.NavigationFeatures;
import cip.app.SoftKeyAlert;
import cip.ui.view.PushScreen;

/**
 * Screen that passes released soft keys on to the navigator.
 */
public class ItemAdapter extends PushScreen
{
    /** The item list of a form that the navigation keys move through (null on other screens). */
    public ItemList navigator;

    public ItemAdapter(ComponentBinding incoming)
    {
        super(incoming);
    }

    protected void onReset()
    {
    }

    public void dispatchReleased(AppEvent e, int index)
    {
        // Only these two indices are handled, and they are the first group in KeyGroups. The cast
        // below assumes events at these indices are SoftKeyAlert instances; any other event type
        // throws ClassCastException.
        if ((index == 4 || index == 8) && navigator != null)
        {
            NavigationFeatures nf = ((SoftKeyAlert)e).getButton();
            if (nf == NavigationFeatures.KEY_1)
            {
                navigator.moveUp();
            }
            else if (nf == NavigationFeatures.KEY_2)
            {
                navigator.moveDown();
            }
            else if (nf == NavigationFeatures.KEY_4)
            {
                navigator.moveRight();
            }
            else if (nf == NavigationFeatures.KEY_3)
            {
                navigator.moveLeft();
            }
            else if (nf == NavigationFeatures.KEY_5)
            {
                navigator.moveRight();
            }
            else if (nf == NavigationFeatures.KEY_6)
            {
                navigator.moveRight();
            }
            else if (nf == NavigationFeatures.KEY_7)
            {
                navigator.moveLeft();
            }
            else if (nf == NavigationFeatures.KEY_8)
            {
                navigator.moveLeft();
            }
            else if (nf == NavigationFeatures.KEY_9)
            {
                navigator.onEnterItem();
            }
        }
    }
}
