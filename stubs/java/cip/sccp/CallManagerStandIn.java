/*
 * Stand-in for the SCCP call manager (the server the phone's SCCP call control registers with).
 * It listens on loopback, accepts a registration (register ack, capabilities request, keep-alive
 * acks, button template with one line and one speed dial, line label, softkey template and sets (the on-hook
 * set selected once registered), time), places the calls the phone dials (ring back, then answered after a while) and can offer a
 * call to the phone; calls get their state, parties, softkeys, tones, ringer and RTP channels (a call
 * answered or placed while the phone is on hook turns its speaker on). Soft keys: Redial dials the last number
 * dialled, NewCall opens a call as off hook does, Hold and Resume hold and resume the call with its media,
 * Answer and EndCall answer and end it.
 * Run: java cip.sccp.CallManagerStandIn [port] - then type "offer <number> <name>", "hangup",
 * "keepalive off|on", "reset" or "quit". Tests use the same methods. Settings (system
 * properties): cip.sccp.cm.version (highest protocol version, 17), cip.sccp.cm.keepalive (s, 30),
 * cip.sccp.cm.answerms (ms before a dialed call is answered, 1000; 0 = never),
 * cip.sccp.cm.line (directory number, 1001), cip.sccp.cm.name (display name, Desk Phone),
 * cip.sccp.cm.services (the Services button's URL, the services server's list http://localhost:8081/services.xml).
 */
