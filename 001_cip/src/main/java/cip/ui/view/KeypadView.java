/*
 * Full-screen canvas for keypad menus: modal, not opaque, and needs focus. It paints an optional
 * background, then its renderer output, then flushes input. Keypad, navigation and feature events
 * are enabled together, but only keypad and navigation are disabled.
 */
package cip.ui.view;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.g3.display.DisplayCanvas;
import cip.g3.display.Point;
import cip.g3.display.Skin;

public class KeypadView extends DisplayCanvas
{
    public KeypadView( DataProvider feed, AppEvent feature, int status )
    {
        super( feed, feature, status );
    }

    public KeypadView( DataProvider feed, AppEvent feature )
    {
        super( feed, feature );
    }

    @Override
    protected boolean isOpaque()
    {
        return false;
    }

    @Override
    protected boolean isModal()
    {
        return true;
    }

    @Override
    protected boolean isFocusRequired()
    {
        return true;
    }

    @Override
    protected void paintContent()
    {
        // The background draws first, so the renderer's output drawn next lands over it.
        if ( background != null )
        {
            background.render( Skin.FULL_SCREEN, screenBuffer, Point.ORIGIN, 0 );
        }
        // A mode skin part without a window (views other than 1 to 7 and 11) gives no renderer.
        if ( renderer != null )
        {
            renderer.render( screenBuffer, Point.ORIGIN );
        }
        // Input is flushed only after both layers are painted.
        input.flush();
    }

    @Override
    public void onPaint() {}

    /**
     * A data change only repaints the background. With no background, nothing happens.
     */
    @Override
    public void onDataChanged( final Object value )
    {
        if ( background != null )
        {
            repaint( background );
        }
    }

    @Override
    protected void onPaintDone() {}

    /**
     * enableEvents and disableEvents dereference eventSource, so neither may run once it has been
     * cleared here.
     */
    @Override
    protected void clearEventSource()
    {
        eventSource = null;
    }

    @Override
    protected void enableEvents()
    {
        eventSource.receiveKeypadEvents( true );
        eventSource.receiveNavigationEvents( true );
        eventSource.receiveFeatureEvents( true );
    }

    /**
     * Feature events stay on after this, because only enableEvents changes them.
     */
    @Override
    protected void disableEvents()
    {
        eventSource.receiveKeypadEvents( false );
        eventSource.receiveNavigationEvents( false );
    }

    @Override
    protected void onSuspend() {}

    @Override
    protected void onResume() {}
}
