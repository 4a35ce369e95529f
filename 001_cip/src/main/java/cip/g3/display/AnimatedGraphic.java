package cip.g3.display;

import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.QueueManager;
import cip.system.SinkEndpoint;
import cip.system.Timer2;
import cip.system.TimerListener;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A graphic that is animated. An AnimatedGraphic is based on a resource holding
 * {@code n} frames side by side and renders them in sequence. Each frame stays
 * visible for its delay; a frame with a delay of zero or less stops the cycle.
 */
public final class AnimatedGraphic implements TimerListener
{

    /*
     * The queue endpoint the timer runs on.
     */
    private SinkEndpoint endpoint;
    /**
     * The internal timer for this graphic; it uses its own endpoint.
     */
    private Timer2 timer;
    /**
     * The draw contexts this animation renders to.
     */
    private final Vector entries = new Vector(10);
    /**
     * Resource base to draw from.
     */
    private final Resource resource;

    /**
     * Indexed by frameIndex, so the array needs at least frameCount entries. copy2 shares the same
     * array.
     */
    private final int[] frameDelays;

    private final int frameCount;
    /**
     * Current frame information
     */
    private final int frameWidth;
    private final int frameHeight;

    private int frameIndex;
    /**
     * Value kept for copies, and the blend method used when drawing.
     */
    private final int gap;
    private final int margin;
    /**
     * Transformation area for each frame, relative to the resource image.
     */
    private final Rect transform = new Rect(0, 0, 0, 0);
    private final Rect tempRect = new Rect(0, 0, 0, 0);
    private boolean running = true;          /* Keeps track of running state */
    private String name;

    /**
     * The queue manager this animation is bound to. Only one is supported;
     * use {@link AnimatedGraphic#copy2} for another.
     */
    private QueueManager renderer;


    /**
     * Creates a single-frame graphic.
     *
     * @param name The name of this AnimatedGraphic (for thread queueing)
     * @param base The name of the base resource.
     */
    public AnimatedGraphic(String name, String base, int r, int s)
    {
        // A delay of {0} means the timer is never restarted, so this shows a still image.
        this(name, new Resource(base), 1, new int[]{0}, r, s);
    }


    /**
     * Creates an animated sequence from the named resource.
     *
     * @param name   The name of this AnimatedGraphic (for thread queueing)
     * @param base   The name of the base resource.
     * @param n      The number of frames in the resource.
     * @param frames The delay of each frame.
     */
    public AnimatedGraphic(String name, String base, int n, int[] frames, int k, int s)
    {
        this(name, new Resource(base), n, frames, k, s);
    }

    /**
     * Creates an animated sequence that shows the {@code i}th frame of the
     * resource for {@code frames[i]}. This assumes a linear (left to right)
     * bitmap with frames of the base graphic width/{@code n}.
     *
     * @param name   The name of this AnimatedGraphic (for thread queueing)
     * @param base   The base resource.
     * @param n      The number of frames in this resource.
     * @param frames The delay of each frame.
     * @param k      Value kept for copies.
     * @param s      The blend method used when drawing.
     */
    public AnimatedGraphic(String name, Resource base, int n, int[] frames, int k, int s)
    {
        gap = k;
        margin = s;
        frameDelays = frames;
        frameCount = n;
        frameIndex = 0;

        this.name = name;
        resource = base;
        // Integer division. For example, 302 px wide with 4 frames gives 75 px frames, and the
        // last 2 columns are never shown. n must not be 0.
        frameWidth = (resource.getWidth() / n);
        frameHeight = (resource.getHeight());
        transform.setWidth(frameWidth);
        transform.setHeight(frameHeight);
    }

    /**
     * Creates a copy of this animation with its own state.
     *
     * @return the copy
     */
    public AnimatedGraphic copy2()
    {
        // Loads the resource again by name, so the copy adds a user to any cached native object.
        // The copy has no queue manager bound yet and can be bound to a different one.
        return new AnimatedGraphic(name + "-copy", resource.getName2(), frameCount, frameDelays, gap, margin);
    }

    /**
     * Same as copy2.
     */
    public AnimatedGraphic copy()
    {
        return copy2();
    }

    /**
     * Unused.
     */
    @Override
    public void timerCanceled(Timer2 i)
    {
    }

    /**
     * Called by the timer; shows the next frame.
     *
     * @param i The timer calling this.
     */
    @Override
    public void timerFired(Timer2 i)
    {
        advanceFrame();
    }

