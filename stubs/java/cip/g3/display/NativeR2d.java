/*
 * Stand-in for the device's native display controls (LCD backlight and hit testing). The LCD
 * settings are kept in memory; windowFindByCoords asks the R2d stand-in which window is shown at a
 * screen point.
 */
package cip.g3.display;

public final class NativeR2d
{
    private static final int[] lcd = new int[8];

    private NativeR2d()
    {
    }

    /** Sets an LCD control: 1 is the backlight (0 off, 1 on). */
    public static synchronized void adjustLCD(int control, int value)
    {
        lcd[control & 7] = value;
    }

    public static synchronized int getLCD(int control)
    {
        return lcd[control & 7];
    }

    public static int windowFindByCoords(int x, int y)
    {
        return R2d.findWindow(x, y);
    }
}
