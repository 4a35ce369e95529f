package cip.system;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.ApplicationListener;
import cip.app.ApplicationScreen;
import cip.app.CloseReason;
import cip.app.FireboxApplicationManager;
import cip.app.NavigationFeatures;
import cip.callui.line.OverViewContainer;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.g3.display.Container;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.input.userio.InputManager;
import cip.input.userio.NativeInputManager;
import cip.push.Launcher;
import cip.push.PushTask;
import cip.push.ResponseCallback;
import cip.ui.view.Describable;
import cip.ui.view.TextEntryField;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

/**
 * Drives the started program as a user or server does: push URIs through cip.push.Launcher (as an
 * Execute push does) and key presses through the input stand-in.
 */
public final class UiDriver {
    private UiDriver() {
    }

    /**
     * Adds to gained each application screen that the focus passes to, until the listener answered is removed
     * (FireboxApplicationManager.removeAppMessage).
     */
    public static ApplicationListener recordFocus(final Vector gained) {
        ApplicationListener listener = new ApplicationListener() {
            public void linkPrompts(ApplicationScreen parent, ApplicationScreen child) {
                gained.addElement(child);
            }
            public void showPrompt(ApplicationScreen screen) {
            }
            public void hidePrompt(ApplicationScreen screen) {
            }
            public void setPromptState(ApplicationScreen screen, boolean state, CloseReason reason) {
            }
            public void removePrompt(ApplicationScreen screen) {
            }
            public void setPromptIndex(ApplicationScreen screen, int index) {
            }
        };
        ((FireboxApplicationManager) SystemManager.getApplicationManager()).addAppMessage(listener);
        return listener;
    }

    /** A condition polled by {@link #waitFor}. */
    public interface Check {
        boolean ok() throws Exception;
    }