    /**
     * Draws the next frame and repeats the animation cycle.
     */
    public void advanceFrame()
    {
        // Wraps to frame 0 after the last frame, so the cycle repeats.
        frameIndex++;

        if (frameIndex >= frameCount)
        {
            frameIndex = 0;
        }
        drawFrame();
    }

    /**
     * Returns the string representation of this AnimatedGraphic.
     *
     * @return the string
     */
    @Override
    public String toString()
    {
        return "AG: " + name;
    }

    /**
     * Sets the "running" state. While running, this will cycle through the associated
     * graphic. The timer is restarted or cancelled accordingly.
     */
    public void setRunning(boolean on)
    {
        if (on)
        {
            // The timer is restarted only on a stopped-to-running change and only when the current
            // frame's delay is positive. Stopping keeps frameIndex, so a resumed animation
            // continues from the same frame.
            if (!running)
            {
                if ((frameDelays[frameIndex] > 0) && (timer != null))
                {
                    timer.restart(frameDelays[frameIndex], 1);
                }
            }
            running = true;
        }
        else
        {
            running = false;

            if (timer != null)
            {
                timer.cancel();
            }
        }
    }

    /**
     * Adds an entry to this animation. When the entries are empty, it will terminate
     * animation.
     */
    public int addEntry(DrawContext ac, QueueManager qmgr)
    {
        //keep track of the first qmgr
        if (renderer == null)
        {
            // The first call binds the queue manager. Binding null leaves no timer, so frames then
            // advance only through advanceFrame. Later calls must pass the same manager, null
            // included, or they throw.
            renderer = qmgr;

            if (qmgr != null)
            {
                endpoint = qmgr.createEndpoint(new ManagerListener(this),
                        TimerListener.family);
                timer = new Timer2((QueueHandle) endpoint, "AnimatedGraphic");
                timer.disableCancelNotify();
            }
            else
            {
                endpoint = null;
                timer = null;
            }
        }
        // Switching threads on us!? Not allowed.
        else if (renderer != qmgr)
        {
            throw new IllegalArgumentException("AnimatedGraphic(" + name +
                    ") doesn't support multi-threaded rendering -- use copy()");
        }

        synchronized (entries)
        {
            entries.addElement(ac);
        }
        // Restarting resets the countdown for the current frame each time an entry is added.
        if ((frameDelays[frameIndex] > 0) && running && timer != null)
        {
            timer.restart(frameDelays[frameIndex], 1);
        }

        // The first entry triggers a full drawFrame, which also schedules the next frame; the
        // drawing below repeats it for this entry.
        if (entries.size() == 1)
        {
            drawFrame();
        }

        // Visible entries sit at anchor plus offset, others at the anchor, both with the frame
        // size. removeEntry uses this area to redraw the background.
        ac.area = (ac.visible ?
                new Rect(
                        ac.anchor.getX() + ac.offset.getX(),
                        ac.anchor.getY() + ac.offset.getY(),
                        transform.getSize().getWidth(),
                        transform.getSize().getHeight()) :

                new Rect(ac.anchor,
                        transform.getSize()));

        // A clip area, when set, replaces the frame area for the background redraw.
        if (ac.clipArea == null)
        {
            ac.canvas.render(ac.area, ac.font, ac.anchor, ac.offset, this.margin);
        }
        else
        {
            ac.canvas.render(ac.clipArea, ac.font, ac.anchor, ac.offset, this.margin);
        }
        resource.drawRegion(transform, ac.font, ac.anchor, ac.offset, this.margin);

        // The hash code is the handle for removeEntry and drawEntry. Only the first entry with a
        // matching hash is ever handled.
        return ac.hashCode();
    }

    /**
     * Removes the entry with the given hash code.
     *
     * @param hash hash code
     */
    public void removeEntry(int hash)
    {
        this.removeEntry(hash, true);
    }

