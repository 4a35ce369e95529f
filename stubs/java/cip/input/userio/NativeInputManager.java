/*
 * Stand-in for the device's native keypad, buttons, hook switch, screen-control keys, the renderer's
 * cleaning event and lamps. Events come from the
 * R2d stand-in's window (its keys) or from post(), and wait in a queue that getEvent reads; after
 * shutDown getEvent returns null. Lamp states are kept in memory.
 */
package cip.input.userio;

import java.util.HashMap;
import java.util.LinkedList;

public final class NativeInputManager
{
    private static final LinkedList queue = new LinkedList();
    private static final HashMap lamps = new HashMap();
    private static boolean running;
    private static boolean offHook;

    private NativeInputManager()
    {
    }

    public static void initOutput()
    {
    }

    public static synchronized void initInput(Object keyConfig)
    {
        running = true;
    }

    /** Blocks until an event is posted; null once the input is shut down. */
    public static synchronized NativeEvent getEvent()
    {
        while (running && queue.isEmpty())
        {
            try
            {
                NativeInputManager.class.wait();
            }
            catch (InterruptedException e)
            {
                return null;
            }
        }
        return running ? (NativeEvent) queue.removeFirst() : null;
    }

    public static synchronized void shutDown()
    {
        running = false;
        NativeInputManager.class.notifyAll();
    }

    /** Queues one event of the given type, value and action code. */
    public static void post(int type, int value, int code)
    {
        post(type, value, code, 0);
    }

    /** Queues one event with its first extra value (the R2D cleaning event, type 9 code 1: 1 on, 0 off). */
    public static synchronized void post(int type, int value, int code, int extra1)
    {
        queue.addLast(new NativeEvent(type, value, code, null, extra1, 0));
        NativeInputManager.class.notifyAll();
    }

    /** Flips the hook switch; true when the handset is now off hook. */
    public static synchronized boolean toggleHook()
    {
        offHook = !offHook;
        return offHook;
    }

    public static synchronized boolean lightLamp(int line, int lamp, int color, int state)
    {
        lamps.put(line + "." + lamp, new int[] {color, state});
        return true;
    }

    /** Colour and state last set for a lamp, or null. */
    public static synchronized int[] getLamp(int line, int lamp)
    {
        return (int[]) lamps.get(line + "." + lamp);
    }
}
