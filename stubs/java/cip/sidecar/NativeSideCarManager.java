/*
 * Stand-in for the device's add-on key-module driver (the native side of the key expansion
 * modules). The modules named by -Dcip.sidecar.modules ("7914" for one, "7914,7914" for two,
 * "7915"/"7916" have two pages of 12 keys; default none) attach when init runs and report through
 * the callback queue that SidecarCallbackThread reads. Labels, highlights, icons, pages, contrast,
 * brightness, power save and audio status are kept in memory. Keys are numbered as the phone's
 * line keys: the base slots given to init, then module 1's keys, then module 2's. When the host
 * has a display, a window shows each key with its lamp (the line lamp that NativeInputManager
 * holds), label and icon; clicking a key presses it as a line key (input event type 3), clicking a
 * page button presses feature key (module - 1) * 2 + page (type 16).
 */
package cip.sidecar;

import cip.input.userio.NativeInputManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedList;

public final class NativeSideCarManager
{
    private static final int ROW = 22, COL = 220;
    private static final LinkedList callbacks = new LinkedList();
    private static final HashMap labels = new HashMap();
    private static final HashMap icons = new HashMap();
    private static final HashMap highlights = new HashMap();
    private static final HashMap rules = new HashMap();
    private static boolean waiting;
    private static String[] models = new String[0];
    private static String[] loads = new String[] {"", ""};
    private static int baseSlots;
    private static int[] pages = new int[] {1, 1};
    private static int[] contrast = new int[] {8, 8};
    private static int[] brightness = new int[] {5, 5};
    private static boolean powerSave;
    private static int audioLine, audioStatus;
    private static String[] glyphs;
    private static int alertColor, textColor;
    private static String fontId;
    private static javax.swing.JPanel panel;

    private NativeSideCarManager()
    {
    }