package cip.sccp;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class CallManagerStandIn
{
    private final ServerSocket server;
    private final Timer timer = new Timer("call manager", true);
    private final int maxVersion = Integer.getInteger("cip.sccp.cm.version", 17).intValue();
    private final int keepAlive = Integer.getInteger("cip.sccp.cm.keepalive", 30).intValue();
    private final int answerMs = Integer.getInteger("cip.sccp.cm.answerms", 1000).intValue();
    private final String lineNumber = System.getProperty("cip.sccp.cm.line", "1001");
    private final String lineName = System.getProperty("cip.sccp.cm.name", "Desk Phone");
    private final String servicesUrl = System.getProperty("cip.sccp.cm.services", "http://localhost:8081/services.xml");

    private Socket phone;
    private OutputStream out;
    private int version;
    private String deviceName = "";
    private boolean registered;
    private boolean ackKeepAlives = true;
    private int keepAlives;
    /** Call reference, state (SCCP call state code) and far party of the one call there may be */
    private int call;
    private int callState;
    private String farNumber = "";
    /** The last number the phone dialled (Redial dials it) */
    private String lastDialled = "";
    private final StringBuffer digits = new StringBuffer();
    private int nextCall = 100;
    /** Whether the phone is off hook (hook switch or audio key); a call answered or placed on hook goes to its speaker */
    private boolean offHooked;
    /** Messages received, as "name" lines (for tests) */
    private final Vector log = new Vector();

    public CallManagerStandIn(int port) throws IOException
    {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread("call manager accept")
        {
            public void run()
            {
                accept();
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    public synchronized boolean isRegistered()
    {
        return registered;
    }

    public synchronized String getDeviceName()
    {
        return deviceName;
    }

    public synchronized int getCallState()
    {
        return callState;
    }

    public synchronized int getKeepAlives()
    {
        return keepAlives;
    }

    /** @return the names of the messages received so far */
    public synchronized String[] getReceived()
    {
        String[] s = new String[log.size()];
        log.copyInto(s);
        return s;
    }

    /** Stops (false) or resumes acking keep-alives: the phone then loses its registration. */
    public synchronized void setKeepAliveAcks(boolean on)
    {
        ackKeepAlives = on;
    }

    public void close() throws IOException
    {
        timer.cancel();
        server.close();
        synchronized (this)
        {
            if (phone != null)
                phone.close();
        }
    }

    private void accept()
    {
        while (!server.isClosed())
        {
            try
            {
                Socket s = server.accept();
                synchronized (this)
                {
                    if (phone != null)
                        phone.close();
                    phone = s;
                    out = s.getOutputStream();
                    registered = false;
                    version = 0;
                }
                serve(s);
            }
            catch (IOException e)
            {
                // the phone went away; wait for the next connection
            }
        }
    }

    private void serve(final Socket s)
    {
        Thread t = new Thread("call manager " + s.getRemoteSocketAddress())
        {
            public void run()
            {
                try
                {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    byte[] head = new byte[12];
                    DataReader reader = new DataReader();
                    while (true)
                    {
                        in.readFully(head);
                        byte[] body = new byte[le(head, 0) - 4];
                        in.readFully(body);
                        reader.setPayload(body, 0, body.length);
                        synchronized (CallManagerStandIn.this)
                        {
                            if (s == phone)
                                handle(le(head, 8), reader);
                        }
                    }
                }
                catch (IOException e)
                {
                    synchronized (CallManagerStandIn.this)
                    {
                        if (s == phone)
                        {
                            registered = false;
                            call = 0;
                            callState = 0;
                        }
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private static int le(byte[] b, int i)
    {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
    }

    private void send(DataWriter w)
    {
        try
        {
            if (out != null)
                out.write(w.toPacket());
        }
        catch (IOException e)
        {
            // the reader sees the connection end
        }
    }

    private void handle(int id, DataReader r) throws IOException
    {
        log.addElement(ReasonCodes.nameOf(id));
        switch (id)
        {
            case 0x0001: // register
                deviceName = r.readString(16);
                r.skip(16);
                r.readInt();
                r.readInt();
                version = Math.min(maxVersion, r.readInt());
                r.setProtocolVersion(version);
                send(new DataWriter(0x0081).writeInt(keepAlive).writeString("M/D/YA", 6).writeShort(0).writeInt(keepAlive)
                    .writeInt(maxVersion));
                send(new DataWriter(0x009B));
                break;
            case 0x0029: // register token request
                send(new DataWriter(0x011A));
                break;
            case 0x0000:
                keepAlives++;
                if (ackKeepAlives)
                    send(new DataWriter(0x0100));
                break;
            case 0x000E:
                send(new DataWriter(0x0097).writeInt(0).writeInt(3).writeInt(3).writeByte(1).writeByte(9).writeByte(1)
                    .writeByte(2).writeByte(1).writeByte(20));
                break;
            case 0x0028:
                softkeyTemplate();
                break;
            case 0x0025:
                softkeySets();
                break;
            case 0x000B:
                send(lineStat(r.readInt()));
                break;
            case 0x0009:
                send(new DataWriter(0x0090).writeBoolean(false).writeInt(r.readInt()).writeBoolean(false).writeString("", 24)
                    .writeBoolean(false).writeString("", 24).writeBoolean(false).writeString("", 24));
                break;
            case 0x000A:
                send(new DataWriter(0x0091).writeInt(r.readInt()).writeString("2002", 24).writeString("Operator", 40));
                break;
            case 0x0033:
                send(new DataWriter(0x012F).writeInt(r.readInt()).writeString(servicesUrl, 256)
                    .writeString("Services", 40));
                break;
            case 0x000D:
                timeDate();
                break;
            case 0x002D:
                registered = true;
                send(new DataWriter(0x0110).writeInt(0).writeInt(0).writeInt(0).writeInt(-1)); // idle: the on-hook set
                break;
            case 0x0004: // en bloc call: number, line
                dial(r.readString(24), r.readInt());
                break;
            case 0x0006: // off hook: line, call
                offHooked = true;
                offHook(r.readInt(), r.readInt());
                break;
            case 0x0003: // keypad button: key, line, call
                key(r.readInt(), r.readInt());
                break;
            case 0x0007: // on hook
                offHooked = false;
                if (call != 0)
                    end();
                break;
            case 0x0026: // softkey event (template index): event, line, call (0: the on-hook set)
                int event = r.readInt();
                int line = r.readInt();
                int ref = r.readInt();
                if (event == 1 && lastDialled.length() > 0 && (ref == 0 && call == 0 || ref == call && callState == 1))
                    dial(lastDialled, line); // Redial
                else if (event == 2 && ref == 0 && call == 0)
                {
                    speaker(); // NewCall: a call opened as off hook opens it, on the speaker
                    offHook(line, 0);
                }
                else if (ref == call && call != 0)
                {
                    if (event == 6 && callState == 4)
                    {
                        speaker();
                        connect();
                    }
                    else if (event == 7)
                        end();
                    else if (event == 3 && callState == 5)
                        hold();
                    else if (event == 8 && callState == 8)
                    {
                        speaker(); // Resume: connected again, its channels opened again, on the speaker when on hook
                        connect();
                    }
                }
                break;
            case 0x0022: // open receive channel ack: status, address, port, party, call
                if (r.readInt() == 0 && call != 0)
                    startMedia();
                break;
            case 0x0027:
                send(new DataWriter(0x0118).writeInt(0));
                registered = false;
                break;
            default:
                break;
        }
    }

    private DataWriter lineStat(int line)
    {
        DataWriter w = new DataWriter(0x0092).writeInt(line).writeString(lineName, 24).writeString(lineNumber, 40);
        if (version >= 3)
            w.writeString(lineNumber + " " + lineName, 40);
        return version >= 5 ? w.writeInt(15) : w;
    }

    private static final String[] SOFTKEYS = { "Redial", "NewCall", "Hold", "Transfer", "CFwdAll", "Answer", "EndCall",
        "Resume" };

    private void softkeyTemplate()
    {
        DataWriter w = new DataWriter(0x0108).writeInt(0).writeInt(SOFTKEYS.length).writeInt(SOFTKEYS.length);
        for (int i = 0; i < SOFTKEYS.length; i++)
            w.writeString(SOFTKEYS[i], 16).writeInt(i + 1);
        send(w);
    }

    /** Sets: 0 on hook, 1 connected, 2 on hold, 3 ring in, 4 off hook (1-based template indexes) */
    private static final int[][] SETS = { { 1, 2 }, { 3, 7 }, { 8, 7 }, { 6, 7 }, { 1, 7 } };

    private void softkeySets()
    {
        DataWriter w = new DataWriter(0x0109).writeInt(0).writeInt(SETS.length).writeInt(SETS.length);
        for (int i = 0; i < SETS.length; i++)
        {
            for (int j = 0; j < 16; j++)
                w.writeByte(j < SETS[i].length ? SETS[i][j] : 0);
            for (int j = 0; j < 16; j++)
                w.writeShort(j < SETS[i].length ? SETS[i][j] : 0);
        }
        send(w);
    }

    private void timeDate()
    {
        Calendar c = Calendar.getInstance();
        send(new DataWriter(0x0094).writeInt(c.get(Calendar.YEAR)).writeInt(c.get(Calendar.MONTH) + 1)
            .writeInt(c.get(Calendar.DAY_OF_WEEK) - 1).writeInt(c.get(Calendar.DAY_OF_MONTH))
            .writeInt(c.get(Calendar.HOUR_OF_DAY)).writeInt(c.get(Calendar.MINUTE)).writeInt(c.get(Calendar.SECOND))
            .writeInt(c.get(Calendar.MILLISECOND)).writeInt((int) (System.currentTimeMillis() / 1000)));
    }

    // ---- calls ----

    private void state(int state)
    {
        callState = state;
        DataWriter w = new DataWriter(0x0111).writeInt(state).writeInt(1).writeInt(call);
        if (version >= 3)
            w.writeInt(0);
        if (version >= 5)
            w.writeInt(4).writeBoolean(false);
        send(w);
        int set = state == 5 ? 1 : state == 8 ? 2 : state == 4 ? 3 : state == 1 || state == 12 || state == 3 ? 4 : 0;
        send(new DataWriter(0x0110).writeInt(1).writeInt(call).writeInt(set).writeInt(-1));
        if (state == 2)
            call = 0;
    }

    private void tone(int tone)
    {
        if (tone == 0)
        {
            DataWriter w = new DataWriter(0x0083);
            if (version >= 5)
                w.writeInt(1).writeInt(call);
            send(version >= 12 ? w.writeInt(0) : w);
            return;
        }
        DataWriter w = new DataWriter(0x0082).writeInt(tone);
        if (version >= 3)
            w.writeInt(0);
        send(version >= 5 ? w.writeInt(1).writeInt(call) : w);
    }

    /** The parties: calling and called number, calling name, call type 1 in / 2 out. */
    private void callInfo(String calling, String name, String called, int type)
    {
        send(new DataWriter(0x008F).writeString(calling, 16).writeInt(0).writeInt(call).writeString(called, 40)
            .writeString(name, 40).writeInt(type).writeInt(1));
    }

    private void offHook(int line, int ref)
    {
        if (call != 0 && ref == call && callState == 4)
        {
            connect();
        }
        else if (call == 0)
        {
            call = nextCall++;
            digits.setLength(0);
            state(1);
            tone(0x21);
        }
    }

    private void key(int key, int ref)
    {
        if (call == 0 || callState != 1)
            return;
        if (key == 15)
        {
            dial(digits.toString(), 1);
            return;
        }
        digits.append(key < 10 ? (char) ('0' + key) : key == 14 ? '*' : (char) ('A' + key - 10));
        tone(0);
    }

    /** Turns the phone's speaker on (set speaker mode 1) when it is on hook. */
    private void speaker()
    {
        if (!offHooked)
            send(new DataWriter(0x0088).writeInt(1));
        offHooked = true;
    }

    private void dial(String number, int line)
    {
        if (call == 0)
        {
            speaker();
            call = nextCall++;
        }
        farNumber = number;
        lastDialled = number;
        tone(0);
        state(12);
        send(new DataWriter(0x011D).writeString(number, 24).writeInt(1).writeInt(call));
        callInfo(lineNumber, lineName, number, 2);
        state(3);
        tone(0x24);
        if (answerMs > 0)
        {
            final int ref = call;
            timer.schedule(new TimerTask()
            {
                public void run()
                {
                    synchronized (CallManagerStandIn.this)
                    {
                        if (call == ref && callState == 3)
                        {
                            tone(0);
                            connect();
                        }
                    }
                }
            }, answerMs);
        }
    }

    /** Offers a call from number (name) to the phone's line. */
    public synchronized void offerCall(String number, String name)
    {
        if (call != 0 || !registered)
            return;
        call = nextCall++;
        farNumber = number;
        state(4);
        callInfo(number, name, lineNumber, 1);
        send(new DataWriter(0x0085).writeInt(2).writeInt(1).writeInt(1).writeInt(call));
    }

    private void connect()
    {
        send(new DataWriter(0x0085).writeInt(1).writeInt(1).writeInt(1).writeInt(call));
        state(5);
        DataWriter w = new DataWriter(0x0105).writeInt(call).writeInt(call + 1000).writeInt(20).writeInt(4)
            .writeBoolean(false).writeInt(0);
        if (version >= 5)
            w.writeInt(call).writeInt(0).writeShort(0).writeShort(0).writeBytes(new byte[32]);
        if (version >= 7)
            w.writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0);
        if (version >= 10)
            w.writeInt(0);
        if (version >= 12)
        {
            w.writeInt(1).writeInt(3);
            address(w).writeInt(0);
        }
        send(version >= 17 ? w.writeInt(0) : w);
    }

    private DataWriter address(DataWriter w)
    {
        if (version >= 17)
            w.writeInt(0);
        w.writeAddress(0x7f000001);
        return version >= 17 ? w.writeBytes(new byte[12]) : w;
    }

    private void startMedia()
    {
        DataWriter w = new DataWriter(0x008A).writeInt(call).writeInt(call + 1000);
        address(w).writeInt(20000).writeInt(20).writeInt(4).writeInt(0).writeBoolean(false).writeShort(1).writeInt(0);
        if (version >= 5)
            w.writeShort(0).writeInt(call).writeInt(0).writeShort(0).writeShort(0).writeBytes(new byte[32]);
        if (version >= 7)
            w.writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0);
        if (version >= 10)
            w.writeInt(0);
        send(version >= 12 ? w.writeInt(1).writeInt(3) : w);
    }

    /** Ends the call: media closed, on hook. */
    public synchronized void hangUp()
    {
        if (call != 0)
            end();
    }

    /** Stops the call's media (stop transmission, close the receive channel). */
    private void closeMedia()
    {
        send(new DataWriter(0x008B).writeInt(call).writeInt(call + 1000).writeInt(call));
        DataWriter w = new DataWriter(0x0106).writeInt(call).writeInt(call + 1000);
        send(version >= 5 ? w.writeByte(call) : w);
    }

    /** Holds the connected call: its media closed, state on hold (the phone releases its speaker). */
    private void hold()
    {
        closeMedia();
        state(8);
        offHooked = false;
    }

    private void end()
    {
        tone(0);
        send(new DataWriter(0x0085).writeInt(1).writeInt(1).writeInt(1).writeInt(call));
        if (callState == 5)
            closeMedia();
        state(2);
        offHooked = false;
    }

    /** Asks the phone to restart (re-register). */
    public synchronized void restartPhone()
    {
        send(new DataWriter(0x009F).writeInt(2));
    }

    public static void main(String[] args) throws IOException, InterruptedException
    {
        CallManagerStandIn cm = new CallManagerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 2000);
        System.out.println("SCCP call manager stand-in on " + InetAddress.getLoopbackAddress().getHostAddress() + ":"
            + cm.getPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;)
        {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].equals("offer"))
                cm.offerCall(w.length > 1 ? w[1] : "2000", w.length > 2 ? w[2] : "Caller");
            else if (w[0].equals("hangup"))
                cm.hangUp();
            else if (w[0].equals("keepalive"))
                cm.setKeepAliveAcks(w.length < 2 || !w[1].equals("off"));
            else if (w[0].equals("reset"))
                cm.restartPhone();
            else if (w[0].equals("quit"))
            {
                cm.close();
                return;
            }
            System.out.println("registered " + cm.isRegistered() + " (" + cm.getDeviceName() + "), call state "
                + cm.getCallState());
        }
        // no console (input closed): serve until the process is stopped
        Thread.currentThread().join();
    }
}
