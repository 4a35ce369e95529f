/*
 * Sends each key event to the focused entry in the group, but only when that entry's view is a
 * TextEntryField. Any other kind of view gets nothing.
 */
package cip.ui.view;

import cip.app.KeyEvent;
import cip.comp.ComponentGroup;
import cip.comp.RecordSet;

/**
 * A ComponentGroup that forwards key input to the focused text entry field.
 * Key presses are passed on to the field as presses, key releases as releases.
 */
public class InputRouter extends ComponentGroup
{
    /**
     * Same as super
     * @param list list of ComponentHolder instances
     */
    public InputRouter( RecordSet list )
    {
        super( list );
    }

    @Override
    public void processKey( KeyEvent key )
    {
        // The entry at index is cast to AppRequest, so every entry in components must be one.
        // getComponent builds the view on first use, so this check can create it.
        if ( ((AppRequest) components[index]).getComponent() instanceof TextEntryField )
        {
            TextEntryField textEntryField = (TextEntryField)((AppRequest) components[index]).getComponent();
            textEntryField.processKey(key);
        }
    }

    @Override
    public void releaseKey( KeyEvent key )
    {
        if ( ((AppRequest) components[index]).getComponent() instanceof TextEntryField )
        {
            TextEntryField textEntryField = (TextEntryField)((AppRequest) components[index]).getComponent();
            textEntryField.releaseKey(key);
        }
    }

    /**
     * Returns false, so this group reports that it does not allow repeated keys.
     */
    @Override
    protected boolean allowsRepeat()
    {
        return false;
    }
}