    public static synchronized void init(int iconOne, int iconTwo, int lineOne, int lineTwo, String loadOne,
                                         String loadTwo, int maxSlots, int legacy, int ehook)
    {
        String s = System.getProperty("cip.sidecar.modules", "").trim();
        models = s.length() == 0 ? new String[0] : s.split("\\s*,\\s*");
        if (models.length > 2)
        {
            models = new String[] {models[0], models[1]};
        }
        baseSlots = maxSlots;
        loads = new String[] {loadOne, loadTwo};
        for (int i = 0; i < models.length; i++)
        {
            post(1, i, models[i]);
        }
        if (panel == null && models.length > 0 && !GraphicsEnvironment.isHeadless())
        {
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    openWindow();
                }
            });
        }
    }

    public static synchronized void shutDown()
    {
        for (int i = 0; i < models.length; i++)
        {
            post(2, i, models[i]);
        }
        models = new String[0];
        labels.clear();
        icons.clear();
        highlights.clear();
        rules.clear();
        repaint();
    }

    public static synchronized void setGlyphInfo(String[] ids, int[] widths, int[] heights, String[] bodies)
    {
        glyphs = ids;
    }

    public static synchronized void setLCDColor(int alert, int normal, String font)
    {
        alertColor = alert; textColor = normal; fontId = font;
    }

    /** Draws the rule below the key of the line: bold in mode 3, thin otherwise. */
    public static synchronized void drawLine(int line, int mode)
    {
        rules.put(new Integer(line), new Integer(mode));
        repaint();
    }

    /** The text is zero terminated, in the user locale's charset. */
    public static synchronized void setText(int line, byte[] text, int flags)
    {
        int n = 0;
        while (n < text.length && text[n] != 0)
        {
            n++;
        }
        labels.put(new Integer(line), new String(text, 0, n));
        highlights.remove(new Integer(line));
        repaint();
    }

    public static synchronized void hilightText(int line)
    {
        highlights.put(new Integer(line), Boolean.TRUE);
        repaint();
    }

    public static synchronized void setTextString(int line, String text, int lampMode)
    {
        labels.put(new Integer(line), text);
        repaint();
    }

    /** Shows icon a, alternating with icon b every rate ms when rate is not 0. */
    public static synchronized void setIcon(int line, int a, int b, int rate)
    {
        icons.put(new Integer(line), new int[] {a, b, rate});
        repaint();
    }

    /** Kind 0 sets the device value (0 to 31), 17 raises it and 16 lowers it by value. */
    public static synchronized void setContrast(int module, int kind, int value)
    {
        contrast[module - 1] = adjust(contrast[module - 1], kind, value, 31);
    }

    /** Kind 0 sets the device value (0 to 15), 17 raises it and 16 lowers it by value. */
    public static synchronized void setBrightness(int module, int kind, int value)
    {
        brightness[module - 1] = adjust(brightness[module - 1], kind, value, 15);
    }

    private static int adjust(int old, int kind, int value, int max)
    {
        int v = kind == 17 ? old + value : kind == 16 ? old - value : value;
        return Math.max(0, Math.min(max, v));
    }

    public static synchronized void powerSave(int on)
    {
        powerSave = on != 0;
        repaint();
    }

    public static synchronized void setPage(int module, int page)
    {
        pages[module - 1] = page;
        repaint();
    }

    public static synchronized void setAudioStatus(int line, int status)
    {
        audioLine = line; audioStatus = status;
    }

    /** Answers with the module's UDI: class, name, product name, version and serial number. */
    public static synchronized void requestUDI(int module)
    {
        String model = module <= models.length ? models[module - 1] : "";
        post(9, module, "KEM");
        post(10, module, model + " Expansion Module");
        post(11, module, "CP-" + model);
        post(12, module, "V01");
        post(13, module, "SIM0000" + module);
    }

    public static synchronized void requestLoadName(int module)
    {
        String load = loads[module - 1] == null ? "" : loads[module - 1];
        post(5, module, load.endsWith(".SBN") ? load.substring(0, load.length() - 4) : load);
    }

    public static synchronized void initWaitForCallback()
    {
        waiting = true;
    }

    public static synchronized void cancelWaitForCallback()
    {
        waiting = false;
        NativeSideCarManager.class.notifyAll();
    }

    /** Blocks until a report is queued; null once the wait is cancelled. */
    public static synchronized SidecarCallback waitForCallback()
    {
        while (waiting && callbacks.isEmpty())
        {
            try
            {
                NativeSideCarManager.class.wait();
            }
            catch (InterruptedException e)
            {
                return null;
            }
        }
        return waiting ? (SidecarCallback) callbacks.removeFirst() : null;
    }

    private static void post(int type, int value, String text)
    {
        callbacks.addLast(new SidecarCallback(type, value, text));
        NativeSideCarManager.class.notifyAll();
    }

    // ------------------------------------------------------------------ state, keys, window

    /** Number of keys of module 1 or 2 (0 when absent). */
    public static synchronized int getKeyCount(int module)
    {
        return module > models.length ? 0 : models[module - 1].equals("7914") ? 14 : 24;
    }

    /** Line number of key 1.. of module 1 or 2. */
    public static synchronized int lineOf(int module, int key)
    {
        return baseSlots + (module == 2 ? getKeyCount(1) : 0) + key;
    }

    public static synchronized String getLabel(int line)
    {
        return (String) labels.get(new Integer(line));
    }

    /** {icon a, icon b, rate} last set for the line, or null. */
    public static synchronized int[] getIcon(int line)
    {
        return (int[]) icons.get(new Integer(line));
    }

    /** Presses and releases a key as the module does: down is action code 2, up code 1. */
    public static void press(int line)
    {
        NativeInputManager.post(3, line, 2);
        NativeInputManager.post(3, line, 1);
    }

    private static void repaint()
    {
        if (panel != null)
        {
            panel.repaint();
        }
    }

    private static void openWindow()
    {
        panel = new javax.swing.JPanel()
        {
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                paintModules(g);
            }
        };
        panel.setPreferredSize(new Dimension(COL * 2, ROW * 15));
        panel.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                click(e.getX() / COL + 1, e.getY() / ROW);
            }
        });
        new javax.swing.Timer(250, new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                panel.repaint();
            }
        }).start();
        javax.swing.JFrame frame = new javax.swing.JFrame("Key expansion modules");
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setVisible(true);
    }

    /** Row 0 is the page bar (two-page modules); rows 1.. are the visible keys. */
    private static void click(int module, int row)
    {
        int keys = getKeyCount(module);
        if (keys == 0)
        {
            return;
        }
        if (row == 0 && keys == 24)
        {
            int key = (module - 1) * 2 + (pages[module - 1] == 1 ? 2 : 1);
            NativeInputManager.post(16, key, 2);
            NativeInputManager.post(16, key, 1);
        }
        else if (row >= 1 && row <= (keys == 24 ? 12 : 14))
        {
            press(lineOf(module, (keys == 24 ? (pages[module - 1] - 1) * 12 : 0) + row));
        }
    }

    private static synchronized void paintModules(Graphics g)
    {
        boolean on = System.currentTimeMillis() / 500 % 2 == 0;
        for (int m = 1; m <= models.length; m++)
        {
            int x = (m - 1) * COL, keys = getKeyCount(m);
            g.setColor(Color.BLACK);
            g.drawString(models[m - 1] + (keys == 24 ? "  page " + pages[m - 1] + "/2 (click to turn)" : "")
                         + (powerSave ? "  [power save]" : ""), x + 4, ROW - 6);
            for (int r = 1; r <= (keys == 24 ? 12 : 14); r++)
            {
                int line = lineOf(m, (keys == 24 ? (pages[m - 1] - 1) * 12 : 0) + r), y = r * ROW;
                int[] lamp = NativeInputManager.getLamp(3, line), icon = getIcon(line);
                g.setColor(Boolean.TRUE.equals(highlights.get(new Integer(line))) ? Color.LIGHT_GRAY : Color.WHITE);
                g.fillRect(x + 2, y + 1, COL - 4, ROW - 2);
                boolean lit = lamp != null && (lamp[0] == 2 || lamp[0] > 2 && on);
                g.setColor(!lit ? Color.DARK_GRAY : lamp[1] == 1 ? Color.RED : lamp[1] == 2 ? Color.GREEN : Color.ORANGE);
                g.fillRect(x + 6, y + 5, 12, ROW - 10);
                g.setColor(Color.BLACK);
                Integer rule = (Integer) rules.get(new Integer(line));
                g.fillRect(x + 2, y + ROW - 1, COL - 4, rule != null && rule.intValue() == 3 ? 2 : 1);
                String label = getLabel(line);
                g.drawString(line + " " + (label == null ? "" : label), x + 24, y + ROW - 7);
                if (icon != null)
                {
                    g.drawString("#" + (icon[2] != 0 && !on ? icon[1] : icon[0]), x + COL - 40, y + ROW - 7);
                }
            }
        }
    }
}
