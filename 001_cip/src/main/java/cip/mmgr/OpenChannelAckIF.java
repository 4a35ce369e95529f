/*
 * Told when the media engine acknowledges an egress channel it was asked to open.
 */
package cip.mmgr;

import cip.io.StreamHandle;

public interface OpenChannelAckIF {

    void openChannelAck(int id, StreamHandle handle, short port, int status);
}
