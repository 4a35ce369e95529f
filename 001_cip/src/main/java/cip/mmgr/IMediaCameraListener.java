/*
 * Told when the camera control of the camera changes.
 */
package cip.mmgr;

import cip.app.MediaControlEvent;

public interface IMediaCameraListener {

    void cameraChanged(MediaControlEvent event);
}
