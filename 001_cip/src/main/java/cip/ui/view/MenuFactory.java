/*
 * Builds menus. A link wraps a keypad canvas in a push screen under a list screen. A plain view is
 * an ItemLayout named "MENU".
 */
package cip.ui.view;

import cip.app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;

/**
 * Factory for creating menu views.
 */
public final class MenuFactory extends ViewFactory
{
    @Override
    protected String getDisplayName()
    {
        return "MENU";
    }

    /**
     * data must be a MenuItemSpec, or the casts below throw ClassCastException. Steps: a
     * KeypadView is built on the proxy's model, bound, and wrapped in a PushScreen. A ListScreen
     * then gets the menu node, status and grid position. The ComponentId reuses displayName.
     */
    @Override
    public ComponentLink createLink( Object data, String status,
                                     ApplicationProxy feature,
                                     AppEvent feed )
    {
         KeypadView keypadView =
                new KeypadView( feature.getModel(), feed );

        ComponentBinding binding =
                new ComponentBinding( keypadView );

        PushScreen viewFactory = new PushScreen(binding);

        ListScreen screenFactory =
                new ListScreen( displayName, ((MenuItemSpec)data).node, status, viewFactory, feed, ((MenuItemSpec)data).columnIndex, ((MenuItemSpec)data).rowIndex );

        return new ComponentLink( screenFactory, viewFactory, new ComponentId( displayName ), feature );
    }

    @Override
    public ValueComponent createView( DataProvider data, AppEvent feed )
    {
        return new ItemLayout( displayName, data, feed );
    }
}
