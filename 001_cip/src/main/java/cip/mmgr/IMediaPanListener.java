/*
 * Told when the pan control of the camera changes.
 */
package cip.mmgr;

import cip.app.MediaControlEvent;

public interface IMediaPanListener {

    void panChanged(MediaControlEvent event);
}
