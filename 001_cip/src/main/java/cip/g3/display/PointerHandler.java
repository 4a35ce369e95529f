/*
 * Turns a pointer push URI into a touch on the window under the given screen point. The URI
 * carries an action, then x and y, separated by colons after a scheme. The handler checks that the
 * coordinates parse and lie on the screen, finds the window under that point, and dispatches a
 * touch event there. Each path that returns normally records one result on the request: invalid
 * coordinates, a missing window, an unknown action, or success.
 */
package cip.g3.display;

import cip.push.PushRequest;
import cip.push.UriListener;

/**
 * Process G^3 push browser pointer into push requests params.
 */
final class PointerHandler implements UriListener
{
    /*
     * (non-Javadoc)
     * @see cip.push.UriListener#handleUri(java.lang.String, cip.push.PushRequest)
     */
    @Override
    public void handleUri( final String uri_in, final PushRequest request_in )
    {
        // Drops the scheme: everything up to and including the first colon is cut off, so
        // "p:act:10:20" leaves "act:10:20".
        final String result = uri_in.substring( uri_in.indexOf( ':' ) + 1, uri_in.length() );
        
        Window underWindow;
        
        // With "act:10:20", firstSep is 3 and lastSep is 6. Searching from lastSep - 1 finds the
        // colon at 6 again, so cxEnd marks the end of the x field. A single colon, as in "act:10",
        // makes cxEnd equal firstSep, and the URI is rejected.
        final int firstSep = result.indexOf( ':' );
        final int lastSep = result.lastIndexOf( ':' );
        final int cxEnd = result.indexOf( ':', lastSep - 1 );
        if ( firstSep < 0 || cxEnd <= firstSep )
        {
            request_in.addItemResult( uri_in, "Invalid Coordinates", 0 );
            return;
        }
        
        final int cy;
        final int cx;
        try
        {
            // y is all text after the last colon, and x is the text between the first colon and
            // cxEnd; non-numeric text in either is reported as invalid coordinates.
            cy = Integer.parseInt( result.substring( lastSep + 1 ) );
            cx = Integer.parseInt( result.substring( firstSep + 1, cxEnd ) );
        }
        catch ( final NumberFormatException e )
        {
            request_in.addItemResult( uri_in, "Invalid Coordinates", 0 );
            return;
        }
        
        // Coordinates count from 1: zero, negatives and values past the screen buffer's width or
        // height are rejected.
        if ( cx > 0 && cx <= Skin.screenBuffer.getWidth() && cy > 0 && cy <= Skin.screenBuffer.getHeight() )
        {
            underWindow = R2d.getWindow( NativeR2d.windowFindByCoords( cx, cy ) );
            
            if ( underWindow == null )
            {
                request_in.addItemResult( uri_in, "Internal Error", 0 );
                return;
            }
            
            // The action is matched as a prefix of the remaining text, and the dispatched point is
            // made relative to the found window's position.
            if ( result.startsWith( R2d.LEFT_BUTTON_ACTION ) )
            {
                final Point pos = underWindow.getPosition();
                underWindow.dispatchTouchEvent( 0, 1, new Point(cx-pos.getX(),cy-pos.getY()) );
            }
            else if ( result.startsWith( R2d.RIGHT_BUTTON_ACTION ) )
            {
                final Point pos = underWindow.getPosition();
                underWindow.dispatchTouchEvent( 0, 0, new Point(cx-pos.getX(),cy-pos.getY()) );
            }
            else if ( result.startsWith( R2d.MIDDLE_BUTTON_ACTION ) )
            {
                final Point pos = underWindow.getPosition();
                underWindow.dispatchTouchEvent( 0, 2, new Point(cx-pos.getX(),cy-pos.getY()) );
            }            
            else
            {   // Bad action
                request_in.addItemResult( uri_in, "Invalid Pointer Action", 0 );
                return;
            }
            
            request_in.addItemResult( uri_in, "Success", 0 );
        }
        else
        {
            request_in.addItemResult( uri_in, "Invalid Coordinates", 0 );
        }
    }

    /*
     * (non-Javadoc)
     * @see cip.push.UriListener#handleUriWithPriority(java.lang.String, int, cip.push.PushRequest)
     */
    @Override
    public void handleUriWithPriority( final String uri_in, final int priority_in, final PushRequest request_in )
    {
        // The priority is ignored, so handling is the same as handleUri.
        this.handleUri( uri_in, request_in );
    }
}
