/*
 * Told when the media engine answers a port request (addressing mode, media type, ack number,
 * stream handle, RTP and RTCP ports, codec).
 */
package cip.mmgr;

import cip.io.StreamHandle;

public interface PortReqAckIF {

    void portReqAck(int id, int first, int second, StreamHandle handle, short port, short otherPort, int status);
}