    /**
     * Removes the entry with the given hash code.
     *
     * @param hash hash code
     * @param save {@code true} if the region should be redrawn
     */
    public void removeEntry(int hash, boolean save)
    {
        synchronized (entries)
        {
            for (int i = 0; i < entries.size(); i++)
            {
                DrawContext ac = (DrawContext) entries.elementAt(i);
                if (ac.hashCode() == hash)
                {
                    // Redrawing the background over the entry's area erases its frame.
                    if (save)
                    {
                        ac.canvas.render(ac.area, ac.font, ac.anchor, ac.offset, this.margin);
                    }
                    entries.removeElementAt(i);
                    break;
                }
            }
        }
        // With no entries left, the frame is reset to 0 and the timer stops, but the queue manager
        // stays bound.
        if (entries.isEmpty())
        {
            frameIndex = 0;

            if (timer != null)
            {
                // no entries left, stop the animation
                timer.cancel();
            }
        }
    }

    /**
     * Draws the entry with the given hash code.
     *
     * @param hash hash code
     */
    public void drawEntry(int hash)
    {
        // Redraws the background, then the current frame, for one entry.
        for (int i = 0; i < entries.size(); i++)
        {
            DrawContext ac = (DrawContext) entries.elementAt(i);
            if (ac.hashCode() == hash)
            {
                if (ac.clipArea == null)
                {
                    ac.canvas.render(ac.area, ac.font, ac.anchor, ac.offset, this.margin);
                }
                else
                {
                    ac.canvas.render(ac.clipArea, ac.font, ac.anchor, ac.offset, this.margin);
                }
                resource.drawRegion(transform, ac.font, ac.anchor, ac.offset, this.margin);
                break;
            }
        }
    }

    /**
     * Draws the current frame to every entry and schedules the next frame.
     */
    private void drawFrame()
    {
        // Nothing is drawn or scheduled while stopped.
        if (running)
        {
            if (entries.size() != 0)
            {
                synchronized (entries)
                {
                    Enumeration elt = entries.elements();
                    for (; elt.hasMoreElements(); )
                    {
                        DrawContext ac = (DrawContext) elt.nextElement();

                        // Selects the column of the current frame. For example, with 75 px frames,
                        // frame 2 starts at x 150.
                        transform.setX(frameWidth * frameIndex);

                        tempRect.setX(ac.anchor.getX());
                        tempRect.setY(ac.anchor.getY());
                        tempRect.setWidth(transform.getWidth());
                        tempRect.setHeight(transform.getHeight());

                        if (ac.clipArea == null)
                        {
                            ac.canvas.render((ac.visible ?
                                            new Rect(
                                                    ac.anchor.getX() + ac.offset.getX(),
                                                    ac.anchor.getY() + ac.offset.getY(),
                                                    transform.getSize().getWidth(),
                                                    transform.getSize().getHeight()) :

                                            new Rect(ac.anchor,
                                                    transform.getSize())),

                                    ac.font, ac.anchor, ac.offset, this.margin);
                        }
                        else
                        {
                            ac.canvas.render(ac.clipArea,
                                    ac.font, ac.anchor, ac.offset, this.margin);
                        }
                        resource.drawRegion(transform, ac.font, ac.anchor, ac.offset, this.margin);
                    }
                }
            }
            // A delay of zero or less leaves the timer stopped, so the animation holds this frame
            // until advanceFrame is called.
            if ((frameDelays[frameIndex] > 0) && timer != null)
            {
                timer.restart(frameDelays[frameIndex], 1);
            }
        }
    }

    /**
     * Draws the current frame onto a surface at the given point.
     */
    public void drawFrame(Surface surface, Point p)
    {
        resource.drawRegion(transform, surface, p, margin);
    }

    /**
     * Same as getFrameWidth.
     */
    public int getWidth()
    {
        return frameWidth;
    }

    /**
     * Gives the size in pixels of an individual graphic in this animation.
     *
     * @return The graphic's size.
     */
    public Size getSize()
    {
        return new Size(frameWidth, frameHeight);
    }

    /**
     * Returns the width in pixels of an individual graphic in this animation.
     *
     * @return The graphic's width.
     */
    public int getFrameWidth()
    {
        return frameWidth;
    }

    /**
     * Shuts down the animated graphic and releases all resources associated with it.
     */
    public void dispose()
    {
        // The timer is cancelled before its endpoint is released. The resource release drops this
        // graphic's user count.
        if (timer != null)
        {
            timer.cancel();
        }
        if (renderer != null)
        {
            renderer.releaseEndpoint(endpoint);
            renderer = null;
        }
        resource.release();
        entries.removeAllElements();
    }

    /**
     * Returns true if this graphic is running.
     *
     * @see AnimatedGraphic#setRunning
     */
    public boolean isRunning()
    {
        return running;
    }
}
