package cip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import callui.CallItemDisplay;
import calls.dir.DialFeatureScreen;
import calls.dir.EditDialog;
import cip.app.CloseReason;
import cip.app.DemoApps;
import cip.callui.line.LineModel;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.comp.ViewState;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.http.Loopback;
import cip.props.BooleanProperty;
import static cip.system.StartedProgram.awaitLog;
import static cip.system.StartedProgram.log;
import static cip.system.StartedProgram.tell;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Dial:, DialLine:, SendDigits: and EditDial: URIs (pushed, or from a service page's soft key)
 * reach the call agent and the SIP stand-in (its control log: "dial id number", "state id line
 * state", "digit id d").
 */
public class DialUriTest {
    private ComponentApplication services;
    /** Length of the control log before the test acted. */
    private int before;

    /** Waits for a log line (since the test began) matching the pattern; answers its groups. */
    private Matcher await(String regex) throws Exception {
        return awaitLog(before, regex, 10000);
    }

    private ComponentModel front() {
        return services.overview == null || services.overview.group == null ? null : services.overview.group.getFrontModel();
    }

    private void awaitFront(final Class type, final String title) throws Exception {
        assertTrue(type.getName() + " " + title + " in front; front: " + front(), UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return services.isInFocus() && type.isInstance(front()) && (title == null || title.equals(front().getTitle()));
            }
        }, 5000));
    }

    @Before
    public void registered() throws Exception {
        // the served configuration with a second calling line (button 2) and one on the last row (button 8)
        StartedProgram.serveConfig("dial-tftp", "<line button=\"4\">", "<line button=\"2\">"
            + "<featureID>9</featureID><name>1002</name><proxy>USECALLMANAGER</proxy></line><line button=\"8\">"
            + "<featureID>9</featureID><name>1008</name><proxy>USECALLMANAGER</proxy></line><line button=\"4\">");
        // digits typed off hook wait for Dial
        System.setProperty("cc_adapter.digitms", "60000");
        StartedProgram.start();
        DemoApps.hold();
        services = (ComponentApplication) SystemManager.getModuleByShortName("services");
        assertTrue("line registered", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 10000));
        before = log().length();
    }

    @After
    public void hangUp() throws Exception {
        tell("busy");
        // a placed call may leave a second off-hook call behind (the call agent's OFFHOOK can arrive after the
        // dial): hang up twice, and again once a late one has come
        for (int i = 0; i < 2; i++) {
            tell("hangup");
            tell("hangup");
            UiDriver.key(7, 7);
            Thread.sleep(500);
        }
        if (services.isActive()) {
            services.requestToClose(CloseReason.USER);
        }
        // a pushed Dial: reaches the call agent directly only while Services is closed
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !services.isActive();
            }
        }, 8000);
        DemoApps.release();
    }

    @Test
    public void dialPushPlacesCall() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:1234")));
        await("dial \\d+ 1234");
    }

    /** A Dial: URI with a non-numeric second field is refused with code 1 (Invalid URI). */
    @Test
    public void dialPushWithoutNumberIsRefused() throws Exception {
        assertEquals(1, UiDriver.status(UiDriver.push("Dial:1234:x")));
    }

    /** The Dial soft key of a service page (text.xml: SoftKeyItem Dial, URL Dial:1234) places a call. */
    @Test
    public void dialSoftKeyOfServicePagePlacesCall() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("http://localhost:" + Integer.getInteger("cip.xsi.port", 8081) + "/text.xml")));
        awaitFront(XsiModel.class, "Help desk");
        UiDriver.push("Key:Soft1");
        await("dial \\d+ 1234");
    }

    /** DialLine:1:5678 places the call on line 1, DialLine:2:5679 on line 2; a DialLine: without a line is refused. */
    @Test
    public void dialLinePlacesCallOnTheLine() throws Exception {
        assertEquals(1, UiDriver.status(UiDriver.push("DialLine:5678")));
        assertEquals(0, UiDriver.status(UiDriver.push("DialLine:1:5678")));
        String id = await("dial (\\d+) 5678").group(1);
        await("state " + id + " 1 4");
        assertEquals(0, UiDriver.status(UiDriver.push("DialLine:2:5679")));
        id = await("dial (\\d+) 5679").group(1);
        await("state " + id + " 2 4");
    }

    /** During a call on line 1, DialLine:2 shows line 2's call in front (its Hold key), and the line key brings line 1's held call back (its Resume key). */
    @Test
    public void callsOnTwoLinesShowAndTheLineKeySwitches() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:5671")));
        await("state \\d+ 1 5");
        assertEquals(0, UiDriver.status(UiDriver.push("DialLine:2:5672")));
        await("state \\d+ 2 5");
        assertTrue("line 2's call in front", softKeyShown("Hold"));
        UiDriver.push("Key:Line1");
        assertTrue("line 1's held call in front", softKeyShown("Resume"));
    }

    /**
     * A call that rings on line 2 over Settings, Services or Directories while line 1 has a call shows on line 2's page
     * with its Answer and End call keys; Soft1 answers the last one.
     */
    @Test
    public void callRingingOnLine2OverAnApplicationShowsItsSoftKeys() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:5671")));
        await("state \\d+ 1 5");
        String[] apps = {"Settings", "Services", "Directories"};
        try {
            for (int i = 0; i < apps.length; i++) {
                UiDriver.push("Key:" + apps[i]);
                assertTrue(apps[i] + " in front", softKeyShown("Back"));
                before = log().length();
                tell("incoming 2 2424 Ada");
                String id = await("state (\\d+) 2 3").group(1);
                assertTrue("line 2's ringing call in front with its keys over " + apps[i], softKeyShown("Answer") && softKeyShown("End call"));
                if (i < apps.length - 1) {
                    tell("hangup " + id);
                    await("state " + id + " 2 1");
                } else {
                    UiDriver.push("Key:Soft1");
                    await("state " + id + " 2 5");
                }
            }
        } finally {
            for (int i = 0; i < apps.length; i++) {
                UiDriver.push("Init:" + apps[i]);
            }
        }
    }

    /**
     * The page of the line in front shows that line's label row first, as the idle screen shows it on the line's own
     * row, with its title, and nothing of the other line over its calls: line 2's call in front, line 1's held call
     * brought back by its line key (line 2's call goes on hold meanwhile), line 2's call by its line key, and line 1's
     * call again once line 2's call has ended.
     */
    @Test
    public void theLinePageInFrontShowsItsOwnLabelRow() throws Exception {
        UiDriver.push("Display:On");
        assertTrue("idle screen's line rows drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return linePage() == null && !rowInk(0).isEmpty() && !rowInk(1).isEmpty();
            }
        }, 10000));
        Set<Integer> line1 = rowInk(0), line2 = rowInk(1);
        assertFalse("the lines' rows differ", line1.equals(line2));
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:5671")));
        await("state \\d+ 1 5");
        assertEquals(0, UiDriver.status(UiDriver.push("DialLine:2:5672")));
        await("state \\d+ 2 5");
        assertPageShows(2, "1002", line2);
        UiDriver.push("Key:Line1");
        assertTrue("line 1's held call in front", softKeyShown("Resume"));
        assertPageShows(1, "1001", line1);
        UiDriver.push("Key:Line2");
        assertTrue("line 2's call in front", softKeyShown("Hold"));
        assertPageShows(2, "1002", line2);
        tell("hangup");
        assertTrue("line 1's held call in front", softKeyShown("Resume"));
        assertPageShows(1, "1001", line1);
    }

    /** The idle page draws the row of the line on button 8, the last of its eight rows. */
    @Test
    public void eighthLineRowIsDrawn() throws Exception {
        UiDriver.push("Display:On");
        assertTrue("eighth row drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return linePage() == null && !rowInk(7).isEmpty();
            }
        }, 10000));
    }

    /** The line page in front of the call screen, or null. */
    private static LineModel linePage() {
        ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("callui");
        ComponentModel front = app.overview == null || app.overview.group == null ? null : app.overview.group.getFrontModel();
        return front instanceof LineModel ? (LineModel) front : null;
    }

    /**
     * The page of the line is in front with its title, its first row is the line's label row (the ink given) and its
     * first call's row is whole (its band the same at its top, where another line's label row would lie, as under
     * that); still so a second later, after the other line's changes.
     */
    private static void assertPageShows(final int line, final String title, final Set<Integer> labelRow) throws Exception {
        final String[] seen = new String[1];
        UiDriver.Check page = new UiDriver.Check() {
            public boolean ok() throws Exception {
                LineModel page = linePage();
                seen[0] = "page " + (page == null ? null : page.getLineId() + " titled " + page.getTitle() + " with " + page.getList().size() + " calls");
                if (page == null || page.getLineId() != line || page.getList().size() == 0) {
                    return false;
                }
                String mode = Loopback.get("Java/ModeInfo").body;
                seen[0] += ", " + mode.substring(mode.indexOf("<PlaneTitle>"), mode.indexOf("</PlaneTitle>"));
                ViewState row = ((CallItemDisplay) page.getList().get(0)).getRecord();
                if (mode.indexOf("<PlaneTitle>" + title + "</PlaneTitle>") == -1 || row == null) {
                    return false;
                }
                Rect window = Skin.lineWindow.getBounds();
                BufferedImage screen = R2d.getScreenImage();
                int x = window.getX() + 200, y = window.getY() + ((Rect) row.bounds).getY();
                boolean whole = screen.getRGB(x, y + 3) == screen.getRGB(x, y + 25);
                boolean label = rowInk(0).equals(labelRow);
                seen[0] += ", first call's row " + (whole ? "whole" : "covered") + ", first row " + (label ? "the line's label row" : "not");
                return whole && label;
            }
        };
        boolean shown = UiDriver.waitFor(page, 10000);
        assertTrue("line " + line + "'s page shows its label row and calls; " + seen[0], shown);
        Thread.sleep(1000);
        shown = page.ok();
        assertTrue("line " + line + "'s page still shows its label row and calls; " + seen[0], shown);
    }

    /**
     * The points of a row of the line window (the row as it lies on the screen; relative to the row, right of the line's
     * state icon) that are drawn in another colour than the row's background (its right end): the text of a line's label row.
     */
    private static Set<Integer> rowInk(int index) {
        BufferedImage screen = R2d.getScreenImage();
        Rect window = Skin.lineWindow.getBounds(), row = Skin.getMenuRowBounds()[index];
        int top = row.getY(), background = screen.getRGB(window.getX() + window.getWidth() - 1, top + row.getHeight() / 2);
        Set<Integer> ink = new HashSet<Integer>();
        for (int y = 0; y < row.getHeight(); y++) {
            for (int x = 20; x < window.getWidth(); x++) {
                if (screen.getRGB(window.getX() + x, top + y) != background) {
                    ink.add(y * 1000 + x);
                }
            }
        }
        return ink;
    }

    /**
     * A line key on a ringing line answers that line's call, not the call that rang first on the other line, and
     * brings its page to the front with the call connected and selected; the other line's call rings on until its
     * own line key answers it.
     */
    @Test
    public void lineKeyAnswersTheCallRingingOnItsLine() throws Exception {
        tell("incoming 1 5575 Eve");
        String eve = await("state (\\d+) 1 3").group(1);
        tell("incoming 2 5576 Fox");
        String fox = await("state (\\d+) 2 3").group(1);
        assertTrue("line 2's ringing call in front", pageShows(2, "Answer"));
        UiDriver.push("Key:Line2");
        await("state " + fox + " 2 5");
        assertTrue("line 2's page with its connected call", pageShows(2, "Hold"));
        assertFalse("line 1's call still rings", log().substring(before).contains("state " + eve + " 1 5"));
        UiDriver.push("Key:Line1");
        await("state " + eve + " 1 5");
        assertTrue("line 1's page in front with its connected call", pageShows(1, "Hold"));
    }

    /** Waits until the page of the line is in front with the soft key. */
    private static boolean pageShows(final int line, final String key) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                LineModel page = linePage();
                return page != null && page.getLineId() == line
                    && Loopback.get("Java/ModeInfo").body.indexOf("Name=\"" + key + "\"") != -1;
            }
        }, 10000);
    }

    /**
     * The page of a dialling line that comes back, after Settings and after a call rang on the other line, shows the
     * digits typed so far in its dial row, and Dial dials them.
     */
    @Test
    public void dialRowShowsItsDigitsWhenItsPageComesBack() throws Exception {
        UiDriver.push("Display:On");
        UiDriver.push("Key:Line1");
        String id = await("state (\\d+) 1 0").group(1);
        UiDriver.awaitDialTone();
        UiDriver.push("Key:KeyPad5");
        UiDriver.push("Key:KeyPad5");
        UiDriver.push("Key:KeyPad1");
        assertTrue("digits drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                TextWidget field = dialField();
                return field != null && "_551".equals(field.getText()) && UiDriver.isDrawnIn(screenBounds(field));
            }
        }, 10000));
        Thread.sleep(500);
        final int[] typed = pixels(screenBounds(dialField()));
        UiDriver.push("Key:Settings");
        assertTrue("Settings in front", softKeyShown("Back"));
        UiDriver.push("Key:Settings");
        assertTrue("digits drawn after Settings", dialRowShows(typed));
        tell("incoming 2 5577 Ann");
        String ann = await("state (\\d+) 2 3").group(1);
        assertTrue("line 2's ringing call in front", pageShows(2, "Answer"));
        tell("hangup " + ann);
        assertTrue("digits drawn after the call on line 2", dialRowShows(typed));
        UiDriver.push("Key:Soft1");
        await("dial " + id + " 551");
    }

    /** Digits typed on a dialling line's page that its line key brought back in front are dialled by that line's call. */
    @Test
    public void digitsGoToTheDiallingCallOfThePageInFront() throws Exception {
        UiDriver.push("Display:On");
        UiDriver.push("Key:Line2");
        String two = await("state (\\d+) 2 0").group(1);
        UiDriver.push("Key:KeyPad4");
        UiDriver.push("Key:KeyPad5");
        UiDriver.push("Key:Line1");
        await("state (\\d+) 1 0");
        UiDriver.push("Key:Line2");
        assertTrue("line 2's page in front", pageShows(2, "Dial"));
        UiDriver.push("Key:KeyPad6");
        UiDriver.push("Key:KeyPad7");
        UiDriver.push("Key:Soft1");
        await("dial " + two + " 4567");
    }

    /**
     * A digit typed on the page of a line whose call was dialled while the other line's page was in front reaches no
     * call of the other line: the other line's call dials only its own digits.
     */
    @Test
    public void digitOnAPageWhoseCallNoLongerDialsReachesNoOtherLine() throws Exception {
        UiDriver.push("Display:On");
        UiDriver.push("Key:Line2");
        String two = await("state (\\d+) 2 0").group(1);
        UiDriver.push("Key:KeyPad2");
        UiDriver.push("Key:KeyPad2");
        assertEquals(0, UiDriver.status(UiDriver.push("DialLine:1:11")));
        await("dial \\d+ 11");
        UiDriver.push("Key:Line1");
        assertTrue("line 1's page in front", pageShows(1, "End call"));
        UiDriver.push("Key:KeyPad9");
        UiDriver.push("Key:Line2");
        assertTrue("line 2's page in front", pageShows(2, "Dial"));
        UiDriver.push("Key:Soft1");
        await("dial " + two + " 22");
    }

    /** The dial row's text field of line 1's page in front, or null. */
    private static TextWidget dialField() {
        LineModel page = linePage();
        return page == null || page.getLineId() != 1 || page.getList().size() == 0 ? null
            : ((CallItemDisplay) page.getList().get(0)).getTextWidget();
    }

    /** The field's place on the screen. */
    private static Rect screenBounds(TextWidget field) {
        return new Rect(field.getScreenBounds(), field.getContainer().getBounds().getPosition());
    }

    /** The screen's pixels in the area. */
    private static int[] pixels(Rect r) {
        return R2d.getScreenImage().getRGB(r.getX(), r.getY(), r.getWidth(), r.getHeight(), null, 0, r.getWidth());
    }

    /** Waits until line 1's page is in front and its dial row shows these pixels. */
    private static boolean dialRowShows(final int[] typed) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                TextWidget field = dialField();
                return field != null && Arrays.equals(typed, pixels(screenBounds(field)));
            }
        }, 10000);
    }

    /** DialLine: to a line that is not configured is refused and selects no line: a Dial: after it goes out on line 1. */
    @Test
    public void dialLineToAMissingLineSelectsNoLine() throws Exception {
        assertTrue(UiDriver.push("DialLine:3:5563").contains("BusyError"));
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:5564")));
        String id = await("dial (\\d+) 5564").group(1);
        await("state " + id + " 1 4");
    }

    /** Waits until the page in front shows the soft key. */
    private static boolean softKeyShown(final String name) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("Name=\"" + name + "\"") != -1;
            }
        }, 10000);
    }

    /** SendDigits: sends its digits as DTMF on the connected call. */
    @Test
    public void sendDigitsGoToTheConnectedCall() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:1234")));
        String id = await("dial (\\d+) 1234").group(1);
        await("state " + id + " \\d+ 5");
        assertEquals(0, UiDriver.status(UiDriver.push("SendDigits:42")));
        await("digit " + id + " 4");
        await("digit " + id + " 2");
    }

    /** A dial whose far end is in use opens the busy-line dialog. */
    @Test
    public void busyResultOpensBusyDialog() throws Exception {
        tell("busy 5555");
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:5555")));
        String id = await("dial (\\d+) 5555").group(1);
        await("state " + id + " \\d+ 13");
        assertTrue("busy dialog; front: " + front(), UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return services.isInFocus() && front() instanceof BusyLineDialog;
            }
        }, 5000));
    }

    /** With the busy-line dialog in front, a Dial: push is still carried out and answered. */
    @Test
    public void dialPushAfterBusyIsCarriedOut() throws Exception {
        busyResultOpensBusyDialog();
        tell("busy");
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:2345")));
        await("dial \\d+ 2345");
    }

    /** EditDial: opens the number in the dial editor instead of dialling it. */
    @Test
    public void editDialOpensTheDialEditor() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("EditDial:4321")));
        awaitFront(DialFeatureScreen.class, null);
        assertEquals(-1, log().indexOf("dial", before));
    }

    /** The dial editor opened after a busy-line dialog shows its own status, not the dialog's ("To 5555 is busy"). */
    @Test
    public void editDialAfterBusyShowsItsOwnStatus() throws Exception {
        busyResultOpensBusyDialog();
        tell("busy");
        tell("hangup");
        await("state \\d+ \\d+ 1");
        assertEquals(0, UiDriver.status(UiDriver.push("EditDial:4321")));
        awaitFront(DialFeatureScreen.class, null);
        Thread.sleep(1000);
        assertFalse("the busy number's status", String.valueOf(services.getStatus().getText()).contains("5555"));
    }

    /** A digit deleted in the dial editor leaves the screen: the number is drawn anew, not over the old one. */
    @Test
    public void dialEditorDrawsTheNumberAnew() throws Exception {
        UiDriver.push("Display:On");
        assertEquals(0, UiDriver.status(UiDriver.push("EditDial:5560")));
        awaitFront(DialFeatureScreen.class, null);
        final TextWidget[] made = new TextWidget[1];
        assertTrue("number field made", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return (made[0] = ((EditDialog) front().getController().getView().getControl().getComponent()).getTextField()) != null;
            }
        }, 5000));
        final TextWidget field = made[0];
        final Rect rows = new Rect(field.getScreenBounds(), field.getContainer().getBounds().getPosition());
        assertTrue("number drawn", UiDriver.drawnIn(rows));
        final int end = rightEnd(rows);
        UiDriver.push("Key:Soft4"); // Delete: the first digit goes
        assertTrue("the old last digit is gone", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return rightEnd(rows) < end;
            }
        }, 5000));
    }

    /** The right end of what is drawn over the area's background colour, across the screen's width. */
    private static int rightEnd(Rect rows) {
        BufferedImage screen = R2d.getScreenImage();
        int background = screen.getRGB(0, rows.getY()), end = -1;
        for (int y = rows.getY(); y < rows.getY() + rows.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if (screen.getRGB(x, y) != background) {
                    end = Math.max(end, x);
                }
            }
        }
        return end;
    }
}
