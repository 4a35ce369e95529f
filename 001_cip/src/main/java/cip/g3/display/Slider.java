/*
 * Draws a horizontal slider: a bar image at a fixed point and a marker image whose x position
 * follows the current value within min and max. The constructor sets the range and start value;
 * setValue clamps the value, moves the marker and repaints through update.
 */
package cip.g3.display;

import cip.comp.QueueOwner;

public class Slider extends Widget
{
    private int minValue = 0;
    private int maxValue = 0;
    private int currentValue = 0;

    private Point thumbPoint;

    private Point trackPoint;

    public Slider(QueueOwner view, Container parent, Rect bounds,
                  Callback callback, Point off, int minValue, int maxValue, int startValue)
    {
        super(view, parent, bounds, callback, off);

        // The bar is shifted down by half the height difference between marker and bar, so both
        // images share a vertical center.
        trackPoint = new Point(
                new Point(bounds.getX(),
                        bounds.getY() +
                                (Skin.sliderMarkerImage.getSize().height / 2)
                                        - (Skin.sliderBarImage.getSize().height / 2))

                , off);

        thumbPoint = new Point(bounds.getLocation(), off);

        // Order matters. current starts at the requested min, so min is kept, and a max below
        // min becomes min. This keeps max >= min.
        this.currentValue = minValue;
        setMinValue(minValue);
        setMaxValue(maxValue);
        setValue(startValue);
    }

    @Override
    public void update()
    {
        paint(true);
    }

    @Override
    public void paint(boolean update)
    {
        prepare();

        if (isVisible())
        {
            Skin.sliderBarImage.drawBitmap(parent.getSurface(),
                    trackPoint, 0);
            Skin.sliderMarkerImage.drawBitmap(parent.getSurface(),
                    thumbPoint, 0);
        }

        if (update)
            parent.invalidate(bounds, offset);
    }

    private void updateThumb()
    {
        // u is the step width in hundredths of a pixel; the divisor is at least 1 because max is
        // kept at or above min. Example: bar width 100, min 0, max 9 gives u = 10000 / 10 = 1000.
        // Value 3 adds 3 * 1000 / 100 = 30; marker width 6 adds ((1000 - 600) / 2) / 100 = 2,
        // centering the marker in its step, so x = bounds.x + 32.
        int u = (Skin.sliderBarImage.getSize().width * 100) / (maxValue + 1 - minValue);
        thumbPoint.x = bounds.getX();
        thumbPoint.x += (currentValue - minValue) * u / 100;
        thumbPoint.x += ((u - (Skin.sliderMarkerImage.getSize().width * 100)) / 2) / 100;
    }

    private void setMinValue(int min)
    {
        if (min <= maxValue && min <= currentValue)
        {
            minValue = min;
        }
        else
        {
            minValue = currentValue;
        }
    }

    private void setMaxValue(int max)
    {
        if (max >= minValue && max >= currentValue)
        {
            maxValue = max;
        }
        else
        {
            maxValue = currentValue;
        }
    }

    public void setValue(int val)
    {
        invalidate();

        // Values outside min and max are clamped to the nearer bound before the marker moves.
        if (val >= minValue && val <= maxValue)
        {
            currentValue = val;
            updateThumb();
        }
        else
        {
            if (val < minValue)
            {
                currentValue = minValue;
            }

            if (val > maxValue)
            {
                currentValue = maxValue;
            }

            updateThumb();
        }

        update();
    }
}
