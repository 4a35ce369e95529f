/*
 * Told when the zoom control of the camera changes.
 */
package cip.mmgr;

import cip.app.MediaControlEvent;

public interface IMediaZoomListener {

    void zoomChanged(MediaControlEvent event);
}
