/*
 * Told when a ringer request of the media manager has ended (played out, stopped or preempted).
 */
package cip.mmgr;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface IMediaRingerRequestListener extends SystemListener {

    void requestCompleted(MediaRingerRequest request);

    public static final MessageFamily FAMILY = new RingerRequestFamily();
}