    /** Polls the check every 50 ms until it holds or timeout ms have passed; answers its last result. */
    public static boolean waitFor(Check check, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    /** Waits until the call screen is in front with the keypad handed to a call (its dial tone): digits are typed then, as a user does. */
    public static void awaitDialTone() throws Exception {
        if (!waitFor(new Check() {
            public boolean ok() {
                return ((ComponentApplication) SystemManager.getModuleByShortName("callui")).isInFocus()
                    && OverViewContainer.hasKeyPadListener();
            }
        }, 10000)) {
            throw new AssertionError("dial tone");
        }
    }

    /**
     * Runs the URI through Launcher and waits up to 10 s for the push response.
     * @return the response body (the push response document), or null if no response came
     */
    public static String push(String uri) throws InterruptedException {
        final String[] body = new String[1];
        final Object lock = new Object();
        Launcher.execute(uri, new ResponseCallback() {
            public void onResponse(PushTask task) {
                synchronized (lock) {
                    body[0] = task.getResponse().getBodyText();
                    lock.notifyAll();
                }
            }
        });
        long end = System.currentTimeMillis() + 10000;
        synchronized (lock) {
            while (body[0] == null && System.currentTimeMillis() < end) {
                lock.wait(100);
            }
        }
        return body[0];
    }

    /** The status code of the first item of a push response, or -1. */
    public static int status(String response) {
        int i = response == null ? -1 : response.indexOf("Status=\"");
        return i < 0 ? -1 : Integer.parseInt(response.substring(i + 8, response.indexOf('"', i + 8)));
    }

    /**
     * Types text on the keypad as a user does into the text field that takes the keys (it starts
     * empty): each letter or digit by multi-tap on its key (0 is key code 11), waiting for the
     * letter to be taken before the next one on the same key. Answers whether the field shows the
     * text within 5 s.
     */
    public static boolean typeOnKeypad(String text) throws Exception {
        String[] keys = {" 0", ".,?!'\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
        int last = -1;
        for (int c = 0; c < text.length(); c++) {
            for (int k = 0; k < keys.length; k++) {
                int taps = keys[k].indexOf(text.charAt(c)) + 1;
                if (taps > 0) {
                    if (k == last) {
                        if (!shows(text.substring(0, c))) {
                            return false;
                        }
                        Thread.sleep(1000); // the choice of the last letter ends
                    }
                    for (int i = 0; i < taps; i++) {
                        key(1, k == 0 ? 11 : k);
                    }
                    last = k;
                    break;
                }
            }
        }
        return shows(text);
    }

    /** Whether the text field that takes the keys shows the text within 5 s. */
    private static boolean shows(final String text) throws Exception {
        final InputManager input = (InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
        return waitFor(new Check() {
            public boolean ok() {
                Object field = input.getCharacterListener();
                return field instanceof Describable && text.equals(((Describable) field).getTitle());
            }
        }, 5000);
    }

    /** Waits up to 10 s until the text field with that label is selected (takes the keys) and laid out (shows them). */
    public static boolean waitForField(final String label) throws Exception {
        final InputManager input = (InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
        return waitFor(new Check() {
            public boolean ok() {
                Object field = input.getCharacterListener();
                return field instanceof TextEntryField && ((TextEntryField) field).getDescription().equals(label)
                    && ((TextEntryField) field).getTextWidget() != null;
            }
        }, 10000);
    }

    /** Whether the page takes its application's navigation keys (a list page takes them as it comes to the front, after its view shows). */
    public static boolean takesNavigationKeys(ComponentModel page) {
        AppEvent select = page != null && page.getApplicationProxy() != null
            ? page.getApplicationProxy().getNavigationFeature(NavigationFeatures.SELECT) : null;
        return select instanceof AppDescriptor && ((AppDescriptor) select).getContext() == page;
    }

    /** Presses and releases a native key (down = code 2, up = code 1 on this device). */
    public static void key(int type, int value) {
        NativeInputManager.post(type, value, 2);
        NativeInputManager.post(type, value, 1);
    }

    /** Waits up to 5 s until the screen shows something other than the background in the window's area. */
    public static boolean drawnOver(final Container window) throws Exception {
        return waitFor(new Check() {
            public boolean ok() {
                Rect r = window.getBounds();
                int[] background = R2d.getRootContainer().getSurface().readPixels(r);
                BufferedImage screen = R2d.getScreenImage();
                for (int i = 0; i < background.length; i++) {
                    if (screen.getRGB(r.getX() + i % r.getWidth(), r.getY() + i / r.getWidth()) != background[i]) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000);
    }

    /** Waits up to 5 s until the screen shows more than one colour in the area (text or art drawn there). */
    public static boolean drawnIn(final Rect r) throws Exception {
        return waitFor(new Check() {
            public boolean ok() {
                return isDrawnIn(r);
            }
        }, 5000);
    }

    /** Whether the screen shows more than one colour in the area now. */
    public static boolean isDrawnIn(Rect r) {
        BufferedImage screen = R2d.getScreenImage();
        for (int y = r.getY(); y < r.getY() + r.getHeight(); y++) {
            for (int x = r.getX(); x < r.getX() + r.getWidth(); x++) {
                if (screen.getRGB(x, y) != screen.getRGB(r.getX(), r.getY())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits up to 5 s until the screen shows the colour (0xRRGGBB) somewhere in the area. */
    public static boolean shows(final Rect r, final int rgb) throws Exception {
        return waitFor(new Check() {
            public boolean ok() {
                return isShowing(r, rgb);
            }
        }, 5000);
    }

    /** Whether the screen shows the colour (0xRRGGBB) somewhere in the area now. */
    public static boolean isShowing(Rect r, int rgb) {
        BufferedImage screen = R2d.getScreenImage();
        for (int y = r.getY(); y < r.getY() + r.getHeight(); y++) {
            for (int x = r.getX(); x < r.getX() + r.getWidth(); x++) {
                if ((screen.getRGB(x, y) & 0xFFFFFF) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the work on the queue's thread, delay ms from now, after what the queue holds by then. */
    public static void onQueue(QueueManager queue, long delay, final Runnable work) {
        new Timer2((QueueHandle) queue.createEndpoint(new ManagerListener(new TimerListener() {
            public void timerFired(Timer2 t) {
                work.run();
            }

            public void timerCanceled(Timer2 t) {
            }
        }), TimerListener.family), delay, 1, "onQueue");
    }

    /** Serves the image as a PNG at every path of a web server on loopback, started; the caller stops it. */
    public static HttpServer serve(BufferedImage image) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        final byte[] body = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws IOException {
                x.sendResponseHeaders(200, body.length);
                OutputStream o = x.getResponseBody();
                o.write(body);
                o.close();
            }
        });
        server.start();
        return server;
    }
}
