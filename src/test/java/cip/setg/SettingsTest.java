package cip.setg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.AppManager;
import cip.app.Application;
import cip.app.DemoApps;
import cip.app.MessageService;
import cip.app.Notification;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.comp.ListForm;
import cip.comp.ValueComponentApi;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.input.userio.InputManager;
import cip.io.FileLocations;
import cip.localization.Phrases;
import cip.mmgr.MediaTermination;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;
import cip.ui.view.AppRequest;
import cip.ui.view.GraphicTextItem;
import cip.ui.view.ItemData;
import cip.ui.view.ListScreen;
import cip.ui.view.TextEntryField;
import cip.ui.view.EditCommand;


import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Settings app in the started program. Keys come through the input stand-in
 * (keypad type 1: * = 10, # = 12, 0 = 11); navigation and soft keys as Key: pushes.
 * The SIP profile sets the admin password "changeme"; settings start locked. The ring lists and
 * Desktops/320x212x12/List.xml come from the TFTP stand-in (src/test/resources/tftp).
 */
public class SettingsTest {
    private Application settings;

    @Before
    public void open() throws Exception {
        StartedProgram.start();
        // the downloaded configuration closes the XML services apps (Settings too) once applied
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return SystemManager.getPropertyManager().getProperty("device.settings.configprocessed").toString().equals("true");
            }
        }, 20000));
        Thread.sleep(500);
        DemoApps.hold();
        settings = (Application) SystemManager.getModuleByShortName("settings");
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Settings")));
        assertTrue("settings opened and focused; focused: " + SystemManager.getApplicationManager().getFocusedApplication(), UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return settings.isInFocus();
            }
        }, 5000));
    }

    @After
    public void close() throws Exception {
        lock().setValue(true);
        UiDriver.push("Init:Settings");
        DemoApps.release();
    }

    private static BooleanProperty lock() {
        return (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.lock");
    }

    private ComponentModel front() {
        return ((ComponentApplication) settings).overview.group.getFrontModel();
    }

    private boolean waitFront(final Class type) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                ComponentModel model = front();
                return model != null && model.getClass() == type;
            }
        }, 3000);
    }

    private boolean waitLock(final boolean locked) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return lock().getValue() == locked;
            }
        }, 3000);
    }

    /**
     * Waits until the keypad's key sequences are watched again: the page shown before Settings (the
     * call screen) or the password field just closed lets them go on its own thread, after the
     * Settings page is in front.
     */
    private static void sequencesWatched() throws Exception {
        final AppManager sequences = (AppManager) SystemManager.getModuleForClass(AppManager.class).getInterface(AppManager.class);
        assertTrue("key sequences watched", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return sequences.isEnabled();
            }
        }, 5000));
    }

    private static void typeStarStarPound() throws Exception {
        sequencesWatched();
        UiDriver.key(1, 10);
        UiDriver.key(1, 10);
        UiDriver.key(1, 12);
    }

    private static void typeStarStarThree() throws Exception {
        sequencesWatched();
        UiDriver.key(1, 10);
        UiDriver.key(1, 10);
        UiDriver.key(1, 3);
    }

    private static void push(String uri) throws Exception {
        assertEquals(uri, 0, UiDriver.status(UiDriver.push(uri)));
    }

    /** Whether the message service shows the phrase within 3 s. */
    private static boolean shown(final int phrase) throws Exception {
        final MessageService messages = (MessageService) SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                Notification[] items = messages.getItems();
                for (int i = 0; i < items.length; i++) {
                    if (items[i] != null && Phrases.getPhrase(phrase).equals(items[i].getText())) {
                        return true;
                    }
                }
                return false;
            }
        }, 3000);
    }

    /** Waits until the front page lists at least n entries. */
    private boolean waitList(final int n) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return front() instanceof ListForm && ((ListForm) front()).getList().size() >= n;
            }
        }, 5000);
    }

    /** Opens User preferences > Rings > the entry at index line and waits for its ring list. */
    private RingSettingsScreen openRings(int line) throws Exception {
        assertTrue(waitFront(SettingsRestrictionPage.class));
        push("Key:NavSelect");
        assertTrue(waitFront(ListScreen.class) && waitList(2));
        push("Key:NavSelect");
        assertTrue(waitFront(RingMenu.class) && waitList(line + 1));
        for (int i = 0; i < line; i++) {
            push("Key:NavDwn");
        }
        push("Key:NavSelect");
        assertTrue(waitFront(RingSettingsScreen.class));
        return (RingSettingsScreen) front();
    }

    /** Restarts the program as a remote reset does (see cip.system.ResetTest) and opens Settings again. */
    private void restart() throws Exception {
        Object old = SystemManager.getModuleByShortName("settings");
        assertEquals(3, StartedProgram.reset());
        assertTrue(SystemManager.getModuleByShortName("settings") != old);
        reopen();
    }

    /** Opens Settings again once the restarted program has applied the configuration. */
    private void reopen() throws Exception {
        // the Rings menu lists the lines the call agent knows once the configuration is applied again
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                try {
                    return SystemManager.getPropertyManager().getProperties("device.callagent.lines.*").hasMoreElements();
                } catch (cip.props.NoSuchPropertyException e) {
                    return false;
                }
            }
        }, 30000));
        open();
    }

    /**
     * The Settings key opens the main menu: user preferences, device configuration, model information, status, security.
     * Device configuration shows the downloaded configuration: its two call managers (by process node) in their rows.
     */
    @Test
    public void settingsKeyOpensMainMenu() throws Exception {
        assertTrue(front().getClass().getName(), waitFront(SettingsRestrictionPage.class));
        assertTrue(front().getTitle(), front().getTitle().endsWith("Settings"));
        assertEquals(5, ((ListForm) front()).getList().size());
        assertEquals(0, UiDriver.status(UiDriver.push("Key:NavDwn")));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:NavSelect")));
        assertTrue("device configuration opened", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !(front() instanceof SettingsRestrictionPage) && front().getTitle() != null
                    && front().getParent() != null;
            }
        }, 3000));
        final String[] shown = new String[1];
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                shown[0] = "";
                try {
                    for (int i = 0; i < 3; i++) {
                        shown[0] += "|" + ((GraphicTextItem) ((AppRequest) ((ListForm) front()).getListItem(i)).getComponent()).getText().trim();
                    }
                } catch (RuntimeException e) {
                    return false; // the rows are still being built on the application's thread
                }
                return shown[0].equals("|localhost|localhost|");
            }
        }, 5000);
        assertEquals("|localhost|localhost|", shown[0]);
    }

    /** The title of the page in front is drawn (white) in the top bar. */
    @Test
    public void titleIsDrawnInTheTopBar() throws Exception {
        assertTrue(waitFront(SettingsRestrictionPage.class));
        push("Display:On");
        assertTrue("title drawn", UiDriver.shows(Skin.topBarBounds, 0xFFFFFF));
    }

    /** The rows of a Settings page, label over value, are drawn in the mode window. */
    @Test
    public void rowsOfDeviceConfigurationAreDrawn() throws Exception {
        assertTrue(waitFront(SettingsRestrictionPage.class));
        push("Display:On");
        push("Key:NavDwn");
        push("Key:NavSelect");
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !(front() instanceof SettingsRestrictionPage) && front() instanceof ListForm
                    && ((ListForm) front()).getList().size() > 5;
            }
        }, 5000));
        Thread.sleep(1000);
        Rect rows = Skin.modeWindow.getBounds();
        assertTrue("rows drawn", UiDriver.drawnIn(new Rect(rows.getX(), rows.getY(), rows.getWidth() - 20, rows.getHeight())));
    }

    /** The Settings menu is drawn: the mode window shows its rows over the background. */
    @Test
    public void settingsMenuIsDrawnInTheModeWindow() throws Exception {
        assertTrue(front().getClass().getName(), waitFront(SettingsRestrictionPage.class));
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        assertTrue("mode window drawn over the background", UiDriver.drawnOver(Skin.modeWindow));
    }

    /**
     * The main menu's first row lies right under the title bar, and its five rows fit in the mode window: with the
     * fifth focused (drawn white) the first is still shown there, not scrolled away.
     */
    @Test
    public void firstRowLiesUnderTheTitleAndFiveRowsFit() throws Exception {
        assertTrue(waitFront(SettingsRestrictionPage.class) && waitList(5));
        push("Display:On");
        Rect body = Skin.modeWindow.getBounds();
        final Rect first = new Rect(body.getX(), body.getY(), body.getWidth() - 20, Skin.menuRow0Bounds.getHeight());
        assertTrue("first row drawn right under the title bar", UiDriver.drawnIn(first));
        for (int i = 0; i < 4; i++) {
            push("Key:NavDwn");
        }
        final Rect lower = new Rect(body.getX(), first.getY() + first.getHeight(), first.getWidth(), body.getHeight() - first.getHeight());
        assertTrue("fifth row focused, the first still shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return UiDriver.isShowing(lower, 0xFFFFFF) && UiDriver.isDrawnIn(first) && !UiDriver.isShowing(first, 0xFFFFFF);
            }
        }, 5000));
    }


    /**
     * **# while locked asks for the admin password; a wrong one is refused and the settings
     * stay locked, the right one unlocks them; **# while unlocked locks them without asking.
     * The password is typed on the keypad (multi-tap); << deletes the last letter typed.
     */
    @Test
    public void lockSequenceAsksForTheAdminPassword() throws Exception {
        typeStarStarPound();
        assertTrue(waitFront(LockPasswordScreen.class));
        assertTrue(UiDriver.waitForField(Phrases.getPhrase(504)));
        assertTrue(UiDriver.typeOnKeypad("wrong"));
        push("Key:Soft1");
        assertTrue("wrong password refused", shown(840));
        assertTrue("back to the menu", waitFront(SettingsRestrictionPage.class));
        assertTrue("still locked", lock().getValue());

        typeStarStarPound();
        assertTrue(waitFront(LockPasswordScreen.class));
        assertTrue(UiDriver.waitForField(Phrases.getPhrase(504)));
        assertTrue(UiDriver.typeOnKeypad("changemex"));
        push("Key:Soft2");
        push("Key:Soft1");
        assertTrue("unlocked", waitLock(false));
        assertTrue(shown(658));

        typeStarStarPound();
        assertTrue("locked again", waitLock(true));
        assertTrue(shown(657));
    }

    /** A star typed once too often before **# still asks for the admin password. */
    @Test
    public void lockSequenceAfterAnExtraStarAsksForTheAdminPassword() throws Exception {
        sequencesWatched();
        UiDriver.key(1, 10);
        typeStarStarPound();
        assertTrue(waitFront(LockPasswordScreen.class));
    }

    /**
     * The keys of **# still waiting for the applications (their queue busy until the password
     * field is open) are not typed into the password field that the sequence opened.
     */
    @Test
    public void keysOfTheSequenceAreNotTypedIntoThePasswordField() throws Exception {
        final InputManager input = (InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
        final boolean[] busy = new boolean[2];
        onApplicationQueue(busy, 0, new UiDriver.Check() {
            public boolean ok() {
                return input.getCharacterListener() instanceof TextEntryField;
            }
        });
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return busy[0];
            }
        }, 5000));
        typeStarStarPound();
        assertTrue(UiDriver.waitForField(Phrases.getPhrase(504)));
        TextEntryField field = (TextEntryField) input.getCharacterListener();
        // the keys are handled before what the queue gets after them
        onApplicationQueue(busy, 1, null);
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return busy[1];
            }
        }, 10000));
        assertEquals("", field.getText());
    }

    /** Sets ran[i] on the applications' queue (where the keypad keys go), then keeps it busy until the check holds (10 s at most). */
    private static void onApplicationQueue(final boolean[] ran, final int i, final UiDriver.Check until) {
        UiDriver.onQueue(SystemManager.getApplicationManager().getQueueManager(), 1L, new Runnable() {
            public void run() {
                ran[i] = true;
                try {
                    if (until != null)
                        UiDriver.waitFor(until, 10000);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A << handled after the choice of the last letter ended (that end still waiting behind
     * the << while the Settings queue is busy) takes the letter back and adds nothing.
     */
    @Test
    public void backspaceAfterTheLetterEndedTakesItBack() throws Exception {
        typeStarStarPound();
        assertTrue(waitFront(LockPasswordScreen.class));
        assertTrue(UiDriver.waitForField(Phrases.getPhrase(504)));
        assertTrue(UiDriver.typeOnKeypad("changemex"));
        // the << passes the Settings queue twice: busy 0.4 s before its first pass, and from 0.3 s
        // to 1.3 s before its second, while the choice of the x ends (0.75 s)
        busy(1L, 400);
        busy(300L, 1000);
        Thread.sleep(100);
        push("Key:Soft2");
        push("Key:Soft1");
        assertTrue("unlocked", waitLock(false));
    }

    /** Keeps the Settings queue busy for ms, from delay ms on. */
    private void busy(long delay, final long ms) {
        UiDriver.onQueue(settings.getQueueManager(), delay, new Runnable() {
            public void run() {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                }
            }
        });
    }

    /** A password field left for another application no longer takes the keypad keys: they are that application's. */
    @Test
    public void passwordFieldLeftForAnotherAppTakesNoKeys() throws Exception {
        typeStarStarPound();
        assertTrue(UiDriver.waitForField(Phrases.getPhrase(504)));
        TextEntryField field = (TextEntryField) ((InputManager) SystemManager.getModuleForClass(InputManager.class)
            .getInterface(InputManager.class)).getCharacterListener();
        push("Key:Services");
        final Application services = (Application) SystemManager.getModuleByShortName("services");
        assertTrue("services in front", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return services.isInFocus();
            }
        }, 5000));
        UiDriver.key(1, 5);
        Thread.sleep(300);
        UiDriver.push("Init:Services");
        assertEquals("", field.getText());
    }

    /** **3 toggles the debug display only while the settings are unlocked, and says so. */
    @Test
    public void debugSequenceTogglesDebugWhenUnlocked() throws Exception {
        final BooleanProperty debug = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.debug");
        boolean before = debug.getValue();
        typeStarStarThree();
        Thread.sleep(500);
        assertEquals("refused while locked", before, debug.getValue());

        lock().setValue(false);
        typeStarStarThree();
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return debug.getValue();
            }
        }, 3000));
        assertTrue(shown(659));
        typeStarStarThree();
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !debug.getValue();
            }
        }, 3000));
        assertTrue(shown(660));
    }

    /**
     * A line's ring, kept over a restart: the ring list of line 1001 is fetched over TFTP, a
     * ring from it is previewed (played) and set; after a restart the line still has it.
     */
    @Test
    public void ringOfALineIsFetchedPreviewedSetAndKeptOverARestart() throws Exception {
        RingSettingsScreen rings = openRings(1);
        assertTrue("ring list fetched", waitList(1));
        final String[] rang = new String[1];
        Thread watcher = watchRing("ring_tone_Bell.raw", 5000, rang);
        push("Key:Soft2"); // Play
        watcher.join();
        assertTrue("previewed", rang[0] != null);
        push("Key:Soft1"); // Select
        push("Key:Soft3"); // Save
        assertTrue(waitFront(RingMenu.class));
        assertEquals("Test Ring", rings.getDisplayValue());

        restart();
        assertEquals("Test Ring", openRings(1).getDisplayValue());
    }

    /**
     * A line's saved downloaded ring is fetched while the phone starts: its file, gone from the
     * flash, is back before the security update is valid (which has Settings fetch the rings again).
     */
    @Test
    public void savedRingOfALineIsFetchedAtTheStart() throws Exception {
        openRings(1);
        assertTrue("ring list fetched", waitList(1));
        push("Key:Soft1"); // Select
        push("Key:Soft3"); // Save
        final File ring = new File(FileLocations.getPath(FileLocations.RING_DIR + "ring_tone_Bell.raw"));
        assertTrue("ring fetched", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ring.isFile();
            }
        }, 10000));
        assertTrue(ring.delete());

        assertEquals(3, StartedProgram.reset());
        final String[] secValid = new String[1];
        assertTrue("ring fetched again", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                secValid[0] = SystemManager.getPropertyManager().getProperty("device.settings.network.secvalid").toString();
                return ring.isFile();
            }
        }, 20000));
        assertEquals("fetched before the security update", "false", secValid[0]);
        reopen();
    }

    /** Back from a ring list shows the Rings page with its rows (the ring list leaves the window before it empties). */
    @Test
    public void ringsPageIsDrawnAfterBackFromARingList() throws Exception {
        push("Display:On");
        final RingSettingsScreen list = openRings(1);
        push("Key:Soft3"); // Back
        assertTrue(waitFront(RingMenu.class) && UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return list.getList().size() == 0;
            }
        }, 3000));
        Rect rows = Skin.modeWindow.getBounds();
        assertTrue("rows drawn", UiDriver.drawnIn(new Rect(rows.getX(), rows.getY(), rows.getWidth() / 2, 60)));
    }

    /**
     * Select in a scrolled ring list: the default ring's list (Chirp1, Chirp2, then the six rings of
     * ringlist.xml) scrolled down to Pulse has Chirp1, the ring, scrolled out above. Select marks Pulse
     * and leaves the top row showing Chirp2; scrolled back, Chirp1 is unmarked.
     */
    @Test
    public void selectInAScrolledRingListLeavesEachRowItsOwnRing() throws Exception {
        push("Display:On");
        final RingSettingsScreen list = openRings(0);
        assertTrue("ring list fetched", waitList(8));
        final cip.comp.ViewState first = ((AppRequest) list.getListItem(0)).getComponent().getRecord();
        for (int i = 0; i < 5; i++) {
            push("Key:NavDwn");
        }
        assertTrue("Chirp2 is the top row", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return first.equals(((AppRequest) list.getListItem(1)).getComponent().getRecord());
            }
        }, 5000));
        Thread.sleep(500);
        Rect rows = Skin.modeWindow.getBounds();
        final Rect top = new Rect(rows.getX(), rows.getY(), rows.getWidth() / 2,
            ((Rect) ((AppRequest) list.getListItem(2)).getComponent().getRecord().bounds).getY());
        final int[] chirp2 = cip.g3.display.R2d.getScreenImage().getRGB(top.getX(), top.getY(), top.getWidth(), top.getHeight(), null, 0, top.getWidth());
        push("Key:Soft1"); // Select
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return SettingsHolder.getInstance().isModified();
            }
        }, 3000));
        assertTrue("the top row shows Chirp2", !UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !java.util.Arrays.equals(chirp2, cip.g3.display.R2d.getScreenImage().getRGB(top.getX(), top.getY(), top.getWidth(), top.getHeight(), null, 0, top.getWidth()));
            }
        }, 2000));
        assertEquals(cip.ui.view.StyleConstants.selectCommand.getId(), ((AppRequest) list.getListItem(5)).getEntry().getState());
        for (int i = 0; i < 5; i++) {
            push("Key:NavUp");
        }
        assertTrue("Chirp1 is the top row again, unmarked", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                AppRequest chirp1 = (AppRequest) list.getListItem(0);
                return first.equals(chirp1.getComponent().getRecord()) && chirp1.getEntry().getState() == cip.ui.view.StyleConstants.backCommand.getId();
            }
        }, 5000));
    }

    /**
     * Desktops/320x212x12/List.xml and its thumbnail are fetched over TFTP; a picked image is
     * shown at once, Cancel puts the old one back, Save keeps it.
     */
    @Test
    public void backgroundIsPickedThenCancelledOrSaved() throws Exception {
        final cip.props.Property desktop = SystemManager.getPropertyManager().getProperty("device.settings.desktop");
        final String old = desktop.toString();
        for (int save = 0; save < 2; save++) {
            push("Key:NavSelect");
            assertTrue(waitFront(ListScreen.class) && waitList(2));
            push("Key:NavDwn");
            push("Key:NavSelect");
            assertTrue(waitFront(DesktopListScreen.class));
            assertTrue("list and thumbnail fetched", waitList(2));
            push("Key:NavDwn");
            push("Key:Soft1"); // Select: the image is fetched and shown
            assertTrue(UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !desktop.toString().equals(old);
                }
            }, 5000));
            assertEquals("the desktop draws the new image", desktop.toString(), shownDesktop());
            push(save == 0 ? "Key:Soft3" : "Key:Soft2"); // Cancel, then Save
            assertTrue(waitFront(ListScreen.class));
            assertEquals(save == 1, !desktop.toString().equals(old));
            assertEquals(desktop.toString(), shownDesktop());
            UiDriver.push("Init:Settings");
            open();
            assertTrue(waitFront(SettingsRestrictionPage.class));
        }
    }

    /** The Background images page shows the served image's thumbnail on the plain page, and no art of other lists' rows. */
    @Test
    public void backgroundListShowsOnlyItsThumbnails() throws Exception {
        push("Display:On");
        open(0, 1);
        assertTrue(waitFront(DesktopListScreen.class) && waitList(2));
        push("Key:NavDwn");
        Rect rows = Skin.modeWindow.getBounds();
        assertTrue("thumbnail of Test.png drawn", UiDriver.shows(rows, 0x008000));
        java.awt.image.BufferedImage screen = cip.g3.display.R2d.getScreenImage();
        int plain = screen.getRGB(rows.getX(), rows.getY() + rows.getHeight() - 1), other = 0;
        for (int y = rows.getY(); y < rows.getY() + rows.getHeight(); y++) {
            for (int x = rows.getX(); x < rows.getX() + rows.getWidth(); x++) {
                other += screen.getRGB(x, y) != plain && (screen.getRGB(x, y) & 0xffffff) != 0x008000 ? 1 : 0;
            }
        }
        assertEquals("pixels other than the page and the thumbnail", 0, other);
    }

    /**
     * The extra pages are reached from the menu: SIP lines, call waiting and auto answer under
     * Device configuration > SIP, alarms under Status, the VPN configuration (mode, authentication,
     * connect) and the admin login under Security configuration; the main menu is the settings
     * restriction page. Each path: the entries to select in turn.
     */
    @Test
    public void extraPagesAreReachedFromTheMenu() throws Exception {
        int[][] paths = {{1, 24, 0}, {1, 24, 1}, {1, 24, 2}, {3, 1}, {4, 5, 0}, {4, 5, 4}, {4, 5, 5}, {4, 6}};
        Class[] pages = {LineSettingsPage.class, CallWaitMenu.class, AutoAnswerPage.class, StatusPage.class,
            VpnModeItem.class, VpnAuthMethodFeature.class, VpnConnectFeature.class, PasswordDialog.class};
        for (int p = 0; p < paths.length; p++) {
            assertTrue(waitFront(SettingsRestrictionPage.class));
            for (int d = 0; d < paths[p].length; d++) {
                assertTrue(waitList(paths[p][d] + 1));
                for (int i = 0; i < paths[p][d]; i++) {
                    push("Key:NavDwn");
                }
                push("Key:NavSelect");
            }
            assertTrue("page " + p + ": " + front(), waitFront(pages[p]));
            UiDriver.push("Init:Settings");
            open();
        }
    }

    /** The image the desktop draws. */
    private static String shownDesktop() {
        DesktopProperty desktop = (DesktopProperty) SystemManager.getPropertyManager().getProperty("device.settings.desktop");
        return ((cip.g3.display.Resource) desktop.getResource()).getResourceName();
    }

    /** Selects the entries of the path in turn, from the main menu. */
    private void open(int... path) throws Exception {
        assertTrue(waitFront(SettingsRestrictionPage.class));
        for (int d = 0; d < path.length; d++) {
            assertTrue(waitList(path[d] + 1));
            for (int i = 0; i < path[d]; i++) {
                push("Key:NavDwn");
            }
            push("Key:NavSelect");
        }
    }

    private boolean listed(int n) {
        return front() instanceof ListForm && ((ListForm) front()).getList().size() >= n;
    }

    /** The label of the entry at index i of the front page. */
    private String label(int i) {
        return ((AppRequest) ((ListForm) front()).getListItem(i)).getEntry().getLabel();
    }

    /** The first soft key (Select) of the main menu opens the highlighted entry. */
    @Test
    public void firstSoftKeyOfTheMainMenuOpensTheEntry() throws Exception {
        assertTrue(waitFront(SettingsRestrictionPage.class));
        push("Key:Soft1");
        assertTrue("user preferences opened: " + front(), waitFront(ListScreen.class));
    }

    /** Status > Messages opens the status messages page, again after Back. */
    @Test
    public void statusMessagesOpen() throws Exception {
        open(3, 0);
        assertTrue("messages page: " + front(), waitFront(StatusFeature.class));
        push("Key:Soft3");
        assertTrue("back: " + front(), waitFront(ListScreen.class));
        push("Key:NavSelect");
        assertTrue("messages page again: " + front(), waitFront(StatusFeature.class));
    }

    /**
     * The status messages page draws the messages' text in its window; Clear (second soft key) empties it, and
     * the rows of all ten messages go from the screen.
     */
    @Test
    public void statusMessagesAreDrawnAndCleared() throws Exception {
        final StatusProperty messages = (StatusProperty) property("device.settings.status.messages");
        String[] ten = new String[10];
        java.util.Arrays.fill(ten, "Trust list invalid");
        messages.setValue(ten);
        push("Display:On");
        open(3, 0);
        assertTrue(waitFront(StatusFeature.class));
        Thread.sleep(1000);
        Rect body = Skin.modeWindow.getBounds();
        final Rect text = new Rect(body.getX(), body.getY(), body.getWidth() - 20, body.getHeight());
        assertTrue("text drawn", UiDriver.drawnIn(text));
        push("Key:Soft2");
        assertTrue("text cleared", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                java.awt.image.BufferedImage screen = cip.g3.display.R2d.getScreenImage();
                for (int y = text.getY(); y < text.getY() + text.getHeight(); y++) {
                    for (int x = text.getX(); x < text.getX() + text.getWidth(); x++) {
                        if (screen.getRGB(x, y) != screen.getRGB(text.getX(), text.getY())) {
                            return false;
                        }
                    }
                }
                return messages.getValue().length == 0;
            }
        }, 5000));
    }

    /**
     * Each line that SIP > Line lists opens its whole page: the last one listed lays out every row, its
     * authentication name too.
     */
    @Test
    public void everyLineListedOpensItsWholePage() throws Exception {
        open(1, 24, 0);
        assertTrue(waitFront(LineSettingsPage.class) && waitList(1));
        for (int i = 1; i < ((ListForm) front()).getList().size(); i++) {
            push("Key:NavDwn");
        }
        push("Key:NavSelect");
        assertTrue(waitFront(LockableMenuScreen.class) && waitList(7));
        assertTrue("every row laid out", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                try {
                    for (int i = 0; i < 7; i++) {
                        if (((AppRequest) ((ListForm) front()).getListItem(i)).getComponent().getRecord() == null) {
                            return false;
                        }
                    }
                } catch (RuntimeException e) {
                    return false;
                }
                return true;
            }
        }, 5000));
    }

    /**
     * SIP > Line lists the buttons that carry a line, as Call waiting does: with a line on button 3 (none on button 2,
     * feature buttons after it) Line 1 and Line 3, and line 3's page shows its own name, authentication name and port.
     */
    @Test
    public void lineListShowsTheButtonsThatCarryALine() throws Exception {
        String served = System.getProperty("cip.tftp.root");
        StartedProgram.serveConfig("lines-tftp", "<line button=\"4\">", "<line button=\"3\"><featureID>9</featureID>"
            + "<name>1003</name><authName>ben</authName><proxy>USECALLMANAGER</proxy><port>5062</port></line><line button=\"4\">");
        try {
            restart();
            open(1, 24, 0);
            assertTrue(waitFront(LineSettingsPage.class) && waitList(2));
            assertEquals(2, ((ListForm) front()).getList().size());
            assertEquals(Phrases.getPhrase(1048) + " 3: 1003", label(1));
            push("Key:NavDwn");
            push("Key:NavSelect");
            assertTrue(waitFront(LockableMenuScreen.class) && waitList(7));
            final String[] shown = new String[1];
            UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    shown[0] = "";
                    try {
                        for (int i : new int[] {0, 2, 5}) {
                            shown[0] += "|" + ((GraphicTextItem) ((AppRequest) ((ListForm) front()).getListItem(i)).getComponent()).getText();
                        }
                    } catch (RuntimeException e) {
                        return false; // the rows are still being built
                    }
                    return shown[0].equals("|1003|ben|5062");
                }
            }, 5000);
            assertEquals("|1003|ben|5062", shown[0]);
        } finally {
            System.setProperty("cip.tftp.root", served);
            restart();
        }
    }

    /** Back from a line page opened three times comes back to the Line list each time. */
    @Test
    public void backFromALinePageOpenedAgainReturnsToTheLineList() throws Exception {
        open(1, 24, 0);
        for (int k = 0; k < 3; k++) {
            assertTrue("Line list " + k + ": " + front(), waitFront(LineSettingsPage.class) && waitList(1));
            push("Key:NavSelect");
            assertTrue("line page " + k + ": " + front(), waitFront(LockableMenuScreen.class));
            push("Key:Soft3"); // Back
        }
        assertTrue("Line list: " + front(), waitFront(LineSettingsPage.class) && settings.isInFocus());
    }

    /** The selected row of Device configuration is highlighted (its label drawn white). */
    @Test
    public void selectedSettingsRowIsHighlighted() throws Exception {
        push("Display:On");
        open(1);
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !(front() instanceof SettingsRestrictionPage) && listed(5);
            }
        }, 5000));
        Rect body = Skin.modeWindow.getBounds();
        assertTrue("selected row white", UiDriver.shows(new Rect(body.getX(), body.getY(), body.getWidth() - 20, body.getHeight()), 0xFFFFFF));
    }

    /**
     * The call manager rows keep their labels (name and description) when Device configuration
     * is opened again.
     */
    @Test
    public void callManagerLabelsStayOverOpens() throws Exception {
        String[] shown = new String[2];
        for (int k = 0; k < 2; k++) {
            open(1);
            assertTrue(UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !(front() instanceof SettingsRestrictionPage) && listed(2) && label(1).startsWith(Phrases.getPhrase(220) + " ");
                }
            }, 5000));
            shown[k] = label(1);
            UiDriver.push("Init:Settings");
            open();
        }
        assertEquals(shown[0], shown[1]);
    }

    /** Device configuration opened shows its fourth row (one line, under two rows with values) inside the mode window. */
    @Test
    public void deviceConfigurationShowsItsFourthRow() throws Exception {
        open(1);
        assertTrue("fourth row laid out inside the window", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                cip.comp.ViewState row = !(front() instanceof SettingsRestrictionPage) && listed(5)
                    ? ((AppRequest) ((ListForm) front()).getListItem(3)).getComponent().getRecord() : null;
                return row != null && ((Rect) row.bounds).getY() < Skin.modeWindow.getBounds().getHeight();
            }
        }, 5000));
    }

    /** Device configuration scrolled down to its tenth row leaves out the eleventh, whose label the window's bottom would cut. */
    @Test
    public void deviceConfigurationLeavesOutARowItsWindowCuts() throws Exception {
        open(1);
        assertTrue(waitList(11));
        for (int i = 0; i < 9; i++) {
            push("Key:NavDwn");
        }
        assertTrue("tenth row shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return rowTop(9) >= 0 && rowTop(9) < Skin.modeWindow.getBounds().getHeight();
            }
        }, 5000));
        assertTrue("eleventh row left out", !UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return rowTop(10) >= 0 && rowTop(10) < Skin.modeWindow.getBounds().getHeight();
            }
        }, 2000));
    }

    /** Where row i of the front list is laid out in its window, -1 where it is not. */
    private int rowTop(int i) {
        cip.comp.ViewState row = ((AppRequest) ((ListForm) front()).getListItem(i)).getComponent().getRecord();
        return row == null ? -1 : ((Rect) row.bounds).getY();
    }

    /** The Security list shows the labels of its settings, not the names of their properties. */
    @Test
    public void securityListShowsLabels() throws Exception {
        open(4);
        final String[] shown = new String[1];
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                shown[0] = !(front() instanceof SettingsRestrictionPage) && listed(5)
                    ? "|" + label(0) + "|" + label(1) + "|" + label(2) + "|" + label(4) : "";
                return shown[0].equals("|Web access|Security mode|LSC|CAPF");
            }
        }, 5000);
        assertEquals("|Web access|Security mode|LSC|CAPF", shown[0]);
    }

    /** Installs a trust list with one entry (the TFTP server signed by /sec/signer.pem); returns the security service. */
    private cip.sec.CertificateService installCtl() throws Exception {
        cip.sec.CertificateService sec = (cip.sec.CertificateService) SystemManager.getModuleForClass(cip.sec.CertificateService.class)
            .getInterface(cip.sec.CertificateService.class);
        java.io.InputStream in = getClass().getResourceAsStream("/sec/signer.pem");
        byte[] pem = new byte[8192];
        int n = 0;
        for (int r; (r = in.read(pem, n, pem.length - n)) > 0;) {
            n += r;
        }
        in.close();
        assertEquals(0, sec.addTftpToCtl("tftp", "127.0.0.1", null, java.util.Arrays.copyOf(pem, n), false));
        return sec;
    }

    /** A trust list installed before the page opens is listed there, one entry beside the list itself. */
    @Test
    public void trustListPageListsTheInstalledEntries() throws Exception {
        cip.sec.CertificateService sec = installCtl();
        try {
            open(4, 3);
            assertTrue(waitFront(CtlLockItem.class));
            assertTrue("trust list entries listed", waitList(2));
        } finally {
            sec.eraseCTL();
        }
    }

    /** Whether the front page offers the command within 3 s. */
    private boolean waitOffers(final Object command) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return offers(command);
            }
        }, 3000);
    }

    /** Whether a soft key of the front page has the command. */
    private boolean offers(Object command) {
        return keyLabel(command) != null;
    }

    /** The label of the front page's soft key that has the command, or null. */
    private String keyLabel(Object command) {
        cip.app.AppEvent[] keys = front().getDynamicFeatures();
        for (int i = 0; keys != null && i < keys.length; i++) {
            if (keys[i] != null && keys[i].getData().equals(command)) {
                return keys[i].getLabel();
            }
        }
        return null;
    }

    private static cip.props.Property property(String name) {
        return SystemManager.getPropertyManager().getProperty(name);
    }

    /** An edit page (Device configuration > services URL) offers Edit; what is typed on the keypad is applied and saved. */
    @Test
    public void editPageSavesWhatIsTyped() throws Exception {
        final cip.props.StringProperty url = (cip.props.StringProperty) property("device.settings.config.servicesurl");
        String old = url.getValue();
        lock().setValue(false);
        try {
            open(1, 6);
            assertTrue(waitFront(IpAddressItem.class));
            assertTrue("the page's keys are its own: Edit", waitOffers(EditCommand.EDIT));
            assertEquals("the page's row shows the value", old, rowValue());
            push("Key:Soft2"); // Edit
            assertTrue(waitOffers(EditCommand.APPLY));
            push("Key:KeyPad1");
            push("Key:KeyPad2");
            push("Key:KeyPadStar");
            push("Key:KeyPad3");
            assertTrue("the row shows the text typed", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return "12.3".equals(rowValue());
                }
            }, 3000));
            push("Key:Soft3"); // Apply
            push("Key:Soft3"); // Save
            assertTrue(UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return url.getValue().equals("12.3");
                }
            }, 3000));
        } finally {
            url.setValue(old);
        }
    }

    /** Idletimer: a value applied, then cancelled, leaves the menu row at the value kept. */
    @Test
    public void cancelAfterApplyLeavesTheRowAtItsValue() throws Exception {
        final IntegerProperty idle = (IntegerProperty) property("device.settings.config.idletimer");
        lock().setValue(false);
        open(1, 12);
        assertTrue(waitFront(IntegerEntryField.class) && waitOffers(EditCommand.EDIT));
        push("Key:Soft2"); // Edit
        assertTrue(waitOffers(EditCommand.APPLY));
        push("Key:KeyPad4");
        push("Key:KeyPad5");
        push("Key:Soft3"); // Apply
        assertTrue(waitOffers(EditCommand.CANCEL));
        push("Key:Soft4"); // Cancel
        final String[] shown = new String[1];
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                try {
                    shown[0] = ((GraphicTextItem) ((AppRequest) ((ListForm) front()).getListItem(12)).getComponent()).getText().trim();
                } catch (RuntimeException e) {
                    return false; // the menu is not in front yet
                }
                return shown[0].equals(String.valueOf(idle.getValue()));
            }
        }, 3000);
        assertEquals(String.valueOf(idle.getValue()), shown[0]);
    }

    /** CAPF (an integer setting edited as text) refuses text that is no number, and saves the number typed. */
    @Test
    public void capfTakesANumberOnly() throws Exception {
        final IntegerProperty capf = (IntegerProperty) property("device.settings.capf");
        lock().setValue(false);
        try {
            open(4, 4);
            assertTrue(waitFront(IpAddressItem.class) && waitOffers(EditCommand.EDIT));
            push("Key:Soft2"); // Edit
            assertTrue(waitOffers(EditCommand.APPLY));
            push("Key:KeyPad1");
            push("Key:KeyPadStar");
            push("Key:Soft3"); // Apply: refused
            Thread.sleep(500);
            assertTrue("still editing", offers(EditCommand.APPLY));
            push("Key:Soft1"); // <<
            push("Key:Soft3"); // Apply
            assertTrue(waitOffers(EditCommand.SAVE));
            push("Key:Soft3"); // Save
            assertTrue("back in Security configuration", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return listed(7);
                }
            }, 3000));
            assertEquals(1, capf.getValue());
        } finally {
            capf.setValue(0);
        }
    }

    /** CAPF emptied with <<, then one digit typed: the digit is drawn whole in the value's row, not cut to an empty value's 5 pixels. */
    @Test
    public void firstDigitTypedIntoAnEmptyFieldIsDrawnWhole() throws Exception {
        lock().setValue(false);
        push("Display:On");
        open(4, 4);
        assertTrue(waitFront(IpAddressItem.class) && waitOffers(EditCommand.EDIT));
        push("Key:Soft2"); // Edit
        assertTrue(waitOffers(EditCommand.APPLY));
        push("Key:Soft1"); // <<
        assertTrue("the row is empty", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "".equals(rowValue());
            }
        }, 3000));
        push("Key:KeyPad5");
        assertTrue("the row shows 5", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "5".equals(rowValue());
            }
        }, 3000));
        // the value's box lies one label height under the row's top (3 pixels down the window); the digit's
        // middle lies below the box's first 5 pixels
        Rect body = Skin.modeWindow.getBounds();
        int top = body.getY() + 3 + Skin.lineLabelBounds.getHeight() + 5;
        assertTrue("the digit drawn whole", UiDriver.shows(new Rect(body.getX() + Skin.lineLabelBounds.getX(), top,
            Skin.lineLabelBounds.getWidth(), Skin.lineLabelBounds.getHeight() - 5), 0xFFFFFF));
    }

    /** LSC: << deletes the last character of the Key field shown, and Submit sends the text shown. */
    @Test
    public void lscKeyBackspaceDeletesInTheFieldShown() throws Exception {
        final cip.sec.CertificateProperty lsc = (cip.sec.CertificateProperty) property("device.settings.security.lscinstalled");
        lock().setValue(false);
        open(4, 2);
        assertTrue(waitFront(CertificateItem.class) && waitOffers(EditCommand.EDIT));
        push("Key:Soft2"); // Edit
        assertTrue(UiDriver.waitForField(Phrases.getPhrase(760)));
        assertTrue(UiDriver.typeOnKeypad("adgjm"));
        final TextEntryField field = (TextEntryField) ((InputManager) SystemManager.getModuleForClass(InputManager.class)
            .getInterface(InputManager.class)).getCharacterListener();
        push("Key:Soft2"); // <<
        assertTrue("the field shows adgj", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return field.getText().equals("adgj");
            }
        }, 3000));
        push("Key:Soft1"); // Submit
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return lsc.getCertificateName().equals("adgj");
            }
        }, 3000));
    }

    /** LSC (CAPF by authentication string): its row shows Not installed, then Installed once the string submitted gets the certificate. */
    @Test
    public void lscRowFollowsTheCertificate() throws Exception {
        final IntegerProperty capf = (IntegerProperty) property("device.settings.capf");
        capf.setValue(1);
        System.setProperty("cip.sec.capf.auth", "8642"); // the CAPF stand-in's string
        lock().setValue(false);
        try {
            open(4);
            assertTrue(waitLscRow(Phrases.getPhrase(758)));
            push("Key:NavDwn");
            push("Key:NavDwn");
            push("Key:NavSelect");
            assertTrue(waitFront(CertificateItem.class) && waitOffers(EditCommand.EDIT));
            push("Key:Soft2"); // Edit
            assertTrue(UiDriver.waitForField(Phrases.getPhrase(760)));
            assertTrue(UiDriver.typeOnKeypad("8642"));
            push("Key:Soft1"); // Submit
            assertTrue(waitLscRow("Installed"));
        } finally {
            capf.setValue(0);
            System.clearProperty("cip.sec.capf.auth");
        }
    }

    /** Whether the LSC row of Security configuration shows the value within 5 s (the page in front read once a check: it changes as the page opens). */
    private boolean waitLscRow(final String value) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                ComponentModel page = front();
                Object row = page instanceof LockableMenuScreen && ((ListForm) page).getList().size() >= 3 ? ((ListForm) page).getListItem(2) : null;
                row = row instanceof AppRequest ? ((AppRequest) row).getComponent() : null;
                return row instanceof GraphicTextItem && value.equals(((GraphicTextItem) row).getText());
            }
        }, 5000);
    }

    private String rowValue() {
        return (String) ((cip.comp.ComponentBase) ((ListForm) front()).getListItem(0)).getView().getData();
    }

    /** Web access (a boolean setting) is switched off on the phone and saved. */
    @Test
    public void booleanSettingIsToggled() throws Exception {
        final BooleanProperty web = (BooleanProperty) property("device.settings.config.vendorconfig.webaccess");
        lock().setValue(false);
        try {
            open(4, 0);
            assertTrue(waitFront(BooleanToggleFeature.class));
            assertTrue("toggle offered", waitOffers(EditCommand.TURN_OFF));
            push("Key:Soft2");
            push("Key:Soft3"); // Save
            assertTrue(UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !web.getValue();
                }
            }, 3000));
        } finally {
            web.setValue(true);
        }
    }

    /** Model information > Protocol opens and shows the call control's protocol in its row; the locale rows show the served locales. */
    @Test
    public void modelInformationShowsProtocolAndLocales() throws Exception {
        push("Display:On");
        open(2, 2);
        assertTrue("protocol page: " + front(), waitFront(SettingsItem.class));
        assertEquals("SIP", ((SettingsItem) front()).getDisplayValue());
        assertEquals("the page's row shows the value", "SIP", rowValue());
        Rect body = Skin.modeWindow.getBounds();
        assertTrue("row drawn", UiDriver.drawnIn(new Rect(body.getX(), body.getY(), body.getWidth() - 20, body.getHeight())));
        assertEquals("English_United_States", property("device.settings.config.localization.userlocale.name").toString());
        assertEquals("United_States", property("device.settings.config.localization.networklocale.name").toString());
    }

    /** The rows of Model information show their settings' values under their labels (model number, protocol). */
    @Test
    public void modelInformationRowsShowTheirValues() throws Exception {
        open(2);
        final String expected = "|" + property("device.settings.modelnumber") + "|SIP|";
        final String[] shown = new String[1];
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                try {
                    shown[0] = "|" + ((GraphicTextItem) ((AppRequest) ((ListForm) front()).getListItem(0)).getComponent()).getText()
                        + "|" + ((GraphicTextItem) ((AppRequest) ((ListForm) front()).getListItem(2)).getComponent()).getText() + "|";
                } catch (RuntimeException e) {
                    return false; // the rows are still being built on the application's thread
                }
                return shown[0].equals(expected);
            }
        }, 5000);
        assertEquals(expected, shown[0]);
    }

    /** The trust list unlocks and locks again, an entry selected leaves the page in place; an installed CTL is reported as installed. */
    @Test
    public void trustListLocksUnlocksAndSelectsEntries() throws Exception {
        cip.sec.CertificateService sec = installCtl();
        final BooleanProperty ctlLock = (BooleanProperty) property("device.settings.ctllock");
        lock().setValue(false);
        try {
            open(4, 3);
            assertTrue(waitFront(CtlLockItem.class) && waitList(2));
            assertTrue("Unlock offered", waitOffers(EditCommand.UNLOCK));
            push("Key:Soft2");
            assertTrue(UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !ctlLock.getValue() && offers(EditCommand.LOCK);
                }
            }, 3000));
            assertEquals("the Lock key reads Lock", "Lock", keyLabel(EditCommand.LOCK));
            push("Key:Soft2");
            assertTrue(UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return ctlLock.getValue();
                }
            }, 3000));
            push("Key:NavDwn");
            push("Key:NavSelect");
            Thread.sleep(300);
            assertTrue(waitFront(CtlLockItem.class));
        } finally {
            sec.eraseCTL();
        }
        assertEquals("CTL installed", Phrases.getPhrase(739));
        assertEquals("CTL update failed", Phrases.getPhrase(737));
    }

    /** With the settings and the trust list unlocked, the page's extra key erases the trust list and the page lists it no more. */
    @Test
    public void trustListIsErasedFromItsPage() throws Exception {
        cip.sec.CertificateService sec = installCtl();
        final cip.sec.CtlInfoProperty ctl = (cip.sec.CtlInfoProperty) property("device.settings.security.ctlinfo");
        final BooleanProperty ctlLock = (BooleanProperty) property("device.settings.ctllock");
        lock().setValue(false);
        try {
            open(4, 3);
            assertTrue(waitFront(CtlLockItem.class) && waitList(2));
            push("Key:Soft2"); // Unlock
            assertTrue(waitOffers(EditCommand.LOCK));
            push("Key:Soft5");
            assertTrue("erased and no more listed", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !ctl.isConfigured() && ((ListForm) front()).getList().size() == 1;
                }
            }, 3000));
        } finally {
            sec.eraseCTL();
            ctlLock.setValue(true);
        }
    }

    /** A VPN concentrator page opens with its address, shows its details and goes back to the VPN menu. */
    @Test
    public void vpnConcentratorPageOpensAndShowsDetails() throws Exception {
        open(4, 5, 1);
        assertTrue("concentrator page: " + front(), waitFront(VpnConcentratorFeature.class));
        assertEquals("localhost", ((VpnConcentratorFeature) front()).getDisplayValue());
        assertTrue(waitOffers(EditCommand.BACK));
        push("Key:Soft1"); // View
        assertTrue("details: " + front(), waitFront(VpnConcentratorStatusFeature.class));
    }

    /** Settings access 2 leaves only User preferences open; settings access 0 keeps Settings closed. */
    @Test
    public void settingsAccessRestrictsTheMenu() throws Exception {
        IntegerProperty access = (IntegerProperty) property("device.settings.config.vendorconfig.settingsrestriction");
        try {
            access.setValue(2);
            UiDriver.push("Init:Settings");
            open();
            open(1);
            Thread.sleep(500);
            assertTrue("device configuration is greyed: " + front(), waitFront(SettingsRestrictionPage.class));
            push("Key:NavUp");
            push("Key:NavSelect");
            assertTrue("user preferences open: " + front(), waitFront(ListScreen.class));

            access.setValue(0);
            UiDriver.push("Init:Settings");
            push("Key:Settings");
            Thread.sleep(1000);
            assertTrue("settings closed", !settings.isInFocus());
        } finally {
            access.setValue(1);
        }
        UiDriver.push("Init:Settings");
        open();
    }

    /** Starts a thread that notes in rang[0] the first ring played whose name ends with the suffix, within ms. */
    static Thread watchRing(final String suffix, final long ms, final String[] rang) {
        Thread watcher = new Thread() {
            public void run() {
                for (long end = System.currentTimeMillis() + ms; rang[0] == null && System.currentTimeMillis() < end;) {
                    String r = MediaTermination.getRing();
                    if (r != null && r.endsWith(suffix)) {
                        rang[0] = r;
                    }
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        watcher.start();
        return watcher;
    }
}
