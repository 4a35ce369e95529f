/*
 * Supplies list screens as plain ItemLayout views named "List", with no component link of their
 * own.
 */
package cip.ui.view;

import cip.app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentLink;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;

/**
 * Factory for creating list views.
 */
public final class ListFactory extends ViewFactory
{
    @Override
    protected String getDisplayName()
    {
        return "List";
    }

    /**
     * Always returns null, so callers that ask this factory for a link get none.
     */
    @Override
    public ComponentLink createLink( Object data, String status,
                                     ApplicationProxy feature,
                                     AppEvent feed )
    {
        return null;
    }

    @Override
    public ValueComponent createView( DataProvider data, AppEvent feed )
    {
        // displayName comes from the base factory and is used as the layout's key.
        return new ItemLayout( displayName, data, feed );
    }
}
