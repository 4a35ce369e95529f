package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cip.midp.ui.CanvasAccessor;
import cip.system.SystemThreadGroup;

/**
 * The basic screen of a game (MIDP 2.0): a Canvas with an off-screen buffer that the game draws
 * into through getGraphics() and shows with flushGraphics(), and with polling of the game key
 * states through getKeyStates().
 */
public abstract class GameCanvas extends Canvas
{
    /** Bit of the UP game action in getKeyStates(). */
    public static final int UP_PRESSED = 1 << Canvas.UP;

    /** Bit of the DOWN game action in getKeyStates(). */
    public static final int DOWN_PRESSED = 1 << Canvas.DOWN;

    /** Bit of the LEFT game action in getKeyStates(). */
    public static final int LEFT_PRESSED = 1 << Canvas.LEFT;

    /** Bit of the RIGHT game action in getKeyStates(). */
    public static final int RIGHT_PRESSED = 1 << Canvas.RIGHT;

    /** Bit of the FIRE game action in getKeyStates(). */
    public static final int FIRE_PRESSED = 1 << Canvas.FIRE;

    /** Bit of the GAME_A game action in getKeyStates(). */
    public static final int GAME_A_PRESSED = 1 << Canvas.GAME_A;

    /** Bit of the GAME_B game action in getKeyStates(). */
    public static final int GAME_B_PRESSED = 1 << Canvas.GAME_B;

    /** Bit of the GAME_C game action in getKeyStates(). */
    public static final int GAME_C_PRESSED = 1 << Canvas.GAME_C;

    /** Bit of the GAME_D game action in getKeyStates(). */
    public static final int GAME_D_PRESSED = 1 << Canvas.GAME_D;

    /** The off-screen buffer, as large as the canvas. */
    private Image buffer;

    /** Reports and clears the latched key states of this canvas. */
    private final CanvasAccessor keyStateSource;

    /**
     * Whether key events of the game keys should be suppressed. Kept as requested; key events
     * are still delivered (the specification allows an implementation to do so).
     */
    private final boolean suppressKeyEvents;

    /**
     * Creates a game canvas with a new off-screen buffer, initially white.
     *
     * @param suppressKeyEvents true to ask that game key events are not delivered to keyPressed,
     *        keyReleased and keyRepeated
     */
    protected GameCanvas(boolean suppressKeyEvents)
    {
        super();
        this.suppressKeyEvents = suppressKeyEvents;
        // Canvas() made this canvas's accessor the owner of the MIDlet's thread group.
        Object owner = null;
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        if (group instanceof SystemThreadGroup)
            owner = ((SystemThreadGroup) group).getOwner();
        keyStateSource = owner instanceof CanvasAccessor ? (CanvasAccessor) owner : null;
        buffer = Image.createImage(Math.max(1, getWidth()), Math.max(1, getHeight()));
    }

    /**
     * @return a new Graphics that draws into the off-screen buffer; its clip is the whole buffer,
     *         its color black, its font the default font
     */
    protected Graphics getGraphics()
    {
        return checkBuffer().getGraphics();
    }

    /**
     * The states of the game keys: a bit is set when the key is down now or was pressed since the
     * last call.
     *
     * @return the key state bits (UP_PRESSED, ...)
     */
    public int getKeyStates()
    {
        return keyStateSource != null ? keyStateSource.takeKeyStates() : 0;
    }

    /**
     * Paints the off-screen buffer at (0, 0).
     */
    public void paint(Graphics g)
    {
        g.drawImage(checkBuffer(), 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Shows a region of the off-screen buffer; returns when it has been shown.
     */
    public void flushGraphics(int x, int y, int width, int height)
    {
        if (width < 1 || height < 1)
            return;
        repaint(x, y, width, height);
        serviceRepaints();
    }

    /**
     * Shows the whole off-screen buffer; returns when it has been shown.
     */
    public void flushGraphics()
    {
        repaint();
        serviceRepaints();
    }

    /** @return whether game key events were asked to be suppressed */
    boolean isSuppressingKeyEvents()
    {
        return suppressKeyEvents;
    }

    /** A buffer smaller than the canvas (after a size change) is replaced, keeping its content. */
    private Image checkBuffer()
    {
        int w = getWidth();
        int h = getHeight();
        if (w > buffer.getWidth() || h > buffer.getHeight())
        {
            Image bigger = Image.createImage(Math.max(w, buffer.getWidth()), Math.max(h, buffer.getHeight()));
            bigger.getGraphics().drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            buffer = bigger;
        }
        return buffer;
    }
}
