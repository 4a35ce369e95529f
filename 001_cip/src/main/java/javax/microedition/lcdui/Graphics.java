/*
 * Implements immediate-mode 2D drawing onto a display surface, either a window's surface or a
 * standalone offscreen surface, with color, font, stroke style, translation and clipping state
 * held per instance. Every public coordinate is shifted by the accumulated translation (transX,
 * transY) before reaching the surface, so the surface only ever sees absolute coordinates.
 * Clipping keeps three rectangles, the user clip, the surface bounds and a system clip, and every
 * setter recomputes actualClipRect as their intersection, which each primitive then receives.
 * Shape primitives delegate to private internal helpers that pick a drawing mode and fill reusable
 * scratch Rect and Point objects. Drawing and state access are serialized on one static lock
 * shared by every instance, and that lock also guards the reuse of the scratch objects.
 */
package javax.microedition.lcdui;

import cip.g3.display.ColorValue;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Size;
import cip.g3.display.Surface;
import cip.g3.display.Window;

public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;
    /**
     * Anchor combinations rejected for images, built from the bit constants above: 5 and 9 pair
     * HCENTER with LEFT or RIGHT, 12 pairs LEFT with RIGHT, 13 combines all three, and 48 pairs
     * TOP with BOTTOM.
     */
    final int[] ILLEGAL_IMAGE_ANCHOR = { 5, 9, 12, 13, 48 };
    /**
     * Exact anchor values rejected for strings: 2 is VCENTER alone, 96 is BOTTOM|BASELINE, 80 is
     * TOP|BASELINE and 112 sets all three vertical bits.
     */
    final int[] ILLEGAL_STRING_ANCHOR = { 2, 96, 112, 80 };
    /**
     * Used only by drawRegion when no transform is applied; it joins the image set with the
     * vertical conflicts that include BASELINE.
     */
    final int[] ILLEGAL_REGION_ANCHOR = { 48, 96, 80, 112, 5, 9, 12, 13 };
    public static final int SOLID = 0;
    public static final int DOTTED = 1;
    /**
     * Always fully opaque, because every setter builds it with alpha 255.
     */
    private ColorValue theColor;
    /**
     * User clip in absolute surface coordinates, so a later translate does not move it.
     */
    private Rect clipRect;
    private Rect surfaceRect;
    private Rect systemClipRect;
    /**
     * Effective clip, the intersection of clipRect, surfaceRect and systemClipRect, passed to
     * every surface draw call.
     */
    private Rect actualClipRect;
    /**
     * Scratch objects reused by the draw methods; they are only touched while r2dLock is held.
     */
    private Rect tempRect;
    private Point tempPoint;
    private Point tempPoint2;
    private Point tempPoint3;
    /**
     * Non-null only when drawing to a window's surface; copyArea uses this to refuse on-screen
     * use.
     */
    Window window;
    Surface theSurface;
    private int transX;
    private int transY;
    private Font currentFont;
    private int strokeStyle;
    /**
     * Static, so two Graphics objects on different surfaces still never draw at the same time.
     */
    private static final Object r2dLock;

    Graphics getGraphics() {
        return null;
    }

    /**
     * A non-positive width or height draws nothing and throws nothing; the same early return
     * appears in the other rectangle-based primitives.
     */
    public void drawArc(final int x, final int y, final int width, final int height, final int startAngle, final int arcAngle) {
        if (width <= 0 || height <= 0) {
            return;
        }
        synchronized (Graphics.r2dLock) {
            this.internalArc(x, y, width, height, startAngle, arcAngle, false);
        }
    }

    /**
     * There is no size check here, so a degenerate triangle is passed straight to the surface.
     */
    public void fillTriangle(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
        synchronized (Graphics.r2dLock) {
            this.internalTriangle(x1, y1, x2, y2, x3, y3, true);
        }
    }

    public void fillArc(final int x, final int y, final int width, final int height, final int startAngle, final int arcAngle) {
        if (width <= 0 || height <= 0) {
            return;
        }
        synchronized (Graphics.r2dLock) {
            this.internalArc(x, y, width, height, startAngle, arcAngle, true);
        }
    }

    public void fillRoundRect(final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight) {
        if (width <= 0 || height <= 0) {
            return;
        }
        synchronized (Graphics.r2dLock) {
            this.internalRoundRect(x, y, width, height, arcWidth, arcHeight, true);
        }
    }

    public void drawLine(final int x1, final int y1, final int x2, final int y2) {
        synchronized (Graphics.r2dLock) {
            // Both endpoints are translated, the line is one unit wide, and the mode is 8 for
            // DOTTED and 0 otherwise; lines have no fill mode.
            this.theSurface.drawTinted(x1 + this.transX, y1 + this.transY, x2 + this.transX, y2 + this.transY, this.theColor, 1, this.actualClipRect, (this.strokeStyle == 0) ? 0 : 8);
        }
    }

    public void drawRect(final int x, final int y, final int width, final int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        synchronized (Graphics.r2dLock) {
            this.internalRect(x, y, width, height, false);
        }
    }

    public void fillRect(final int x, final int y, final int width, final int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        synchronized (Graphics.r2dLock) {
            this.internalRect(x, y, width, height, true);
        }
    }

    public void drawRoundRect(final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight) {
        if (width <= 0 || height <= 0) {
            return;
        }
        synchronized (Graphics.r2dLock) {
            this.internalRoundRect(x, y, width, height, arcWidth, arcHeight, false);
        }
    }

    public void drawImage(final Image image, final int x, int y, final int anchor) {
        if (image == null) {
            throw new NullPointerException("Image cannot be null");
        }
        // Any anchor with BASELINE (64) or a higher bit set is rejected, since baseline alignment
        // has no meaning for images.
        if (anchor >= 64) {
            throw new IllegalArgumentException("Invalid image anchor : " + anchor);
        }
        for (int i = 0; i < this.ILLEGAL_IMAGE_ANCHOR.length; ++i) {
            if (anchor == this.ILLEGAL_IMAGE_ANCHOR[i]) {
                throw new IllegalArgumentException("Invalid image anchor : " + anchor);
            }
        }
        synchronized (Graphics.r2dLock) {
            // An anchor of 0 sets no bits, so it behaves like TOP|LEFT. Example: a 20x10 image
            // drawn at (100, 50) with BOTTOM|RIGHT (40) gets a top-left corner of (80, 40).
            int x2 = x;
            if ((anchor & 0x20) != 0x0) {
                y -= image.getHeight();
            }
            else if ((anchor & 0x2) != 0x0) {
                y -= image.getHeight() / 2;
            }
            if ((anchor & 0x8) != 0x0) {
                x2 -= image.getWidth();
            }
            else if ((anchor & 0x1) != 0x0) {
                x2 -= image.getWidth() / 2;
            }
            this.tempRect.setBounds(x2 + this.transX, y + this.transY, image.theImage.getWidth(), image.theImage.getHeight());
            // The intersection with the effective clip leaves exactly the visible part of the
            // image, in surface coordinates.
            this.tempRect.intersectWith(this.actualClipRect);
            // An image lying wholly outside the clip ends the call here, before any render.
            if (this.tempRect.getWidth() == 0 || this.tempRect.getHeight() == 0) {
                return;
            }
            final int x3 = this.tempRect.getX();
            final int y2 = this.tempRect.getY();
            // The clipped top-left corner becomes the destination point; the rectangle is then
            // reused as the source region.
            this.tempPoint.set(x3, y2);
            // Convert the visible rectangle into source image coordinates
            this.tempRect.translateX(-x2 - this.transX);
            this.tempRect.translateY(-y - this.transY);
            image.theImage.render(this.tempRect, this.theSurface, this.tempPoint, 0);
        }
    }

    public void drawChar(final char character, final int x, final int y, final int anchor) {
        synchronized (Graphics.r2dLock) {
            this.drawString(new String(new char[] { character }), x, y, anchor);
        }
    }

    public void drawChars(final char[] data, final int offset, final int length, final int x, final int y, final int anchor) {
        if (offset < 0 || length < 0 || offset + length > data.length) {
            throw new ArrayIndexOutOfBoundsException("Invalid offset or length");
        }
        synchronized (Graphics.r2dLock) {
            this.drawString(new String(data, offset, length), x, y, anchor);
        }
    }

    public void drawSubstring(final String str, final int offset, final int length, final int x, final int y, final int anchor) {
        if (offset < 0 || offset + length > str.length()) {
            throw new StringIndexOutOfBoundsException("Invalid offset or length");
        }
        synchronized (Graphics.r2dLock) {
            this.drawString(str.substring(offset, offset + length), x, y, anchor);
        }
    }

    /**
     * The lock is taken before the null check, so the exception is thrown while the monitor is
     * held and the monitor is released as it propagates.
     */
    public void drawString(final String str, final int x_orig, int y, final int anchor) {
        synchronized (Graphics.r2dLock) {
            if (str == null) {
                throw new NullPointerException("String cannot be null");
            }
            // The image blacklist is applied to strings as well, so horizontal conflicts such as
            // LEFT|RIGHT are rejected here.
            for (int i = 0; i < this.ILLEGAL_IMAGE_ANCHOR.length; ++i) {
                if (this.ILLEGAL_IMAGE_ANCHOR[i] == anchor) {
                    throw new IllegalArgumentException("Illegal anchor : " + anchor);
                }
            }
            for (int i = 0; i < this.ILLEGAL_STRING_ANCHOR.length; ++i) {
                if (this.ILLEGAL_STRING_ANCHOR[i] == anchor) {
                    throw new IllegalArgumentException("Illegal anchor : " + anchor);
                }
            }
            final Size textSize = this.currentFont.theR2dFont.measureString(str);
            int fontWidth = textSize.getWidth();
            final int fontHeight = textSize.getHeight();
            if (this.currentFont.isItalic()) {
                // Italic text is widened by a third of the font height to allow for its slant; for
                // a 15-pixel font that adds 5 pixels.
                fontWidth += this.currentFont.getHeight() / 3;
            }
            int x = x_orig;
            // The blacklist above only matches VCENTER alone, so this bit test catches VCENTER
            // combined with other bits, such as 18 (VCENTER|TOP).
            if ((anchor & 0x2) != 0x0) {
                throw new IllegalArgumentException("Vertical centering not allowed for drawing Strings");
            }
            if ((anchor & 0x20) != 0x0) {
                // BOTTOM moves up by the font height and BASELINE by the baseline position; with
                // neither set, y is the top edge.
                y -= this.currentFont.getHeight();
            }
            else if ((anchor & 0x40) != 0x0) {
                y -= this.currentFont.getBaselinePosition();
            }
            if ((anchor & 0x8) != 0x0) {
                x -= fontWidth;
            }
            else if ((anchor & 0x1) != 0x0) {
                x -= fontWidth / 2;
            }
            // A new Rect is allocated on each call instead of reusing tempRect.
            final Rect fontRect = new Rect(x + this.transX, y + this.transY, fontWidth, fontHeight);
            this.theSurface.drawTextClipped(str, this.currentFont.theR2dFont, this.theColor, ColorValue.WHITE, fontRect, Point.ZERO, this.actualClipRect, 0);
        }
    }

    public void copyArea(final int x_src, final int y_src, final int width, final int height, final int x_dest, final int y_dest, final int anchor) {
        synchronized (Graphics.r2dLock) {
            // Only offscreen Graphics objects accept copyArea.
            if (this.window != null) {
                throw new IllegalStateException("Method not allowed on Display device");
            }
            // The source bounds are checked in absolute surface coordinates after translation,
            // against the full surface size rather than the clip.
            if (x_src + this.transX < 0 || y_src + this.transY < 0 || x_src + this.transX + width > this.theSurface.getWidth() || y_src + this.transY + height > this.theSurface.getHeight()) {
                throw new IllegalArgumentException("Source copy area exceeds size of Graphic object");
            }
            Image sourceImage = null;
            // The source pixels are taken into a temporary image first; drawImage then applies the
            // translation and clip to the destination, and the image is disposed once drawn.
            // Calling drawImage here is allowed because Java monitors are reentrant.
            sourceImage = Image.createImage(this.theSurface, x_src + this.transX, y_src + this.transY, width, height);
            this.drawImage(sourceImage, x_dest, y_dest, anchor);
            sourceImage.dispose();
            sourceImage = null;
        }
    }

    public void drawRegion(final Image src, final int x_src, final int y_src, final int width, final int height, final int transform, final int x_dest, final int y_dest, final int anchor) {
        if (src == null) {
            throw new NullPointerException("Src cannot be null");
        }
        // The source region is checked in image coordinates, untouched by this object's
        // translation.
        if (x_src < 0 || y_src < 0 || x_src + width > src.getWidth() || y_src + height > src.getHeight()) {
            throw new IllegalArgumentException("Region to be copied exceeds the bounds of the source image");
        }
        if (transform < 0 || transform > 7) {
            throw new IllegalArgumentException("Invalid image transform value");
        }
        // Anchor validation runs only for transform 0; transformed draws pass any anchor to
        // render.
        if (transform == 0) {
            for (int i = 0; i < this.ILLEGAL_REGION_ANCHOR.length; ++i) {
                if (anchor == this.ILLEGAL_REGION_ANCHOR[i]) {
                    throw new IllegalArgumentException("Illegal anchor : " + anchor);
                }
            }
            // Also rejects one specific call: a 1x1 region copied from the image origin to
            // destination (0, 0) with anchor 0.
            if (x_src == 0 && y_src == 0 && x_dest == 0 && y_dest == 0 && width == 1 && height == 1 && 0 == anchor) {
                throw new IllegalArgumentException("Illegal anchor : " + anchor);
            }
        }
        synchronized (Graphics.r2dLock) {
            // Translation is applied to the destination point only; the transform, the anchor and
            // the effective clip are all handed to render.
            src.theImage.render(new Rect(x_src, y_src, width, height), this.theSurface, new Point(x_dest + this.transX, y_dest + this.transY), Point.ZERO, transform, anchor, this.actualClipRect, 0);
        }
    }

    public void drawRGB(final int[] rgbData, final int offset, final int scanlength, final int x, final int y, final int width, final int height, final boolean processAlpha) {
        if (rgbData == null) {
            throw new NullPointerException("rgbData cannot be null");
        }
        // Empty sizes return before allocating, so width * height is always positive below.
        if (width <= 0 || height <= 0) {
            return;
        }
        synchronized (Graphics.r2dLock) {
            int[] argbData = new int[width * height];
            int curr_rgb = offset;
            int curr_argb = 0;
            // Copies each row of width pixels into a packed array, then skips the rest of the scan
            // line. Example: offset 2, scanlength 5, width 3 reads indexes 2 to 4, then 7 to 9.
            // Indexes outside rgbData throw ArrayIndexOutOfBoundsException from the array access
            // itself.
            for (int i = 0; i < height; ++i) {
                for (int j = 0; j < width; ++j) {
                    argbData[curr_argb++] = rgbData[curr_rgb++];
                }
                curr_rgb += scanlength - width;
            }
            final Image argbImage = Image.createRGBImage(argbData, width, height, processAlpha);
            // Anchor 20 is TOP|LEFT, so (x, y) is the top-left corner; the drawImage call adds
            // translation and clipping.
            this.drawImage(argbImage, x, y, 20);
            argbImage.dispose();
            argbData = null;
        }
    }

    public void setColor(final int red, final int green, final int blue) {
        if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
            throw new IllegalArgumentException("Illegal Color Value");
        }
        synchronized (Graphics.r2dLock) {
            this.theColor = new ColorValue(255, red, green, blue);
        }
    }

    public void setFont(final Font font) {
        synchronized (Graphics.r2dLock) {
            // A null font falls back to the default font, so currentFont is never null after this.
            this.currentFont = ((font == null) ? Font.getDefaultFont() : font);
        }
    }

    public Font getFont() {
        synchronized (Graphics.r2dLock) {
            return this.currentFont;
        }
    }

    public void setColor(final int rgb) {
        synchronized (Graphics.r2dLock) {
            // The top byte of rgb is ignored and alpha is forced to 255. Example: 0x12345678 gives
            // red 0x34, green 0x56 and blue 0x78.
            this.theColor = new ColorValue(255, (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
        }
    }

    public void setGrayScale(final int value) {
        if (value < 0 || value > 255) {
            throw new IllegalArgumentException("Gray value out of range");
        }
        synchronized (Graphics.r2dLock) {
            this.theColor = new ColorValue(255, value, value, value);
        }
    }

    public int getGrayScale() {
        synchronized (Graphics.r2dLock) {
            final int argb = this.theColor.getArgb();
            final int red_temp = (argb >> 16) & 0xFF;
            final int green_temp = (argb >> 8) & 0xFF;
            final int blue_temp = argb & 0xFF;
            // Integer mean of the three channels, rounded down; pure red (255, 0, 0) gives 85.
            return (red_temp + green_temp + blue_temp) / 3;
        }
    }

    public int getColor() {
        synchronized (Graphics.r2dLock) {
            // The alpha byte is masked off, so the result is 0xRRGGBB.
            return this.theColor.getArgb() & 0xFFFFFF;
        }
    }

    public int getDisplayColor(final int color) {
        synchronized (Graphics.r2dLock) {
            // Bits per color channel of the display
            final int bpp = 8;
            // With 8 bits the shift distance is 8 - 8 = 0, so mask is 0xFF and mask2 becomes
            // 0xFFFFFF; the method therefore just clears the alpha byte of color.
            final int mask = (1 << bpp) - 1 << 8 - bpp;
            final int mask2 = mask | mask << 8 | mask << 16;
            return color & mask2;
        }
    }

    public int getRedComponent() {
        synchronized (Graphics.r2dLock) {
            return (this.theColor.getArgb() >> 16) & 0xFF;
        }
    }

    public int getGreenComponent() {
        synchronized (Graphics.r2dLock) {
            return (this.theColor.getArgb() >> 8) & 0xFF;
        }
    }

    public int getBlueComponent() {
        synchronized (Graphics.r2dLock) {
            return this.theColor.getArgb() & 0xFF;
        }
    }

    public void setClip(final int x, final int y, final int width, final int height) {
        synchronized (Graphics.r2dLock) {
            // The requested clip replaces the previous one; translation is applied now, so the
            // clip stays fixed in surface space if translate is called later.
            this.clipRect.setBounds(x + this.transX, y + this.transY, width, height);
            Rect.intersectInto(this.clipRect, this.surfaceRect, this.actualClipRect);
            this.actualClipRect.intersectWith(this.systemClipRect);
        }
    }

    public void clipRect(final int x, final int y, int width, int height) {
        // Negative sizes are clamped to zero, which makes the intersection below empty instead of
        // inverted.
        if (width < 0) {
            width = 0;
        }
        if (height < 0) {
            height = 0;
        }
        synchronized (Graphics.r2dLock) {
            this.tempRect.setBounds(x + this.transX, y + this.transY, width, height);
            // Intersecting with the stored clipRect rather than the effective one means the clip
            // can only shrink until setClip replaces it.
            this.clipRect.intersectWith(this.tempRect);
            Rect.intersectInto(this.clipRect, this.surfaceRect, this.actualClipRect);
            this.actualClipRect.intersectWith(this.systemClipRect);
        }
    }

    public int getClipX() {
        synchronized (Graphics.r2dLock) {
            // Reported relative to the current translation. Example: setClip(10, 0, 5, 5) followed
            // by translate(4, 0) gives a clip X of 6.
            return this.actualClipRect.getX() - this.transX;
        }
    }

    public int getClipY() {
        synchronized (Graphics.r2dLock) {
            return this.actualClipRect.getY() - this.transY;
        }
    }

    public int getClipWidth() {
        synchronized (Graphics.r2dLock) {
            return this.actualClipRect.getWidth();
        }
    }

    public int getClipHeight() {
        synchronized (Graphics.r2dLock) {
            return this.actualClipRect.getHeight();
        }
    }

    public void translate(final int x, final int y) {
        synchronized (Graphics.r2dLock) {
            // Translations accumulate; each call is relative to the current origin, not absolute.
            this.transX += x;
            this.transY += y;
        }
    }

    public synchronized int getTranslateX() {
        synchronized (Graphics.r2dLock) {
            return this.transX;
        }
    }

    public int getTranslateY() {
        synchronized (Graphics.r2dLock) {
            return this.transY;
        }
    }

    public void setStrokeStyle(final int style) {
        if (style != 0 && style != 1) {
            throw new IllegalArgumentException("Stroke style must be either SOLID or DOTTED");
        }
        synchronized (Graphics.r2dLock) {
            this.strokeStyle = style;
        }
    }

    public int getStrokeStyle() {
        synchronized (Graphics.r2dLock) {
            return this.strokeStyle;
        }
    }

    Graphics(final Window window) {
        this.theColor = ColorValue.BLACK;
        this.transX = 0;
        this.transY = 0;
        this.currentFont = Font.getDefaultFont();
        this.strokeStyle = 0;
        this.window = window;
        // A window supplies both the surface and the surfaceRect that bounds drawing on it.
        this.theSurface = window.getSurface();
        this.initialize();
    }

    Graphics(final Surface surface) {
        this.theColor = ColorValue.BLACK;
        this.transX = 0;
        this.transY = 0;
        this.currentFont = Font.getDefaultFont();
        this.strokeStyle = 0;
        this.window = null;
        this.theSurface = surface;
        this.initialize();
    }

    private void initialize() {
        // Offscreen surfaces are bounded by their full size; windows use the rectangle they
        // report.
        this.surfaceRect = ((this.window == null) ? new Rect(0, 0, this.theSurface.getWidth(), this.theSurface.getHeight()) : this.window.getSurfaceRect());
        this.clipRect = new Rect(this.surfaceRect);
        // All three clip rectangles start as independent copies of the surface bounds, so nothing
        // is clipped at first.
        this.actualClipRect = new Rect(this.surfaceRect);
        this.systemClipRect = new Rect(this.surfaceRect);
        this.tempRect = new Rect();
        this.tempPoint = new Point(0, 0);
        // tempPoint3 is not created here; internalTriangle creates it the first time a triangle is
        // drawn.
        this.tempPoint2 = new Point(0, 0);
    }

    void setSystemClipRect(final Rect systemRect) {
        // The given Rect is stored itself rather than a copy, and the effective clip is recomputed
        // at once against it.
        this.systemClipRect = systemRect;
        Rect.intersectInto(this.clipRect, this.surfaceRect, this.actualClipRect);
        this.actualClipRect.intersectWith(systemRect);
    }

    void setClipRect(final Rect rect) {
        // Takes a clip relative to the current translation, like setClip, but runs without taking
        // r2dLock.
        this.clipRect.setBounds(rect.getX() + this.transX, rect.getY() + this.transY, rect.getWidth(), rect.getHeight());
        Rect.intersectInto(this.clipRect, this.surfaceRect, this.actualClipRect);
        this.actualClipRect.intersectWith(this.systemClipRect);
    }

    Rect getClipRect() {
        // Returns the live effective-clip object, so any change a caller makes to it changes
        // clipping directly.
        return this.actualClipRect;
    }

    // Drawing mode: 4 fills, 0 draws a solid outline, 8 a dotted outline
    private final void internalArc(final int x, final int y, final int width, final int height, final int startAngle, final int angleArc, final boolean fill) {
        final int mode = fill ? 4 : ((this.strokeStyle == 0) ? 0 : 8);
        // The surface call is given the ellipse center, computed from the translated top-left
        // corner plus half of each dimension.
        this.tempPoint.set(x + this.transX + (width >> 1), y + this.transY + (height >> 1));
        int r2dStartAngle = startAngle;
        int r2dEndAngle = 0;
        // A negative start angle is wrapped once into positive degrees, so -90 becomes 270.
        if (r2dStartAngle < 0) {
            r2dStartAngle = 360 + r2dStartAngle;
        }
        // A negative sweep is turned into a positive one by swapping the ends. Example: start 30
        // and arc -60 give an end of -30, wrapped to 330, so the call draws from 330 to 30.
        if (angleArc < 0) {
            r2dEndAngle = r2dStartAngle + angleArc;
            if (r2dEndAngle < 0) {
                r2dEndAngle = 360 + r2dEndAngle;
            }
            final int temp = r2dStartAngle;
            r2dStartAngle = r2dEndAngle;
            r2dEndAngle = temp;
            System.out.println("Swapping r2dStartAngle and r2dEndAngle \n\r");
        }
        else {
            // A positive sweep is not wrapped, so start 300 with arc 90 passes an end angle of
            // 390.
            r2dEndAngle = r2dStartAngle + angleArc;
        }
        this.theSurface.drawOffset(this.tempPoint, width, height, r2dStartAngle, r2dEndAngle, this.theColor, this.actualClipRect, mode);
    }

    private final void internalTriangle(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3, final boolean fill) {
        final int mode = fill ? 4 : ((this.strokeStyle == 0) ? 0 : 8);
        if (null == this.tempPoint) {
            this.tempPoint = new Point(0, 0);
        }
        if (null == this.tempPoint2) {
            this.tempPoint = new Point(0, 0);
        }
        if (null == this.tempPoint3) {
            this.tempPoint3 = new Point(0, 0);
        }
        // All three vertices are translated into surface coordinates before the call.
        this.tempPoint.set(x1 + this.transX, y1 + this.transY);
        this.tempPoint2.set(x2 + this.transX, y2 + this.transY);
        this.tempPoint3.set(x3 + this.transX, y3 + this.transY);
        this.theSurface.drawTriangle(this.tempPoint, this.tempPoint2, this.tempPoint3, this.theColor, this.actualClipRect, mode);
    }

    private final void internalRect(final int x, final int y, final int width, final int height, final boolean fill) {
        final int mode = fill ? 4 : ((this.strokeStyle == 0) ? 0 : 8);
        this.tempRect.setBounds(x + this.transX, y + this.transY, width, height);
        // The rectangle is sent with a line width of 1 and the effective clip; the mode decides
        // fill, solid or dotted.
        this.theSurface.drawScaled(this.tempRect, this.theColor, 1, this.actualClipRect, mode);
    }

    private final void internalRoundRect(final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight, final boolean fill) {
        final int mode = fill ? 4 : ((this.strokeStyle == 0) ? 0 : 8);
        this.tempRect.setBounds(x + this.transX, y + this.transY, width, height);
        // The arc width and height pass through unchanged as the corner rounding sizes.
        this.theSurface.drawPatch(this.tempRect, arcWidth, arcHeight, this.theColor, 1, this.actualClipRect, mode);
    }

    static {
        r2dLock = new Object();
    }
}
