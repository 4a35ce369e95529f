/*
 * Stand-in for the device's native 2D renderer (the R2d library behind cip.g3.display). It keeps
 * windows, surfaces, images and fonts under integer handles and draws into an in-memory 320x234
 * screen image (java.awt.image.BufferedImage): text with the JDK fonts, images from PNG files
 * through javax.imageio (a blank placeholder when a named image is absent, no handle for a file that is no image). The colour
 * ColorValue.TRANSPARENT (0xFFFF08FF) is the transparent key. When a display is present (not
 * headless) the screen is shown in a window whose keys become input events (see
 * cip.input.userio.NativeInputManager). saveScreen(file) writes the screen as PNG; when the system
 * property "cip.r2d.screenshot" names a file, the screen is written there after each change.
 */
package cip.g3.display;

import cip.input.userio.NativeInputManager;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Vector;
import javax.imageio.ImageIO;

public final class R2d
{
    public static final String LEFT_BUTTON_ACTION = "left";
    public static final String RIGHT_BUTTON_ACTION = "right";
    public static final String MIDDLE_BUTTON_ACTION = "middle";

    static final int WIDTH = 320, HEIGHT = 234;
    private static final int KEY = 0xFFFF08FF;

    /** A native window: position in its parent, size, visibility and its own surface. */
    static final class Win
    {
        String name; Window owner; int parent; int x, y, w, h, ox, oy, surface; boolean visible = true;
    }

    /** A loaded font: the JDK font and its tab metrics. */
    static final class Face
    {
        Font font; int tabWidth;
    }

    private static final HashMap objects = new HashMap();
    private static final Vector windows = new Vector();
    private static final HashMap fontFiles = new HashMap();
    private static int nextHandle = 1;
    private static int rootHandle;
    private static Container root;
    private static boolean active = true;
    private static boolean cleanMode;
    private static int flags;
    private static int updates;
    private static final BufferedImage screen = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
    private static javax.swing.JFrame frame;
    private static boolean opening;
    private static javax.swing.JPanel panel;
    private static java.awt.KeyEventDispatcher keys;

    private R2d()
    {
    }

    // ------------------------------------------------------------------ lifecycle

