package cip.g3.display;

import cip.comp.Scrollable;
import cip.comp.QueueOwner;

/**
 * Draws up, track and down images from the skin according to whether the scroll source can move.
 */
public class ScrollBar extends Widget
{
    // Source whose scroll state is shown
    Scrollable scrollSource;

    // Region drawn at topArrowPoint when the source can scroll up
    Rect thumbImage;
    // Region drawn at bottomArrowPoint when the source can scroll down
    Rect topArrowArea;
    // Region drawn at trackPoint
    Rect bottomArrowArea;
    // Bottom position on screen
    Point bottomArrowPoint;
    // Top position on screen
    Point topArrowPoint;
    // Position below the top on screen
    Point trackPoint;

    public ScrollBar(QueueOwner view, Container parent, Rect bounds,
                     Callback callback, Point off, Scrollable parentWidget)
    {
        super(view, parent, bounds, callback, off);

        scrollSource = parentWidget;

        thumbImage = Skin.scrollThumb;
        // 15 x 14 region at the bottom 14 rows of the skin image. For example, with an image
        // height of 100 it starts at y 86.
        topArrowArea =
                new Rect(Skin.scrollBarImage.getBounds().getX(),
                        Skin.scrollBarImage.getBounds().getHeight() - 14,
                        15, 14);
        // Starts 14 px below the skin image top and is 28 px shorter than the bar, leaving 14 px
        // at each end. For example, a bar height of 120 gives 92.
        bottomArrowArea =
                new Rect(Skin.scrollBarImage.getBounds().getX(),
                        Skin.scrollBarImage.getBounds().getY() + 14,
                        15, bounds.getHeight() - 28);

        topArrowPoint =
                new Point(bounds.getX(),
                        bounds.getY());
        // The last 14 px of the bar; trackPoint starts 14 px below the top.
        bottomArrowPoint =
                new Point(bounds.getX(),
                        bounds.getY() + bounds.getHeight() - 14);
        trackPoint = new Point(bounds.getX(),
                bounds.getY() + 14);

    }

    @Override
    public void update()
    {
        paint(true);
    }

    @Override
    public void paint(boolean update)
    {
        if (isVisible() == true)
        {
            prepare();

            // Down is possible unless the position is at the last item (count - 1) of a non-cyclic
            // source. With count 0, only a cyclic source can scroll down. Up is possible when the
            // offset is above 0.
            boolean bDown = !((scrollSource.getPosition() >= scrollSource.getCount() - 1)
                    && !scrollSource.isCyclic()),
                    bUp = scrollSource.getOffset() > 0;

            // Only draw when the view can scroll in some direction
            if (bDown || bUp)
            {
                if (bUp /* If the view can scroll up */)
                {
                    Skin.scrollBarImage.drawRegion(thumbImage, parent.getSurface(),
                            topArrowPoint, 0);
                }
                // The track is drawn whenever either direction is possible.
                Skin.scrollBarImage.drawRegion(bottomArrowArea, parent.getSurface(),
                        trackPoint, 0);
                if (bDown)
                {
                    Skin.scrollBarImage.drawRegion(topArrowArea, parent.getSurface(),
                            bottomArrowPoint, 0);
                }
            }
            if (update)
            {
                parent.invalidate(bounds, offset);
            }
        }
    }

    public void setScrollSource(Scrollable ba)
    {
        scrollSource = ba;
    }

    /**
     * Uses the same test as paint; keep both in step.
     */
    public boolean needsScroll()
    {
        boolean bDown = !((scrollSource.getPosition() >= scrollSource.getCount() - 1)
                && !scrollSource.isCyclic()),
                bUp = scrollSource.getOffset() > 0;

        return (bDown || bUp);
    }

    /**
     * @see Widget#dispose()
     */
    @Override
    public void dispose()
    {
        scrollSource = null;

        super.dispose();
    }
}
