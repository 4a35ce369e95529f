/*
 * Told when the bright control of the camera changes.
 */
package cip.mmgr;

import cip.app.MediaControlEvent;

public interface IMediaBrightListener {

    void brightnessChanged(MediaControlEvent event);
}
