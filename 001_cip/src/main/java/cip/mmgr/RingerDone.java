/*
 * One completion event of the media engine, as MediaTermination.waitForCompletedRing hands it to
 * the media manager's notification thread: eventNumber says what happened (1 ring done, 3 ICMP
 * unreachable, 4 media done, 6 MIDP media data, 14/15 video link up/down, 18 message bytes of the
 * video unit, 19 capabilities emptied, 20 capability list changed); the other fields carry its
 * data.
 */
package cip.mmgr;

public final class RingerDone {
    public int eventNumber;
    /** The ringer the event is about (event 1). */
    public int ringerNumber;
    /** The value given when the ring or stream was started, or the event's own datum. */
    public int uData;
    /** -1 when the bytes of a message could not be fetched. */
    public int status;
    /** The message bytes of event 18 (32-bit fields, little endian). */
    public byte[] byteStream;

    public RingerDone(int eventNumber, int ringerNumber, int uData, int status, byte[] byteStream) {
        this.eventNumber = eventNumber;
        this.ringerNumber = ringerNumber;
        this.uData = uData;
        this.status = status;
        this.byteStream = byteStream;
    }
}
