package cip.sccp;

import cip.io.StreamHandle;

/**
 * Where the media results go that the call manager waits for: the connection answers with the
 * ack messages (open receive channel ack, port reservations, multimedia channel acks).
 */
interface SccpEventSink
{
    /** A receive channel was opened (status 0) or not; port is the local RTP port. */
    void onChannel(int status, short port, int partyId, int callReference, StreamHandle localAddress);

    /** A port (pair) was reserved for the conference and call. */
    void onReserve(int conferenceId, int callReference, int portNumber, StreamHandle localAddress, short port, short nextPort,
        int mode);

    void onOpenChannelAck(int partyId, StreamHandle localAddress, short port, int status, int callReference);

    void onPortReqAck(int partyId, int mode, int callReference, StreamHandle localAddress, short port, short rtcpPort,
        int status);
}
