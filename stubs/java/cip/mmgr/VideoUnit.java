/*
 * Stand-in for the external video (companion) unit that the media engine links to the phone. The
 * media manager hands it the phone's LineCommands: it keeps the mirrored state and connection of
 * each call by call id, and links up once the phone's mirror has subscribed. What the unit does
 * itself - link up or down, place a call, answer or hang up a call - it sends through the media
 * engine as the engine's events 14, 15 and 18 (message bytes: 32-bit little endian fields), which
 * the media manager's notification thread relays to the overview of the Vieo module.
 */
package cip.mmgr;

import cip.callagent.CallAgentView;
import cip.callagent.CallState;
import cip.callagent.LineIdentity;
import cip.system.SystemManager;
import cip.vieo.LineCommands;
import cip.vieo.OverviewCommandProxy;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

public final class VideoUnit implements LineCommands
{
    private static VideoUnit unit;

    private final Hashtable states = new Hashtable();
    private final Hashtable connections = new Hashtable();
    private OverviewCommandProxy overview;

    private VideoUnit()
    {
    }

    /** @return the unit linked to this phone */
    public static synchronized VideoUnit connect()
    {
        if (unit == null)
            unit = new VideoUnit();
        return unit;
    }

    /** The phone's mirror subscribes: the unit links up once the phone has started (it drops events before). */
    public synchronized void subscribe(OverviewCommandProxy proxy)
    {
        overview = proxy;
        Thread t = new Thread("video unit link")
        {
            public void run()
            {
                try
                {
                    while (SystemManager.getSystemState() != 3)
                        Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    return;
                }
                if (isSubscribed())
                    linkUp();
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public synchronized void unsubscribe(OverviewCommandProxy proxy)
    {
        if (overview == proxy)
            overview = null;
    }

    public synchronized boolean isSubscribed()
    {
        return overview != null;
    }

    public synchronized void setCallState(LineIdentity call, CallState state)
    {
        states.put(new Integer(call.getId()), state);
    }

    public synchronized void setCallConnection(LineIdentity call, CallAgentView connection)
    {
        connections.put(new Integer(call.getId()), connection);
    }

    /** @return the state the phone reported last for the call, or null */
    public synchronized CallState getCallState(int callId)
    {
        return (CallState) states.get(new Integer(callId));
    }

    public synchronized CallAgentView getCallConnection(int callId)
    {
        return (CallAgentView) connections.get(new Integer(callId));
    }

    public void linkUp()
    {
        MediaTermination.post(new RingerDone(14, 0, 0, 0, null));
    }

    public void linkDown()
    {
        MediaTermination.post(new RingerDone(15, 0, 0, 0, null));
    }

    /** The unit places a call to the given number (at most 24 bytes). */
    public void makeCall(String number)
    {
        byte[] label = new byte[24];
        byte[] b = number.getBytes();
        System.arraycopy(b, 0, label, 0, Math.min(b.length, 24));
        send(new int[] { 19 }, label, 0);
    }

    /** The unit hangs up the call with the given handle (call id). */
    public void hangUp(int callHandle)
    {
        send(new int[] { 20, callHandle }, null, 0);
    }

    /** The unit answers the call with the given handle (call id). */
    public void answer(int callHandle)
    {
        send(new int[] { 21, callHandle }, null, 0);
    }

    private static void send(int[] fields, byte[] bytes, int trailer)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i++)
            le(out, fields[i]);
        if (bytes != null)
        {
            out.write(bytes, 0, bytes.length);
            le(out, trailer);
        }
        MediaTermination.post(new RingerDone(18, 0, 0, 0, out.toByteArray()));
    }

    private static void le(ByteArrayOutputStream out, int v)
    {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }
}