    public static synchronized void init()
    {
        if (rootHandle == 0)
        {
            Win w = new Win();
            w.name = "Root"; w.w = WIDTH; w.h = HEIGHT;
            w.surface = createSurface(WIDTH, HEIGHT, HEIGHT);
            rootHandle = put(w);
            windows.addElement(w);
        }
        if (frame == null && !opening && !GraphicsEnvironment.isHeadless())
        {
            opening = true; // one window, however often init runs before it is open
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    openFrame();
                }
            });
        }
    }

    public static void shutdown()
    {
        javax.swing.JFrame shown;
        synchronized (R2d.class)
        {
            shown = frame;
            if (frame != null)
            {
                frame = null;
                opening = false;
            }
        }
        // disposed without the lock: it waits for the event thread, which may be painting the screen
        if (shown != null)
        {
            java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keys);
            shown.dispose();
        }
    }

    /**
     * Follows the brightness and viewing angle settings: their values go to the LCD controls
     * 2 and 3 (NativeR2d.getLCD).
     */
    public static void registerListeners()
    {
        cip.props.IPropertyListener lcd = new cip.props.IPropertyListener()
        {
            public void propertyChanged(cip.props.Property p)
            {
                int control = p.getName().endsWith("brightness") ? 2 : 3;
                NativeR2d.adjustLCD(control, ((cip.props.IntegerProperty) p).getValue());
            }

            public void propertyAdded(cip.props.Property p)
            {
                propertyChanged(p);
            }

            public void propertyRemoved(cip.props.Property p)
            {
            }
        };
        String[] names = {"device.settings.brightness", "device.settings.viewingangle"};
        for (int i = 0; i < names.length; i++)
        {
            try
            {
                cip.system.SystemManager.getPropertyManager().addListener(lcd, names[i]);
                lcd.propertyChanged(cip.system.SystemManager.getPropertyManager().getProperty(names[i]));
            }
            catch (RuntimeException e)
            {
                System.err.println("R2d: no setting " + names[i] + ": " + e);
            }
        }
    }

    public static synchronized void releaseResources()
    {
        objects.clear();
        windows.removeAllElements();
        rootHandle = 0;
        root = null;
    }

    public static synchronized void setActive(boolean on)
    {
        active = on;
        present();
    }

    /** True while the display is switched off (the cleaning mode shows a blank screen). */
    public static synchronized boolean isActive()
    {
        return active;
    }

    public static synchronized boolean isCleanMode()
    {
        return cleanMode;
    }

    public static void setCleanMode(boolean on)
    {
        cleanMode = on;
    }

    public static int getMode()
    {
        return 0;
    }

    public static synchronized Container getInstance()
    {
        if (root == null)
        {
            init();
            root = new Container(rootHandle);
            root.restoreFromHandle(rootHandle);
        }
        return root;
    }

    public static Container getRootContainer()
    {
        return getInstance();
    }

    public static Container getScreen()
    {
        return getInstance();
    }

    public static synchronized Window getWindow(int handle)
    {
        Object o = objects.get(Integer.valueOf(handle));
        return (o instanceof Win) ? ((Win) o).owner : null;
    }

    public static void registerRoot(Window w)
    {
    }

    public static void unregisterRoot(Window w)
    {
    }

    public static void attachChild(Window w)
    {
    }

    public static void detachChild(Window w)
    {
    }

    public static void notifyEvent(int code, Object payload, int extra1, int extra2)
    {
        if (code == 1)
        {
            cleanMode = extra1 != 0;
        }
    }

    public static void setFlags(int f)
    {
        flags |= f;
    }

    public static void clearFlags(int f)
    {
        flags &= ~f;
    }

    public static synchronized void beginUpdate(int f)
    {
        updates++;
    }

    public static synchronized void endUpdate(int f)
    {
        if (updates > 0 && --updates == 0)
        {
            present();
        }
    }

    public static void flush()
    {
        present();
    }

    // ------------------------------------------------------------------ text direction (left to right only)

    public static String toVisual(String s)
    {
        return s;
    }

    public static String toLogical(String s)
    {
        return s;
    }

    public static String process(String s)
    {
        return s;
    }

    // ------------------------------------------------------------------ windows

    public static synchronized int createWindow(String name, Window owner, int parent, int x, int y, int w, int h, int touch)
    {
        Win win = new Win();
        win.name = name; win.owner = owner; win.parent = parent == 0 ? rootHandle : parent;
        win.x = x; win.y = y; win.w = w; win.h = h;
        win.surface = createSurface(Math.max(w, 1), Math.max(h, 1), h);
        fill(image(win.surface), 0, 0, win.w, win.h, KEY);
        windows.addElement(win);
        return put(win);
    }

    public static synchronized void destroyWindow(int handle)
    {
        Win w = win(handle);
        if (w != null)
        {
            windows.removeElement(w);
            objects.remove(Integer.valueOf(w.surface));
            objects.remove(Integer.valueOf(handle));
            present();
        }
    }

    public static synchronized int getGraphicsHandle(int handle)
    {
        Win w = win(handle);
        return w == null ? 0 : w.surface;
    }

    public static synchronized Point getWindowPosition(int handle)
    {
        Win w = win(handle);
        return w == null ? Point.ZERO : new Point(w.x, w.y);
    }

    public static synchronized Size getWindowSize(int handle)
    {
        Win w = win(handle);
        return w == null ? Size.ZERO : new Size(w.w, w.h);
    }

    public static synchronized void setWindowPosition(int handle, int x, int y)
    {
        Win w = win(handle);
        if (w != null)
        {
            w.x = x; w.y = y;
        }
    }

    public static synchronized void setWindowSize(int handle, int width, int height, boolean show)
    {
        Win w = win(handle);
        if (w != null && (width != w.w || height != w.h))
        {
            BufferedImage old = image(w.surface);
            BufferedImage img = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
            fill(img, 0, 0, width, height, KEY);
            if (old != null)
            {
                img.createGraphics().drawImage(old, 0, 0, null);
            }
            objects.put(Integer.valueOf(w.surface), img);
            w.w = width; w.h = height;
            if (show)
            {
                w.visible = true;
            }
        }
    }

    public static synchronized void setWindowBounds(int handle, int x, int y, int width, int height)
    {
        setWindowPosition(handle, x, y);
        setWindowSize(handle, width, height, false);
    }

    public static synchronized void setWindowVisible(int handle, boolean visible, boolean animate)
    {
        Win w = win(handle);
        if (w != null)
        {
            w.visible = visible;
            present();
        }
    }

    public static void setWindowFlag(int handle, int flag, boolean on)
    {
    }

    public static synchronized void setWindowOffset(int handle, int x, int y)
    {
        Win w = win(handle);
        if (w != null)
        {
            w.ox = x; w.oy = y;
        }
    }

    public static void applyBounds(int handle)
    {
        present();
    }

    // ------------------------------------------------------------------ surfaces and images

    public static synchronized int createSurface(int width, int height, int drawHeight)
    {
        return put(new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB));
    }

    public static synchronized void releaseSurface(int handle)
    {
        objects.remove(Integer.valueOf(handle));
    }

    public static synchronized void free(int handle)
    {
        objects.remove(Integer.valueOf(handle));
    }

    public static synchronized int getWidth(int handle)
    {
        BufferedImage img = image(handle);
        return img == null ? 0 : img.getWidth();
    }

    public static synchronized int getHeight(int handle)
    {
        BufferedImage img = image(handle);
        return img == null ? 0 : img.getHeight();
    }

    public static Size sizeOf(int handle)
    {
        return new Size(getWidth(handle), getHeight(handle));
    }

    public static void setLayer(int handle, int layer)
    {
    }

    /** Image names are device paths; loadHandle maps them to host files (cip.io.FilePaths). */
    public static String resolveName(String name)
    {
        return name;
    }

    /**
     * Loads a PNG by device path (its host file, else a class path resource); an absent file
     * gives a blank 18x18 placeholder, a file that is no image or cannot be decoded gives no handle (0).
     */
    public static synchronized int loadHandle(String name)
    {
        BufferedImage img = null;
        try
        {
            File f = new File(cip.io.FilePaths.resolve(name));
            InputStream in = f.isFile() ? new java.io.FileInputStream(f) : R2d.class.getResourceAsStream(name);
            if (in != null)
            {
                try
                {
                    img = ImageIO.read(in);
                }
                finally
                {
                    in.close();
                }
                if (img == null)
                {
                    return 0;
                }
            }
        }
        catch (IOException e)
        {
            return 0;
        }
        if (img == null)
        {
            img = new BufferedImage(18, 18, BufferedImage.TYPE_INT_ARGB);
        }
        return put(argb(img));
    }

    public static synchronized int loadStream(InputStream in)
    {
        try
        {
            BufferedImage img = ImageIO.read(in);
            return img == null ? 0 : put(argb(img));
        }
        catch (IOException e)
        {
            return 0;
        }
    }

    public static synchronized int createFromPixels(int[] pixels, int width, int height)
    {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, width, height, pixels, 0, width);
        return put(img);
    }

    /** Builds an image from packed pixels of 1 or 2 bits, rows padded to whole bytes. */
    public static synchronized int createFromBytes(int width, int height, int[] lut, byte[] data, boolean compact)
    {
        int bits = lut.length > 2 ? 2 : 1;
        int stride = (width * bits + 7) / 8;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int bit = x * bits, i = y * stride + bit / 8;
                int v = i < data.length ? (data[i] >> (8 - bits - bit % 8)) & ((1 << bits) - 1) : 0;
                img.setRGB(x, y, lut[v]);
            }
        }
        return put(img);
    }

    public static synchronized int cropImage(int handle, int x, int y, int w, int h, int method)
    {
        BufferedImage src = image(handle);
        if (src == null || w <= 0 || h <= 0)
        {
            return 0;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        img.createGraphics().drawImage(src, -x, -y, null);
        return put(img);
    }

    public static int cropSurface(int handle, int x, int y, int w, int h, int method)
    {
        return cropImage(handle, x, y, w, h, method);
    }

    public static synchronized int[] readPixels(int handle, int x, int y, int w, int h)
    {
        BufferedImage img = image(handle);
        int[] out = new int[Math.max(w, 0) * Math.max(h, 0)];
        if (img != null)
        {
            for (int j = 0; j < h; j++)
            {
                for (int i = 0; i < w; i++)
                {
                    int px = x + i, py = y + j;
                    if (px >= 0 && py >= 0 && px < img.getWidth() && py < img.getHeight())
                    {
                        out[j * w + i] = img.getRGB(px, py);
                    }
                }
            }
        }
        return out;
    }

    public static int[] readPixelRegion(int handle, int x, int y, int w, int h)
    {
        return readPixels(handle, x, y, w, h);
    }

    // ------------------------------------------------------------------ drawing

    public static synchronized void fillRect(int handle, Rect r, int argb, int flags, int mode)
    {
        fill(image(handle), r.getX(), r.getY(), r.getWidth(), r.getHeight(), argb);
    }

    /** Fills the area (right and bottom exclusive); the modes without 4 (0, 8) draw its outline alone. */
    public static synchronized void fillArea(int handle, int l, int t, int r, int b, int argb, int flags,
                                             int cl, int ct, int cr, int cb, int oddi)
    {
        Graphics2D g = (oddi & 4) == 0 ? graphics(handle, cl, ct, cr - cl, cb - ct) : null;
        if (g != null)
        {
            g.setColor(new Color(argb, true));
            g.drawRect(l, t, r - l, b - t);
            return;
        }
        int x0 = Math.max(l, cl), y0 = Math.max(t, ct), x1 = Math.min(r, cr), y1 = Math.min(b, cb);
        fill(image(handle), x0, y0, x1 - x0, y1 - y0, argb);
    }

    /** Draws the line from x1,y1 to x2,y2 (the MIDlet Graphics' lines), both included; dotted (8) is drawn solid. */
    public static synchronized void tintRegion(int handle, int x1, int y1, int x2, int y2, int argb, int flags,
                                               int l, int t, int r, int b, int q)
    {
        Graphics2D g = graphics(handle, l, t, r - l + 1, b - t + 1);
        if (g != null)
        {
            g.setColor(new Color(argb, true));
            g.drawLine(x1, y1, x2, y2);
        }
    }

    /**
     * Draws the arc of the w x h ellipse around cx,cy from start to end (degrees; an end below the start runs past
     * 360): mode 4 fills it as a pie, the modes without 4 (0, 8) draw it open.
     */
    public static synchronized void drawArc(int handle, int cx, int cy, int w, int h, int start, int end, int argb,
                                            int l, int t, int r, int b, int mode)
    {
        Graphics2D g = graphics(handle, l, t, r - l + 1, b - t + 1);
        if (g != null)
        {
            g.setColor(new Color(argb, true));
            int x = cx - (w >> 1), y = cy - (h >> 1), extent = end < start ? end - start + 360 : end - start;
            if ((mode & 4) == 0)
            {
                g.drawArc(x, y, w, h, start, extent);
            }
            else
            {
                g.fillArc(x, y, w, h, start, extent);
            }
        }
    }

    public static synchronized void drawPatch(int handle, int l, int t, int r, int b, int tw, int th, int argb,
                                              int flags, int cl, int ct, int cr, int cb, int oddi)
    {
        Graphics2D g = graphics(handle, cl, ct, cr - cl + 1, cb - ct + 1);
        if (g != null && argb != KEY)
        {
            g.setColor(new Color(argb, true));
            if ((oddi & 4) == 0)
            {
                g.drawRect(l, t, r - l + 1, b - t + 1); // the modes without 4 (0, 8) draw the outline alone
            }
            else
            {
                g.fillRect(l, t, r - l + 1, b - t + 1);
            }
        }
    }

    public static synchronized void drawRegion(int handle, int x, int y, int w, int h, int argb, int src, int flags)
    {
        blit(src, 0, 0, w, h, handle, x, y, flags);
    }

    public static synchronized void drawMask(int handle, int x, int y, int w, int h, int src, int mode, int argb,
                                             int l, int t, int r, int b, int flags)
    {
        BufferedImage mask = image(src);
        Graphics2D g = graphics(handle, l, t, r - l + 1, b - t + 1);
        if (mask == null || g == null)
        {
            return;
        }
        BufferedImage tinted = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
        for (int j = 0; j < h && j < mask.getHeight(); j++)
        {
            for (int i = 0; i < w && i < mask.getWidth(); i++)
            {
                if (((mask.getRGB(i, j) >>> 24) & 0xff) != 0)
                {
                    tinted.setRGB(i, j, argb);
                }
            }
        }
        g.drawImage(tinted, x, y, null);
    }

    public static synchronized void drawTriangle(int handle, int x1, int y1, int x2, int y2, int x3, int y3, int argb,
                                                 int l, int t, int r, int b, int flags)
    {
        Graphics2D g = graphics(handle, l, t, r - l + 1, b - t + 1);
        if (g != null)
        {
            g.setColor(new Color(argb, true));
            g.fillPolygon(new Polygon(new int[] {x1, x2, x3}, new int[] {y1, y2, y3}, 3));
        }
    }

    /** Copies the source area [sx,ex) x [sy,ey) to dx,dy; transparent pixels are skipped. */
    public static synchronized void blit(int src, int sx, int sy, int ex, int ey, int dst, int dx, int dy, int flags)
    {
        copy(src, sx, sy, ex - sx, ey - sy, dst, dx, dy, null, 255);
    }

    public static synchronized void blit(int src, int sx, int sy, int ex, int ey, int dst, int dx, int dy, int flags, int oddi)
    {
        copy(src, sx, sy, ex - sx, ey - sy, dst, dx, dy, null, 255);
    }

    public static synchronized void blit(int src, int sx, int sy, int ex, int ey, int dst, int dx, int dy,
                                         int cx, int cy, int cex, int cey, int flags)
    {
        copy(src, sx, sy, ex - sx, ey - sy, dst, dx, dy, new int[] {cx, cy, cex - cx, cey - cy}, 255);
    }

    public static synchronized void blit(int src, int sx, int sy, int ex, int ey, int dst, int dx, int dy,
                                         int sw, int sh, int cx, int cy, int cex, int cey, int flags)
    {
        copy(src, sx, sy, Math.min(ex - sx, sw), Math.min(ey - sy, sh), dst, dx, dy,
             new int[] {cx, cy, cex - cx, cey - cy}, 255);
    }

    /** Draws the image as it is: the callers ask for no transparency (0, or flags above the low byte). */
    public static synchronized void blitAlpha(int src, int sx, int sy, int ex, int ey, int dst, int dx, int dy,
                                              int method, int opacity)
    {
        copy(src, sx, sy, ex - sx, ey - sy, dst, dx, dy, null, 255);
    }

    public static synchronized void blitSource(int src, int sx, int sy, int ex, int ey, int dst, int dx, int dy,
                                               int ax, int ay, int aex, int aey, int alphaIndex)
    {
        copy(src, sx, sy, ex - sx, ey - sy, dst, dx, dy, null, 255);
    }

    public static synchronized void blitSourceAlpha(int src, int sx, int sy, int ex, int ey, int dst, int dx, int dy,
                                                    int method, int areaIndex, int ax, int ay, int aex, int aey, int alphaIndex)
    {
        copy(src, sx, sy, ex - sx, ey - sy, dst, dx, dy, null, 255);
    }

    // ------------------------------------------------------------------ fonts and text

    /** Reads a font file: its first line names a JDK font family ("Dialog", "Monospaced", ...). */
    public static synchronized boolean loadFont(String path)
    {
        String family = null;
        try
        {
            File f = new File(cip.io.FlashPaths.resolve(path));
            InputStream in = f.isFile() ? new java.io.FileInputStream(f) : R2d.class.getResourceAsStream(path);
            if (in != null)
            {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                family = r.readLine();
                r.close();
            }
        }
        catch (IOException e)
        {
            family = null;
        }
        if (family == null || family.trim().length() == 0)
        {
            return false;
        }
        fontFiles.put(new File(path).getName(), family.trim());
        return true;
    }

    /** Creates a font from a loaded font file; style words: bold, italic. */
    public static synchronized int createFont(String file, int size, String style)
    {
        String family = (String) fontFiles.get(file);
        if (family == null)
        {
            family = file.startsWith("Monospace") ? Font.MONOSPACED : Font.DIALOG;
        }
        int s = Font.PLAIN;
        if (style != null && style.indexOf("bold") >= 0)
        {
            s |= Font.BOLD;
        }
        if (style != null && style.indexOf("italic") >= 0)
        {
            s |= Font.ITALIC;
        }
        Face face = new Face();
        face.font = new Font(family, s, Math.max(size, 1));
        return put(face);
    }

    public static synchronized void setTabWidth(int font, int width)
    {
        Face face = face(font);
        if (face != null)
        {
            face.tabWidth = width;
        }
    }

    /** Width and height of the text in the font (one line). */
    public static synchronized Size measureText(int font, String text)
    {
        FontMetrics fm = metrics(font);
        return new Size(fm.stringWidth(text == null ? "" : text), fm.getHeight());
    }

    public static synchronized int getFontHeight(int font)
    {
        return metrics(font).getHeight();
    }

    public static synchronized int getFontAscent(int font)
    {
        return metrics(font).getAscent();
    }

    public static synchronized void drawText(int font, int handle, int argb, int shadow, String text,
                                             int x, int y, int w, int h, int cx, int cy, int cw, int ch, int flags)
    {
        Face face = face(font);
        BufferedImage img = image(handle);
        if (face == null || img == null || text == null)
        {
            return;
        }
        Graphics2D g = img.createGraphics();
        g.setFont(face.font);
        FontMetrics fm = g.getFontMetrics();
        // the box shows whole lines (a line its bottom would cut is left out)
        g.clipRect(x, y, w, h >= fm.getHeight() ? h - h % fm.getHeight() : h);
        g.clipRect(cx, cy, cw, ch);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setColor(new Color(argb == KEY ? 0xFF000000 : argb, true));
        // the lines as the font lays the text out in the box: a text too wide for the box or with
        // line breaks is broken there and wrapped at spaces, one line under the other
        String[] lines = w <= 0 || fm.stringWidth(text) <= w && text.indexOf('\n') < 0 ? new String[] {text}
            : SkinFont.wrap(text, w, null, font, false);
        for (int i = 0; i < lines.length; i++, y += fm.getHeight())
        {
            g.drawString(lines[i], x, y + fm.getAscent());
        }
        g.dispose();
    }

    public static SkinFont getDefaultFont()
    {
        return Skin.textFont;
    }

    public static SkinFont getFont()
    {
        return Skin.textFont;
    }

    public static Callback getDefault()
    {
        return Skin.screenBuffer;
    }

    public static int getDefaultColor()
    {
        return 2;
    }

    public static int getPadding()
    {
        return 2;
    }

    // ------------------------------------------------------------------ the screen

    /** The screen as it is shown: every visible window composed over the root surface. */
    public static synchronized BufferedImage getScreenImage()
    {
        Graphics2D g = screen.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setComposite(AlphaComposite.SrcOver);
        if (active && !cleanMode)
        {
            for (int i = 0; i < windows.size(); i++)
            {
                Win w = (Win) windows.elementAt(i);
                Point p = origin(w);
                BufferedImage img = p == null ? null : image(w.surface);
                if (img != null)
                {
                    g.drawImage(img, p.getX(), p.getY(), null);
                }
            }
        }
        g.dispose();
        BufferedImage copy = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        copy.createGraphics().drawImage(screen, 0, 0, null);
        return copy;
    }

    public static void saveScreen(String file) throws IOException
    {
        ImageIO.write(getScreenImage(), "png", new File(file));
    }

    private static void present()
    {
        String file = System.getProperty("cip.r2d.screenshot");
        if (file != null)
        {
            try
            {
                saveScreen(file);
            }
            catch (IOException e)
            {
                System.err.println("R2d: cannot write " + file + ": " + e);
            }
        }
        if (panel != null)
        {
            panel.repaint();
        }
    }

    /** Screen position of a window, or null when it or one of its parents is hidden. */
    private static Point origin(Win w)
    {
        int x = 0, y = 0;
        for (Win c = w; c != null; c = c.parent == 0 ? null : win(c.parent))
        {
            if (!c.visible)
            {
                return null;
            }
            x += c.x + c.ox; y += c.y + c.oy;
        }
        return new Point(x, y);
    }

    private static void openFrame()
    {
        panel = new javax.swing.JPanel()
        {
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                g.drawImage(getScreenImage(), 0, 0, R2d.WIDTH * 2, R2d.HEIGHT * 2, null);
            }
        };
        panel.setPreferredSize(new Dimension(WIDTH * 2, HEIGHT * 2));
        panel.setFocusable(true);
        java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keys = new java.awt.KeyEventDispatcher()
        {
            public boolean dispatchKeyEvent(KeyEvent e)
            {
                if (e.getID() == KeyEvent.KEY_PRESSED || e.getID() == KeyEvent.KEY_RELEASED)
                {
                    key(e, e.getID() == KeyEvent.KEY_PRESSED ? 2 : 1);
                }
                return false;
            }
        });
        frame = new javax.swing.JFrame("IP phone");
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setVisible(true);
        frame.toFront();
        panel.requestFocus();
    }

    /**
     * Keys of the window: 0-9 * # + keypad (DTMF), F1-F5 softkeys, arrows and Enter navigation
     * and select, F6-F10 application keys, shift+F1..F5 line keys 1-5, H the hook switch, Page Up
     * and Page Down the screen-control keys for brightness (codes 1 and 2), Home and End those for
     * the viewing angle (codes 3 and 4), C the renderer's cleaning event (on, then off). As on the
     * device, a key going down is action code 2 and coming up code 1.
     */
    private static void key(KeyEvent e, int action)
    {
        int code = e.getKeyCode();
        char c = e.getKeyChar();
        if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F5)
        {
            NativeInputManager.post(e.isShiftDown() ? 3 : 5, code - KeyEvent.VK_F1 + 1, action);
        }
        else if (code >= KeyEvent.VK_F6 && code <= KeyEvent.VK_F10)
        {
            NativeInputManager.post(4, code - KeyEvent.VK_F6 + 1, action);
        }
        else if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN || code == KeyEvent.VK_LEFT
                 || code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_ENTER)
        {
            int nav = code == KeyEvent.VK_UP ? 1 : code == KeyEvent.VK_DOWN ? 2 : code == KeyEvent.VK_LEFT ? 3
                      : code == KeyEvent.VK_RIGHT ? 4 : 9;
            NativeInputManager.post(2, nav, action);
        }
        else if ((code == KeyEvent.VK_PAGE_UP || code == KeyEvent.VK_PAGE_DOWN || code == KeyEvent.VK_HOME
                  || code == KeyEvent.VK_END) && action == 2)
        {
            NativeInputManager.post(10, 0, code == KeyEvent.VK_PAGE_UP ? 1 : code == KeyEvent.VK_PAGE_DOWN ? 2
                                    : code == KeyEvent.VK_HOME ? 3 : 4);
        }
        else if (code == KeyEvent.VK_C && action == 2)
        {
            NativeInputManager.post(9, 0, 1, isCleanMode() ? 0 : 1);
        }
        else if (code == KeyEvent.VK_H && action == 2)
        {
            NativeInputManager.post(7, NativeInputManager.toggleHook() ? 6 : 7, 1);
        }
        else if (c >= '1' && c <= '9' || c == '0' || c == '*' || c == '#' || c == '+')
        {
            int digit = c == '0' ? 11 : c == '*' ? 10 : c == '#' ? 12 : c == '+' ? 19 : c - '0';
            NativeInputManager.post(1, digit, action);
        }
    }

    /** Handle of the topmost visible window at the screen point, 0 when none. */
    static synchronized int findWindow(int x, int y)
    {
        for (int i = windows.size() - 1; i >= 0; i--)
        {
            Win w = (Win) windows.elementAt(i);
            Point p = origin(w);
            if (p != null && w.owner != null && x >= p.getX() && y >= p.getY() && x < p.getX() + w.w && y < p.getY() + w.h)
            {
                for (java.util.Iterator it = objects.keySet().iterator(); it.hasNext();)
                {
                    Integer h = (Integer) it.next();
                    if (objects.get(h) == w)
                    {
                        return h.intValue();
                    }
                }
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ handles

    private static int put(Object o)
    {
        int h = nextHandle++;
        objects.put(Integer.valueOf(h), o);
        return h;
    }

    private static Win win(int handle)
    {
        Object o = objects.get(Integer.valueOf(handle));
        return (o instanceof Win) ? (Win) o : null;
    }

    private static BufferedImage image(int handle)
    {
        Object o = objects.get(Integer.valueOf(handle));
        return (o instanceof BufferedImage) ? (BufferedImage) o : null;
    }

    private static Face face(int handle)
    {
        Object o = objects.get(Integer.valueOf(handle));
        return (o instanceof Face) ? (Face) o : null;
    }

    private static FontMetrics metrics(int font)
    {
        Face face = face(font);
        Graphics2D g = screen.createGraphics();
        FontMetrics fm = g.getFontMetrics(face == null ? new Font(Font.DIALOG, Font.PLAIN, 12) : face.font);
        g.dispose();
        return fm;
    }

    private static BufferedImage argb(BufferedImage img)
    {
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        out.createGraphics().drawImage(img, 0, 0, null);
        return out;
    }

    private static Graphics2D graphics(int handle, int x, int y, int w, int h)
    {
        BufferedImage img = image(handle);
        if (img == null)
        {
            return null;
        }
        Graphics2D g = img.createGraphics();
        g.clipRect(x, y, w, h);
        return g;
    }

    /** Fills a rectangle; the transparent key clears it. */
    private static void fill(BufferedImage img, int x, int y, int w, int h, int argb)
    {
        if (img == null || w <= 0 || h <= 0)
        {
            return;
        }
        Graphics2D g = img.createGraphics();
        g.setComposite(argb == KEY ? AlphaComposite.Clear : AlphaComposite.SrcOver);
        g.setColor(new Color(argb, true));
        g.fillRect(x, y, w, h);
        g.dispose();
    }

    private static void copy(int src, int sx, int sy, int w, int h, int dst, int dx, int dy, int[] clip, int opacity)
    {
        BufferedImage from = image(src), to = image(dst);
        if (from == null || to == null || w <= 0 || h <= 0 || src == dst)
        {
            return;
        }
        Graphics2D g = to.createGraphics();
        if (clip != null)
        {
            g.clipRect(clip[0], clip[1], clip[2], clip[3]);
        }
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, Math.min(255, opacity)) / 255f));
        g.drawImage(from, dx, dy, dx + w, dy + h, sx, sy, sx + w, sy + h, null);
        g.dispose();
    }
}
