package cip.midp.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cip.app.AppEvent;
import cip.app.Application;
import cip.app.CloseReason;
import cip.app.DemoApps;
import cip.app.MessageService;
import cip.app.Notification;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.comp.ListForm;
import cip.midp.ExampleSuite;
import cip.midp.form.ControlItem;
import cip.midp.form.FormPresenter;
import cip.midp.midletsuite.SuiteManager;
import cip.midp.storage.PathResolver;
import cip.midp.storage.SuiteDescriptor;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.http.Loopback;
import cip.midp.ui.ActionItem;
import cip.midp.ui.ItemAdapter;
import cip.midp.ui.ItemData;
import cip.midp.ui.ItemList;
import cip.midp.ui.ListScreen;
import cip.midp.ui.SymbolPickerForm;
import cip.system.NetworkRefresher;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.SystemModule;
import cip.system.UiDriver;
import static cip.system.StartedProgram.awaitLog;
import static cip.system.StartedProgram.log;
import static cip.system.StartedProgram.tell;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.microedition.io.Connector;
import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The example suite (examples/midlet: a form with a text field, a Save command that adds the text
 * to a record store and shows the stored notes in a list) runs in Services: its MIDlets run, its
 * screens and commands show, its record store keeps the notes.
 */
public class MidletRunTest {

    @Before
    public void start() throws Exception {
        ExampleSuite.jadUrl();
        StartedProgram.start();
        DemoApps.hold();
        assertTrue("installed", ExampleSuite.provision());
    }

    @After
    public void release() {
        DemoApps.release();
    }

    private static Application services() {
        return (Application) SystemManager.getModuleByShortName("services");
    }

    private static ComponentModel front() {
        ComponentApplication app = (ComponentApplication) services();
        return app.overview == null || app.overview.group == null ? null : app.overview.group.getFrontModel();
    }

    private static boolean midlets(final int count) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ErrorLogger.getMidletCount() == count;
            }
        }, 20000);
    }

    /** The top of the selected row's band in the page body (200 when no band is drawn). */
    private static int bandTop(java.awt.image.BufferedImage screen) {
        int y = 22;
        while (y < 200 && (screen.getRGB(5, y) & 0xffffff) != 0x6e82e0) {
            y++;
        }
        return y;
    }

    /** Waits until the selected row's text is drawn on its band, which stays under and beside the text. */
    private static boolean noteOnBand() throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                java.awt.image.BufferedImage screen = R2d.getScreenImage();
                int y = bandTop(screen), band = 0;
                for (int x = 45; x < 150 && y < 200; x++) {
                    band += (screen.getRGB(x, y + 12) & 0xffffff) == 0x6e82e0 ? 1 : 0;
                }
                return y < 200 && dark(screen, 45, y, 150, y + 20) > 20 && band > 50;
            }
        }, 10000);
    }

    /**
     * Whether the page in front is shown, has its first soft key (set once the page is built) and takes the navigation
     * keys (a list page takes them as it comes to the front, after its view shows).
     */
    private static boolean hasSoftKey() {
        AppEvent[] keys = front().getDynamicFeatures();
        return front().getController().getView().isForeground() && keys != null && keys.length > 0 && keys[0] != null
            && (!(front() instanceof ListForm) || UiDriver.takesNavigationKeys(front()));
    }

    /** Runs the Notes MIDlet from Services and waits for its form page. */
    private static MIDletContext startNotes() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Application:Example/Notes")));
        assertTrue("MIDlet started", midlets(1));
        MIDletContext mc = ErrorLogger.getMidlets()[0];
        assertTrue("form page", page(FormPresenter.class, 1, "Exit"));
        return mc;
    }

    /**
     * Waits until Services is shown (it has handled its focus, as a user sees it), the page in front of it is of that
     * class and the soft-key bar has its label in that slot.
     */
    private static boolean page(final Class type, final int slot, final String softKey) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                AppEvent[] keys = services().getDynamicFeatures();
                return services().isInFocus() && services().isActive() && type.isInstance(front()) && keys != null && keys.length > slot
                    && keys[slot] != null && softKey.equals(keys[slot].getLabel());
            }
        }, 10000);
    }

    /** Types the note into the form's text field and presses Save (soft key 1): answers the list of the saved notes. */
    private static List save(MIDletContext mc, String note) throws Exception {
        Display display = (Display) mc.display;
        assertTrue("form page with Save", page(FormPresenter.class, 0, "Save"));
        ((TextField) ((Form) display.getCurrent()).get(0)).setString(note);
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
        assertTrue("list page with Back", page(ListScreen.class, 1, "Back"));
        return (List) display.getCurrent();
    }

    /**
     * Closes the services application, and with it the MIDlet's page: the MIDlet is destroyed. The
     * running MIDlets first finish what their event queues hold: a new screen of a MIDlet raises
     * Services while Services is not active, so a new screen after the close would open Services again.
     */
    private static void closeServices() throws Exception {
        MIDletContext[] running = ErrorLogger.getMidlets();
        for (int i = 0; i < running.length; i++) {
            final boolean[] handled = new boolean[1];
            UiDriver.onQueue(running[i].messageQueue, 1L, new Runnable() {
                public void run() {
                    handled[0] = true;
                }
            });
            assertTrue("MIDlet queue handled", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return handled[0];
                }
            }, 10000));
        }
        ((ComponentApplication) services()).requestToClose(CloseReason.USER);
        assertTrue("MIDlet destroyed", midlets(0));
    }

    /**
     * The suite's entry of the services menu starts its MIDlet with its own class loader,
     * thread group and the security manager; its startApp shows its form as the page of Services;
     * closing Services destroys the MIDlet.
     */
    @Test
    public void menuEntryRunsMidlet() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Services")));
        assertTrue("services menu", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return services().isInFocus() && front() instanceof ListForm && ((ListForm) front()).getList().size() == 2
                    && UiDriver.takesNavigationKeys(front());
            }
        }, 10000));
        final AppEvent up = front().getApplicationProxy().getNavigationFeature(cip.app.NavigationFeatures.UP);
        final int flags = up.getInvocationFlags();
        UiDriver.key(2, 2);
        UiDriver.key(2, 9);
        assertTrue("MIDlet started", midlets(1));
        MIDletContext mc = ErrorLogger.getMidlets()[0];
        assertEquals("example.NotesMidlet", mc.midlet.getClass().getName());
        assertTrue(mc.midlet.getClass().getClassLoader() instanceof MidletClassLoader);
        assertTrue(System.getSecurityManager() instanceof MidletSecurityManager);
        assertSame(mc, mc.threadGroup.getAttachment());
        assertTrue("form page", page(FormPresenter.class, 1, "Exit"));
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        save(mc, "menu");
        assertTrue("note on the band", noteOnBand());
        // Back to the form, then Exit ends the MIDlet: the services menu is back with its soft keys
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft2")));
        assertTrue("form again", page(FormPresenter.class, 1, "Exit"));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft2")));
        assertTrue("MIDlet ended", midlets(0));
        assertTrue("services menu with Select", page(ListForm.class, 0, "Select"));
        // the menu's navigation keys act once a press again, as before the MIDlet ran
        assertSame(up, front().getApplicationProxy().getNavigationFeature(cip.app.NavigationFeatures.UP));
        assertEquals(flags, up.getInvocationFlags());
        closeServices();
    }

    /**
     * "Application:vendor/name" starts the suite while Services shows an XML object, and
     * "midlet:vendor/name" while the MIDlet's own list is in front.
     */
    @Test
    public void uriStartsSuiteFromAnyPage() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Services")));
        assertTrue("services menu", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return services().isInFocus() && front() instanceof ListForm && ((ListForm) front()).getList().size() == 2;
            }
        }, 10000));
        assertEquals(0, UiDriver.status(UiDriver.push("http://localhost:" + Integer.getInteger("cip.xsi.port", 8081) + "/text.xml")));
        assertTrue("text object", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "Help desk".equals(front().getTitle());
            }
        }, 10000));
        assertEquals(0, UiDriver.status(UiDriver.push("Application:Example/Notes")));
        assertTrue("MIDlet started", midlets(1));
        save(ErrorLogger.getMidlets()[0], "uri");
        assertEquals(0, UiDriver.status(UiDriver.push("midlet:Example/Notes")));
        assertTrue("MIDlet started again", midlets(2));
        assertTrue("its form page", page(FormPresenter.class, 0, "Save"));
        // "midletsuite:vendor/name" starts the suite too; a name of no installed suite is refused
        assertEquals(0, UiDriver.status(UiDriver.push("midletsuite:Example/Notes")));
        assertTrue("MIDlet started by suite", midlets(3));
        assertEquals(1, UiDriver.status(UiDriver.push("midlet:Example/Missing")));
        ((ComponentApplication) services()).requestToClose(CloseReason.USER);
        assertTrue("MIDlets destroyed", midlets(0));
    }

    /**
     * Rows of a Menu page that name the suite start its MIDlet, Select on "midletsuite:vendor/name" and the select key
     * on "midlet:vendor/name", and the MIDlet stays in front with its form: a note is saved; Exit brings the menu back.
     */
    @Test
    public void menuRowStartsMidletThatStays() throws Exception {
        Loopback.post("Execute", "<CiscoIPPhoneMenu><Title>Apps</Title>"
            + "<MenuItem><Name>Suite</Name><URL>midletsuite:Example/Notes</URL></MenuItem>"
            + "<MenuItem><Name>MIDlet</Name><URL>midlet:Example/Notes</URL></MenuItem></CiscoIPPhoneMenu>", null);
        for (int row = 0; row < 2; row++) {
            assertTrue("menu page " + row, page(ListForm.class, 0, "Select") && UiDriver.takesNavigationKeys(front()));
            if (row == 0) {
                assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
            } else {
                UiDriver.key(2, 2);
                UiDriver.key(2, 9);
            }
            assertTrue("MIDlet started " + row, midlets(1));
            save(ErrorLogger.getMidlets()[0], "row " + row);
            assertEquals(1, ErrorLogger.getMidletCount());
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft2")));
            assertTrue("form again " + row, page(FormPresenter.class, 1, "Exit"));
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft2")));
            assertTrue("MIDlet ended " + row, midlets(0));
        }
        closeServices();
    }

    /**
     * The MIDlet's form (a text field) is the page of Services and its commands are the page's
     * soft keys: Save shows the list of the stored notes, Back the form again.
     */
    @Test
    public void formCommandsAreSoftKeys() throws Exception {
        MIDletContext mc = startNotes();
        Form form = (Form) ((Display) mc.display).getCurrent();
        assertEquals("Notes", form.getTitle());
        assertEquals("Note", ((TextField) form.get(0)).getLabel());
        // the form's row (the text field) lays out and draws with the art of the MIDlet page's skin part
        ControlItem row = (ControlItem) ((ItemAdapter) front().getController().getView()).navigator.getVisibleItems()[0];
        row.finishLayout();
        row.onRefresh();
        List list = save(mc, "first");
        assertEquals("first", list.getString(list.size() - 1));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft2")));
        assertTrue("form again", page(FormPresenter.class, 0, "Save"));
        assertSame(form, ((Display) mc.display).getCurrent());
        closeServices();
    }

    /**
     * A form's items draw in the page body, readable, under the form's title: the text field
     * shows its label and its text in dark letters, a choice group its choices and a gauge its
     * own row below them; a choice selected with the keys leaves the window in place; Display.setCurrentItem puts the
     * focus on the gauge, which right then steps; the next form is drawn whole.
     */
    @Test
    public void formItemsShowInPageBody() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        final Item[] items = showForm(mc, "Choose", true);
        final ChoiceGroup kind = (ChoiceGroup) items[1];
        final ItemList rows = ((ItemAdapter) front().getController().getView()).navigator;
        ItemData choices = (ItemData) ((ControlItem) rows.getItemAt(1)).getView().getData();
        assertTrue("gauge below the choices", ((ItemData) ((ControlItem) rows.getItemAt(2)).getView().getData()).maxHeight
            >= choices.maxHeight + choices.actualHeight);
        UiDriver.key(2, 2);
        UiDriver.key(2, 2);
        UiDriver.key(2, 9);
        assertTrue("second kind selected", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return kind.getSelectedIndex() == 1;
            }
        }, 10000));
        ((Display) mc.display).setCurrentItem(items[2]);
        assertTrue("gauge in focus", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return rows.getSelectedIndex() == 2;
            }
        }, 10000));
        UiDriver.push("Key:NavRight");
        assertTrue("gauge stepped", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((Gauge) items[2]).getValue() == 4;
            }
        }, 10000));
        showForm(mc, "Again", false);
        // a form longer than the page scrolls: a shorter text drawn where a longer one stood leaves nothing behind it
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                Form form = new Form("Long");
                form.append(new TextField("Name", "Bob", 10, TextField.ANY));
                form.append(new ChoiceGroup("Kind", Choice.EXCLUSIVE, new String[] {"one", "two"}, null));
                for (int i = 0; i < 8; i++) {
                    form.append(new javax.microedition.lcdui.StringItem("Row" + i, i % 2 == 0 ? "Wide value text number " + i + " ends here" : "Also long but other " + i));
                }
                Display.getDisplay(mc.midlet).setCurrent(form);
            }
        });
        assertTrue("long form", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return front() instanceof FormPresenter && "Long".equals(front().getTitle()) && UiDriver.takesNavigationKeys(front());
            }
        }, 10000));
        for (int i = 0; i < 5; i++) {
            UiDriver.push("Key:NavDwn");
        }
        // the last step draws Row1's shorter value where the value of Row0 stood: nothing right of it
        assertTrue("scrolled rows drawn without old text", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                java.awt.image.BufferedImage screen = R2d.getScreenImage();
                return ((ItemAdapter) front().getController().getView()).navigator.getSelectedIndex() == 4
                    && dark(screen, 20, 104, 150, 124) > 20 && dark(screen, 180, 104, 290, 124) < 5;
            }
        }, 10000));
        closeServices();
    }

    /**
     * Shows a form of a text field and a choice group (and a gauge) and waits until its title and
     * items are drawn; answers its items.
     */
    private static Item[] showForm(final MIDletContext mc, final String title, final boolean gauge) throws Exception {
        final ComponentModel before = front();
        final Item[] items = new Item[gauge ? 3 : 2];
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                Form form = new Form(title);
                items[0] = new TextField("Name", "Bob", 10, TextField.ANY);
                items[1] = new ChoiceGroup("Kind", Choice.EXCLUSIVE, new String[] {"one", "two"}, null);
                if (gauge) {
                    items[2] = new Gauge("Level", true, 10, 3);
                }
                for (int i = 0; i < items.length; i++) {
                    form.append(items[i]);
                }
                Display.getDisplay(mc.midlet).setCurrent(form);
            }
        });
        // letters in the text field's box (the top of the body) and in the rows of the choices below it
        assertTrue(title + ": text field and choices drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                java.awt.image.BufferedImage screen = R2d.getScreenImage();
                return front() != before && title.equals(front().getTitle()) && dark(screen, 20, 28, 290, 73) > 20
                    && dark(screen, 20, 28, 290, 73) < 2000 && dark(screen, 20, 98, 200, 138) > 20
                    && UiDriver.takesNavigationKeys(front());
            }
        }, 10000));
        return items;
    }

    /** The number of dark (text) pixels in that part of the screen (a blank screen is all dark). */
    private static int dark(java.awt.image.BufferedImage screen, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int rgb = screen.getRGB(x, y);
                n += ((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff) < 150 && (rgb & 0xff) < 60 ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * A list longer than the page follows its selection down to its last row, and the selected row is drawn on the
     * highlight band, with its text; the ticker of the form it was opened from does not stay on it.
     */
    @Test
    public void longListFollowsSelection() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        final ComponentModel notesPage = front();
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                Display.getDisplay(mc.midlet).getCurrent().setTicker(new javax.microedition.lcdui.Ticker("News"));
            }
        });
        assertTrue("ticker shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return services().getStatus() != null && "News".equals(services().getStatus().getText());
            }
        }, 10000));
        final List[] list = new List[1];
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                String[] rows = new String[12];
                for (int i = 0; i < rows.length; i++) {
                    rows[i] = "Row " + (i + 1);
                }
                list[0] = new List("Twelve", Choice.IMPLICIT, rows, null);
                Display.getDisplay(mc.midlet).setCurrent(list[0]);
            }
        });
        assertTrue("list page", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return front() instanceof ListScreen && front() != notesPage && hasSoftKey();
            }
        }, 10000));
        for (int i = 0; i < 11; i++) {
            UiDriver.push("Key:NavDwn");
        }
        assertTrue("last row shown on the band", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                java.awt.image.BufferedImage screen = R2d.getScreenImage();
                int y = bandTop(screen);
                return list[0].getSelectedIndex() == 11 && y < 200 && dark(screen, 30, y, 150, y + 20) > 20
                    && "".equals(services().getStatus().getText());
            }
        }, 10000));
        closeServices();
    }

    /**
     * A string item is drawn whole in its font, an image item shows its image, a long text as a form's first item shows
     * all its lines, and an alert's long text is wrapped into lines that each fit their row in the font they are drawn in.
     */
    @Test
    public void textsAreDrawnWhole() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        final String text = "Form text here";
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                Form form = new Form("Texts");
                form.append(new javax.microedition.lcdui.StringItem(null, text));
                javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(40, 20);
                Graphics g = image.getGraphics();
                g.setColor(0xff0000);
                g.fillRect(0, 0, 40, 20);
                form.append(new javax.microedition.lcdui.ImageItem("Picture", image, Item.LAYOUT_NEWLINE_BEFORE, "red"));
                Display.getDisplay(mc.midlet).setCurrent(form);
            }
        });
        final int width = javax.microedition.lcdui.Font.getDefaultFont().stringWidth(text);
        assertTrue("text drawn whole", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                java.awt.image.BufferedImage screen = R2d.getScreenImage();
                int left = 320, right = -1;
                for (int x = 0; x < 320; x++) {
                    if (dark(screen, x, 23, x + 1, 48) > 0) {
                        left = Math.min(left, x);
                        right = x;
                    }
                }
                return "Texts".equals(front().getTitle()) && right - left + 3 >= width;
            }
        }, 10000));
        assertTrue("image drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                java.awt.image.BufferedImage screen = R2d.getScreenImage();
                int red = 0;
                for (int y = 0; y < screen.getHeight(); y++) {
                    for (int x = 0; x < screen.getWidth(); x++) {
                        red += (screen.getRGB(x, y) & 0xffffff) == 0xff0000 ? 1 : 0;
                    }
                }
                return red == 40 * 20;
            }
        }, 10000));
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                Form form = new Form("Para");
                form.append(new javax.microedition.lcdui.StringItem("Intro",
                    "The first paragraph is long too, and it runs on over three lines of the screen of this phone so it wraps."));
                Display.getDisplay(mc.midlet).setCurrent(form);
            }
        });
        // its third line, under the label and two lines
        assertTrue("all lines drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "Para".equals(front().getTitle()) && dark(R2d.getScreenImage(), 20, 76, 290, 92) > 20;
            }
        }, 10000));
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                javax.microedition.lcdui.Alert alert = new javax.microedition.lcdui.Alert("Long",
                    "Alert body text that is long enough to wrap onto more lines than one on this screen", null, null);
                alert.setTimeout(javax.microedition.lcdui.Alert.FOREVER);
                Display.getDisplay(mc.midlet).setCurrent(alert);
            }
        });
        // each line fits its row once the rows are laid out
        assertTrue("alert page, each line fitting its row", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                if (!"Long".equals(front().getTitle()) || ((ItemAdapter) front().getController().getView()).navigator.getItemCount() != 3) {
                    return false;
                }
                ItemList rows = ((ItemAdapter) front().getController().getView()).navigator;
                for (int i = 0; i < rows.getItemCount(); i++) {
                    cip.midp.ui.StringItemData line = (cip.midp.ui.StringItemData) ((ControlItem) rows.getItemAt(i)).getView().getData();
                    if (javax.microedition.lcdui.Font.getDefaultFont().stringWidth(line.text) + 10 > line.actualWidth) {
                        return false;
                    }
                }
                return true;
            }
        }, 10000));
        closeServices();
    }

    /**
     * The keypad types into the text field of the MIDlet's form, which draws the text; on a form with a text field
     * and two choice groups the navigation keys move from the field through the entries of both
     * groups and Select selects the one in focus, as it does on a list; each press acts once, also when the page's own
     * keys are invoked as they go down, come up and are held (as the MIDlet sets them when its page came to the front first).
     */
    @Test
    public void keysReachFormItems() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        final TextField note = (TextField) ((Form) ((Display) mc.display).getCurrent()).get(0);
        final int empty = dark(R2d.getScreenImage(), 25, 46, 100, 70);
        UiDriver.key(1, 2);
        // the typed letter is drawn in the field's box, below its label
        assertTrue("typed: " + note.getString(), UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "a".equals(note.getString()) && dark(R2d.getScreenImage(), 25, 46, 100, 70) > empty + 10;
            }
        }, 10000));
        final ComponentModel notesPage = front();
        final ChoiceGroup[] choice = new ChoiceGroup[2];
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                choice[0] = new ChoiceGroup("Kind", Choice.EXCLUSIVE, new String[] {"one", "two"}, null);
                choice[1] = new ChoiceGroup("Size", Choice.EXCLUSIVE, new String[] {"small", "large"}, null);
                Form form = new Form("Choose");
                form.append(new TextField("Name", "", 10, TextField.ANY));
                form.append(choice[0]);
                form.append(choice[1]);
                Display.getDisplay(mc.midlet).setCurrent(form);
            }
        });
        // the keys go to the page once its items are laid out, with the text field in focus
        assertTrue("choice page", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return front() instanceof FormPresenter && front() != notesPage
                    && ((ItemAdapter) front().getController().getView()).navigator.getSelectedIndex() == 0
                    && UiDriver.takesNavigationKeys(front());
            }
        }, 10000));
        front().getApplicationProxy().getNavigationFeature(cip.app.NavigationFeatures.DOWN).setInvocationFlags(14);
        front().getApplicationProxy().getNavigationFeature(cip.app.NavigationFeatures.SELECT).setInvocationFlags(14);
        // down leaves the text field for the first group, then moves to its second entry
        UiDriver.key(2, 2);
        UiDriver.key(2, 2);
        UiDriver.key(2, 9);
        assertTrue("second kind selected", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return choice[0].getSelectedIndex() == 1;
            }
        }, 10000));
        // down leaves the first group for the first entry of the second, then moves to its second entry
        UiDriver.key(2, 2);
        UiDriver.key(2, 2);
        UiDriver.key(2, 9);
        assertTrue("second size selected", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return choice[1].getSelectedIndex() == 1;
            }
        }, 10000));
        final ComponentModel choicePage = front();
        final List[] list = new List[1];
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                list[0] = new List("Colour", Choice.EXCLUSIVE, new String[] {"red", "blue"}, null);
                Display.getDisplay(mc.midlet).setCurrent(list[0]);
            }
        });
        assertTrue("list page", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                // its soft keys are set once its rows are made and the first one highlighted
                return front() instanceof ListScreen && front() != choicePage && hasSoftKey();
            }
        }, 10000));
        UiDriver.key(2, 2);
        UiDriver.key(2, 9);
        assertTrue("second colour selected", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return list[0].getSelectedIndex() == 1;
            }
        }, 10000));
        closeServices();
    }

    /**
     * A Canvas made current draws in the page body (a rectangle drawn is an outline) and takes the keypad and navigation keys;
     * a TextBox opens, shows its text and takes the keypad; right steps the interactive gauge in focus of a form,
     * whose listener hears of it and whose title shows the new value.
     */
    @Test
    public void canvasTextBoxAndGaugeShowAndTakeKeys() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        final java.util.List<Integer> keys = new java.util.Vector<Integer>();
        final Object[] shown = new Object[1];
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                Canvas canvas = new Canvas() {
                    protected void paint(Graphics g) {
                        g.setColor(0xff0000);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        g.setColor(0x0000ff);
                        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
                    }

                    protected void keyPressed(int code) {
                        keys.add(code);
                    }
                };
                Display.getDisplay(mc.midlet).setCurrent(canvas);
            }
        });
        // the outline drawn round the canvas leaves its inside red
        assertTrue("canvas page", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                java.awt.image.BufferedImage screen = R2d.getScreenImage();
                int blue = 0;
                for (int x = 0; x < screen.getWidth(); x++) {
                    blue += (screen.getRGB(x, 100) & 0xffffff) == 0x0000ff ? 1 : 0;
                }
                return front() instanceof ActionItem && (screen.getRGB(100, 100) & 0xffffff) == 0xff0000 && blue == 2;
            }
        }, 10000));
        UiDriver.push("Key:KeyPad5");
        UiDriver.push("Key:NavUp");
        assertTrue("keys: " + keys, UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return keys.contains(Canvas.KEY_NUM5) && keys.contains(-1);
            }
        }, 10000));
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                shown[0] = new TextBox("Box", "hi", 20, TextField.ANY);
                Display.getDisplay(mc.midlet).setCurrent((TextBox) shown[0]);
            }
        });
        // typing starts once its text is drawn: the page is built on the MIDlet's thread while it already takes keys
        assertTrue("text box page", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return front() instanceof SymbolPickerForm && hasSoftKey() && dark(R2d.getScreenImage(), 10, 22, 150, 43) > 20;
            }
        }, 10000));
        UiDriver.key(1, 2);
        // the text shows at the top of the page body
        assertTrue("typed and drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "hia".equals(((TextBox) shown[0]).getString()) && dark(R2d.getScreenImage(), 10, 22, 150, 43) > 20;
            }
        }, 10000));
        final java.util.List<Item> changed = new java.util.Vector<Item>();
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                Form form = new Form("Level");
                shown[0] = new Gauge("Level", true, 10, 3);
                form.append((Gauge) shown[0]);
                form.setItemStateListener(new javax.microedition.lcdui.ItemStateListener() {
                    public void itemStateChanged(Item item) {
                        changed.add(item);
                    }
                });
                Display.getDisplay(mc.midlet).setCurrent(form);
            }
        });
        // the gauge's "label: value" title is drawn (in grey)
        assertTrue("gauge page", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return front() instanceof FormPresenter && "Level".equals(front().getTitle())
                    && titlePixels(R2d.getScreenImage()).indexOf("1") >= 0;
            }
        }, 10000));
        final String before = titlePixels(R2d.getScreenImage());
        UiDriver.push("Key:NavRight");
        // the listener hears of the step and the title shows the new value
        assertTrue("gauge stepped", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((Gauge) shown[0]).getValue() == 4 && changed.size() == 1 && changed.get(0) == shown[0]
                    && !before.equals(titlePixels(R2d.getScreenImage()));
            }
        }, 10000));
        closeServices();
    }

    /** A TextBox whose text runs past the page shows its last line: the text typed at its end is seen. */
    @Test
    public void longTextBoxShowsTheLineTyped() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        final TextBox[] box = new TextBox[1];
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                box[0] = new TextBox("Box", new String(new char[150]).replace("\0", "word "), 1000, TextField.ANY);
                Display.getDisplay(mc.midlet).setCurrent(box[0]);
            }
        });
        final int[] shown = {-1, 0};
        // the page is drawn once the dark pixels of its body stay the same for a second
        assertTrue("text box page", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                int n = dark(R2d.getScreenImage(), 0, 22, 320, 200);
                shown[1] = n == shown[0] ? shown[1] + 1 : 0;
                shown[0] = n;
                Thread.sleep(250);
                return front() instanceof SymbolPickerForm && hasSoftKey() && n > 20 && shown[1] >= 4;
            }
        }, 10000));
        UiDriver.key(1, 2);
        assertTrue("typed and drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return box[0].getString().endsWith("a") && dark(R2d.getScreenImage(), 0, 22, 320, 200) > shown[0];
            }
        }, 10000));
        closeServices();
    }

    /** A word wider than a TextBox row is broken at the last letter that fits: its end shows on the next row. */
    @Test
    public void longWordInTextBoxBreaksOntoTheNextRow() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                Display.getDisplay(mc.midlet).setCurrent(new TextBox("Box", "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuv", 100, TextField.ANY));
            }
        });
        assertTrue("second row drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return front() instanceof SymbolPickerForm && dark(R2d.getScreenImage(), 0, 38, 320, 53) > 20;
            }
        }, 10000));
        closeServices();
    }

    /** Makes current the form that make builds on the MIDlet's queue and waits until it takes the keys, its first item in focus. */
    private static void showOwn(MIDletContext mc, final String title, Runnable make) throws Exception {
        ((Display) mc.display).callSerially(make);
        assertTrue(title + " page", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return front() instanceof FormPresenter && title.equals(front().getTitle())
                    && ((ItemAdapter) front().getController().getView()).navigator.getSelectedIndex() == 0
                    && UiDriver.takesNavigationKeys(front());
            }
        }, 10000));
    }

    /** The first and last rows of the page body with light (focus fill) pixels, {200, 0} when none. */
    private static int[] lightRows() {
        java.awt.image.BufferedImage screen = R2d.getScreenImage();
        int[] rows = {200, 0};
        for (int y = 22; y < 200; y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if (((screen.getRGB(x, y) >> 16) & 0xff) > 100) {
                    rows[0] = Math.min(rows[0], y);
                    rows[1] = y;
                }
            }
        }
        return rows;
    }

    /** The focus fill of a form item goes when the focus moves on to the next item. */
    @Test
    public void focusFillLeavesWithFocus() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        showOwn(mc, "Items", new Runnable() {
            public void run() {
                Form form = new Form("Items");
                form.append(new javax.microedition.lcdui.StringItem("One", "first"));
                form.append(new ChoiceGroup("Tree", Choice.POPUP, new String[] {"Oak", "Elm"}, null));
                Display.getDisplay(mc.midlet).setCurrent(form);
            }
        });
        final int[] first = new int[2];
        assertTrue("first item filled", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                System.arraycopy(lightRows(), 0, first, 0, 2);
                return first[0] < first[1];
            }
        }, 10000));
        UiDriver.push("Key:NavDwn");
        assertTrue("only the second item filled", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                int[] rows = lightRows();
                return ((ItemAdapter) front().getController().getView()).navigator.getSelectedIndex() == 1
                    && rows[0] > first[1] && rows[0] < rows[1];
            }
        }, 10000));
        closeServices();
    }

    /** The row in focus of a choice group low in a form stays in view, with its text, as the keys move down its rows. */
    @Test
    public void lowChoiceRowStaysInView() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        showOwn(mc, "Low", new Runnable() {
            public void run() {
                Form form = new Form("Low");
                form.append(new TextField("Name", "Bob", 10, TextField.ANY));
                form.append(new TextField("Town", "Rome", 10, TextField.ANY));
                form.append(new ChoiceGroup("Pick", Choice.MULTIPLE, new String[] {"first", "second", "last"}, null));
                form.append(new ChoiceGroup("One", Choice.EXCLUSIVE, new String[] {"alpha", "beta", "omega"}, null));
                Display.getDisplay(mc.midlet).setCurrent(form);
            }
        });
        // down to Town, the three rows of Pick, then alpha and beta of One
        for (int i = 0; i < 6; i++) {
            UiDriver.key(2, 2);
        }
        assertTrue("second row of the last group on screen", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                int[] rows = lightRows();
                return ((ItemAdapter) front().getController().getView()).navigator.getSelectedIndex() == 3
                    && 22 < rows[0] && rows[1] < 190 && rows[1] - rows[0] < 30 && dark(R2d.getScreenImage(), 20, rows[0], 290, rows[1]) > 20;
            }
        }, 10000));
        closeServices();
    }

    /**
     * A popup choice chosen with the keys closes to its own height again, showing the new choice, and the form is laid out anew;
     * the form's listener hears of the choice once.
     */
    @Test
    public void popupChoiceClosesWithNewValue() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        final ChoiceGroup[] tree = new ChoiceGroup[1];
        final java.util.List<Item> changed = new java.util.Vector<Item>();
        showOwn(mc, "Tree", new Runnable() {
            public void run() {
                Form form = new Form("Tree");
                form.append(new javax.microedition.lcdui.StringItem("Above", "first"));
                tree[0] = new ChoiceGroup("Tree", Choice.POPUP, new String[] {"Oak", "Elm", "Ash"}, null);
                form.append(tree[0]);
                form.append(new javax.microedition.lcdui.StringItem("Below", "next"));
                form.setItemStateListener(new javax.microedition.lcdui.ItemStateListener() {
                    public void itemStateChanged(Item item) {
                        changed.add(item);
                    }
                });
                Display.getDisplay(mc.midlet).setCurrent(form);
            }
        });
        final int[] closed = new int[2];
        final String[] oak = new String[1];
        UiDriver.key(2, 2);
        assertTrue("closed popup in focus", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                System.arraycopy(lightRows(), 0, closed, 0, 2);
                oak[0] = textPixels(closed);
                return ((ItemAdapter) front().getController().getView()).navigator.getSelectedIndex() == 1 && 38 < closed[0] && closed[0] < closed[1];
            }
        }, 10000));
        UiDriver.key(2, 9);
        UiDriver.key(2, 2);
        UiDriver.key(2, 2);
        UiDriver.key(2, 9);
        assertTrue("Ash chosen, shown closed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                int[] rows = lightRows();
                // the next item moves up under it again
                return tree[0].getSelectedIndex() == 2 && rows[1] - rows[0] == closed[1] - closed[0]
                    && !oak[0].equals(textPixels(rows)) && dark(R2d.getScreenImage(), 0, rows[1] + 1, 320, rows[1] + 16) > 10;
            }
        }, 10000));
        closeServices();
        assertEquals(1, changed.size());
    }

    /** The dark (text) pixels between those rows of the screen, one character each. */
    private static String textPixels(int[] rows) {
        java.awt.image.BufferedImage screen = R2d.getScreenImage();
        StringBuilder b = new StringBuilder();
        for (int y = rows[0]; y <= rows[1]; y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                b.append(dark(screen, x, y, x + 1, y + 1));
            }
        }
        return b.toString();
    }

    /**
     * The key that brings the focus onto a date field under a three-line item moves no day and scrolls the field into
     * view whole: its label, the month and six weeks of days; down moves the day a week on, marked, and Select chooses
     * it, which the form's listener hears of.
     */
    @Test
    public void dateFieldShowsDaysAndTellsChoice() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        final javax.microedition.lcdui.DateField[] when = new javax.microedition.lcdui.DateField[1];
        final java.util.List<Item> changed = new java.util.Vector<Item>();
        showOwn(mc, "Date", new Runnable() {
            public void run() {
                Form form = new Form("Date");
                // a three-line item above, in focus first
                form.append(new javax.microedition.lcdui.StringItem("Note", "Line one\nLine two\nLine three"));
                when[0] = new javax.microedition.lcdui.DateField("When", javax.microedition.lcdui.DateField.DATE);
                form.append(when[0]);
                form.setItemStateListener(new javax.microedition.lcdui.ItemStateListener() {
                    public void itemStateChanged(Item item) {
                        changed.add(item);
                    }
                });
                Display.getDisplay(mc.midlet).setCurrent(form);
            }
        });
        UiDriver.push("Key:NavDwn");
        // the label at the top left of the body, then a row of days in each of the six weeks of the grid, nothing cut off
        assertTrue("field in focus, label and days drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                ItemList rows = ((ItemAdapter) front().getController().getView()).navigator;
                return rows.getSelectedIndex() == 1 && !rows.isOverflowing() && dateFieldShown();
            }
        }, 10000));
        UiDriver.push("Key:NavDwn");
        assertTrue("day in focus marked", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                java.awt.image.BufferedImage screen = R2d.getScreenImage();
                int mark = 0;
                for (int y = 30; y < 200; y++) {
                    for (int x = 0; x < screen.getWidth(); x++) {
                        mark += (screen.getRGB(x, y) & 0xffffff) == 0x6e82e0 ? 1 : 0;
                    }
                }
                return mark > 100;
            }
        }, 10000));
        UiDriver.key(2, 9);
        java.util.Calendar week = java.util.Calendar.getInstance();
        week.add(java.util.Calendar.DAY_OF_MONTH, 7);
        assertTrue("day chosen and heard", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return changed.size() == 1 && changed.get(0) == when[0];
            }
        }, 10000));
        java.util.Calendar chosen = java.util.Calendar.getInstance();
        chosen.setTime(when[0].getDate());
        assertEquals(week.get(java.util.Calendar.DAY_OF_YEAR), chosen.get(java.util.Calendar.DAY_OF_YEAR));
        closeServices();
    }

    /** Whether a date field at the top of the page body shows its label and a row of days in each of the six weeks of its grid. */
    private static boolean dateFieldShown() {
        java.awt.image.BufferedImage screen = R2d.getScreenImage();
        boolean shown = dark(screen, 15, 22, 80, 34) > 10;
        for (int y = 94; y < 184; y += 15) {
            int digits = 0;
            for (int x = 70; x < 250; x++) {
                digits += (screen.getRGB(x, y + 7) & 0xffffff) != 0x000080 ? 1 : 0;
            }
            shown &= digits > 5;
        }
        return shown;
    }

    /** The grey (0x323232) text pixels of the top of the page body, one character each. */
    private static String titlePixels(java.awt.image.BufferedImage screen) {
        StringBuilder b = new StringBuilder();
        for (int y = 22; y < 52; y++) {
            for (int x = 0; x < 160; x++) {
                b.append((screen.getRGB(x, y) & 0xffffff) == 0x323232 ? '1' : '0');
            }
        }
        return b.toString();
    }

    /** Starts the suite and shows a canvas that paints itself white and then, in black, what the painter draws. */
    private static void showCanvas(final java.util.function.Consumer<Graphics> painter) throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                Display.getDisplay(mc.midlet).setCurrent(new Canvas() {
                    protected void paint(Graphics g) {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        g.setColor(0);
                        painter.accept(g);
                    }
                });
            }
        });
    }

    /** a line drawn on a canvas is a line, not the rectangle its end points would span. */
    @Test
    public void canvasLineIsALine() throws Exception {
        showCanvas(new java.util.function.Consumer<Graphics>() {
            public void accept(Graphics g) {
                g.drawLine(10, 60, 280, 60);
            }
        });
        // the canvas starts at y 22 of the screen: the line's 271 pixels on their row, nothing below them
        assertTrue("line drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                java.awt.image.BufferedImage screen = R2d.getScreenImage();
                return front() instanceof ActionItem && dark(screen, 0, 82, 300, 83) == 271 && dark(screen, 0, 83, 300, 190) == 0;
            }
        }, 10000));
        closeServices();
    }

    /** an arc drawn on a canvas is drawn open, a filled arc as a pie. */
    @Test
    public void canvasArcsAreDrawn() throws Exception {
        showCanvas(new java.util.function.Consumer<Graphics>() {
            public void accept(Graphics g) {
                g.drawArc(20, 40, 60, 60, 0, 270);
                g.fillArc(120, 40, 60, 60, 90, 90);
            }
        });
        // on the screen (the canvas from y 22): the arc round 50,92 leaves out its lower right quarter and its
        // centre; the pie round 150,92 fills its upper left quarter alone
        assertTrue("arc and pie drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                java.awt.image.BufferedImage screen = R2d.getScreenImage();
                return front() instanceof ActionItem && dark(screen, 15, 57, 50, 92) > 30 && dark(screen, 52, 94, 90, 130) == 0
                    && dark(screen, 40, 82, 60, 102) == 0 && dark(screen, 135, 77, 145, 87) == 100
                    && dark(screen, 152, 57, 190, 130) + dark(screen, 110, 94, 152, 130) == 0;
            }
        }, 10000));
        closeServices();
    }

    /** A custom item of the size given that paints its content in the colour, then a black square for each count. */
    private static CustomItem cells(String label, final int colour, final int[] count) {
        return new CustomItem(label) {
            protected int getMinContentWidth() {
                return 100;
            }

            protected int getMinContentHeight() {
                return 20;
            }

            protected int getPrefContentWidth(int height) {
                return 100;
            }

            protected int getPrefContentHeight(int width) {
                return 20;
            }

            protected void paint(Graphics g, int w, int h) {
                g.setColor(colour);
                g.fillRect(0, 0, w, h);
                g.setColor(0);
                for (int i = 0; i < count[0]; i++) {
                    g.fillRect(2 + 12 * i, 2, 10, 10);
                }
            }

            protected void keyPressed(int code) {
                count[0]++;
                repaint();
            }
        };
    }

    /**
     * A call that comes in over a MIDlet's form shows its page whole, with nothing of the form's items over it, nor over the
     * idle page after the call; Services brings the form back.
     */
    @Test
    public void callOverFormShowsItsPageWhole() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        showOwn(mc, "Red", new Runnable() {
            public void run() {
                Form form = new Form("Red");
                form.append(cells(null, 0xff0000, new int[1]));
                Display.getDisplay(mc.midlet).setCurrent(form);
            }
        });
        final Rect screen = new Rect(0, 0, R2d.getScreenImage().getWidth(), R2d.getScreenImage().getHeight());
        assertTrue("form drawn", UiDriver.shows(screen, 0xff0000));
        int before = log().length();
        tell("incoming 1 5687 Far End");
        awaitLog(before, "state \\d+ 1 3", 15000);
        // the caller's row (its light band) shows, the form's red item does not
        boolean whole = UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("Name=\"Answer\"") != -1 && UiDriver.isShowing(screen, 0xC8D2F0)
                    && !UiDriver.isShowing(screen, 0xff0000);
            }
        }, 10000);
        tell("hangup");
        assertTrue("call page whole", whole);
        assertTrue("idle page without the form", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("Name=\"New call\"") != -1 && !UiDriver.isShowing(screen, 0xff0000);
            }
        }, 10000));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Services")));
        assertTrue("form back", UiDriver.shows(screen, 0xff0000));
        closeServices();
    }

    /**
     * A MIDlet's own new screen while a call's page is in front leaves that page in front with its Answer key; Services
     * brings the new screen back after the call.
     */
    @Test
    public void ownScreenChangeLeavesCallInFront() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        final Rect screen = new Rect(0, 0, R2d.getScreenImage().getWidth(), R2d.getScreenImage().getHeight());
        int before = log().length();
        tell("incoming 1 5559 Ulla");
        awaitLog(before, "state \\d+ 1 3", 15000);
        final UiDriver.Check answer = new UiDriver.Check() {
            public boolean ok() throws Exception {
                return !services().isInFocus() && Loopback.get("Java/ModeInfo").body.indexOf("Name=\"Answer\"") != -1;
            }
        };
        assertTrue("call page", UiDriver.waitFor(answer, 10000));
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                Form form = new Form("Green");
                form.append(cells(null, 0x00ff00, new int[1]));
                Display.getDisplay(mc.midlet).setCurrent(form);
            }
        });
        boolean changed = UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "Green".equals(front().getTitle());
            }
        }, 10000);
        boolean raised = UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return services().isInFocus() || UiDriver.isShowing(screen, 0x00ff00);
            }
        }, 2000);
        boolean inFront = answer.ok();
        tell("hangup");
        assertTrue("new screen made current", changed);
        assertFalse("the call's page stays in front", raised);
        assertTrue("with its Answer key", inFront);
        assertTrue("idle page", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("Name=\"New call\"") != -1;
            }
        }, 10000));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Services")));
        assertTrue("new screen back", UiDriver.shows(screen, 0x00ff00));
        closeServices();
    }

    /**
     * A MIDlet that pauses itself (the idle page comes to the front) and asks to resume comes back in front of the idle
     * page; asking while a call rings leaves the call's page in front.
     */
    @Test
    public void resumeRequestBringsPausedMidletBack() throws Exception {
        final MIDletContext mc = startNotes();
        final UiDriver.Check idle = new UiDriver.Check() {
            public boolean ok() throws Exception {
                return !services().isInFocus() && Loopback.get("Java/ModeInfo").body.indexOf("Name=\"New call\"") != -1;
            }
        };
        final Runnable pause = new Runnable() {
            public void run() {
                mc.midlet.notifyPaused();
            }
        };
        final Runnable resume = new Runnable() {
            public void run() {
                mc.midlet.resumeRequest();
            }
        };
        ((Display) mc.display).callSerially(pause);
        assertTrue("idle page", UiDriver.waitFor(idle, 5000));
        ((Display) mc.display).callSerially(resume);
        assertTrue("form back in front", page(FormPresenter.class, 1, "Exit"));
        ((Display) mc.display).callSerially(pause);
        assertTrue("idle page again", UiDriver.waitFor(idle, 5000));
        int before = log().length();
        tell("incoming 1 5561 Rita");
        awaitLog(before, "state \\d+ 1 3", 15000);
        final UiDriver.Check answer = new UiDriver.Check() {
            public boolean ok() throws Exception {
                return !services().isInFocus() && Loopback.get("Java/ModeInfo").body.indexOf("Name=\"Answer\"") != -1;
            }
        };
        assertTrue("call page", UiDriver.waitFor(answer, 10000));
        ((Display) mc.display).callSerially(resume);
        boolean raised = UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return services().isInFocus();
            }
        }, 2000);
        boolean inFront = answer.ok();
        tell("hangup");
        assertFalse("the call's page stays in front", raised);
        assertTrue("with its Answer key", inFront);
        closeServices();
    }

    /** A new title of the form shown is drawn at once and is the page's title in the mode info. */
    @Test
    public void newTitleOfScreenShownIsDrawn() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        final String before = barPixels();
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                Display.getDisplay(mc.midlet).getCurrent().setTitle("Renamed");
            }
        });
        assertTrue("new title shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("<PlaneTitle>Renamed</PlaneTitle>") != -1 && !before.equals(barPixels());
            }
        }, 10000));
        closeServices();
    }

    /** The pixels of the title bar, one character each (1 where the bar is not black). */
    private static String barPixels() {
        java.awt.image.BufferedImage screen = R2d.getScreenImage();
        StringBuilder b = new StringBuilder();
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                b.append((screen.getRGB(x, y) & 0xffffff) != 0 ? '1' : '0');
            }
        }
        return b.toString();
    }

    /** The first row of the page body that shows white (the top of a custom item's content), 200 when none does. */
    private static int whiteTop(java.awt.image.BufferedImage screen) {
        for (int y = 22; y < 200; y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if ((screen.getRGB(x, y) & 0xffffff) == 0xffffff) {
                    return y;
                }
            }
        }
        return 200;
    }

    /** A custom item's label is drawn above it, and its repaint after a key it takes shows at once while its form is in front. */
    @Test
    public void customItemRepaintShowsAtOnce() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        final MIDletContext mc = startNotes();
        final int[] count = new int[1];
        showOwn(mc, "Counter", new Runnable() {
            public void run() {
                Form form = new Form("Counter");
                form.append(cells("Cells", 0xffffff, count));
                Display.getDisplay(mc.midlet).setCurrent(form);
            }
        });
        final int[] top = new int[1];
        assertTrue("label drawn above the content", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                java.awt.image.BufferedImage screen = R2d.getScreenImage();
                top[0] = whiteTop(screen);
                return top[0] < 200 && dark(screen, 0, top[0] - 14, 160, top[0]) > 10 && dark(screen, 0, top[0], 160, top[0] + 20) == 0;
            }
        }, 10000));
        UiDriver.push("Key:KeyPad5");
        assertTrue("square drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return count[0] == 1 && dark(R2d.getScreenImage(), 0, top[0], 160, top[0] + 20) == 100;
            }
        }, 10000));
        closeServices();
    }

    /** What the security manager refuses a MIDlet (System.exit) shows on its page. */
    @Test
    public void refusedCallShowsItsMessage() throws Exception {
        MIDletContext mc = startNotes();
        assertTrue(System.getSecurityManager() instanceof MidletSecurityManager);
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                System.exit(0);
            }
        });
        final MessageService messages = (MessageService) SystemManager.getModuleForClass(MessageService.class)
            .getInterface(MessageService.class);
        assertTrue("refusal shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                Notification[] items = messages.getItems();
                for (int i = 0; i < items.length; i++) {
                    if (items[i] != null && "MIDlet example.NotesMidlet is not permitted to call System.exit()".equals(items[i].getName())) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000));
        closeServices();
    }

    /**
     * A MIDlet the platform refuses (its class is not in its JAR) says why and leaves no page: Services closes
     * again, and no page of it comes back when a MIDlet started after it ends.
     */
    @Test
    public void refusedMidletLeavesNoPage() throws Exception {
        String attributes = "MIDlet-Name: Refused\nMIDlet-Vendor: Example\nMIDlet-Version: 1.0\nMIDlet-1: Refused, , example.Refused\n"
            + "MicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n";
        File out = new File("example-suite");
        new JarOutputStream(new FileOutputStream(new File(out, "Refused.jar")),
            new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\n" + attributes).getBytes("UTF-8")))).close();
        Files.write(new File(out, "Refused.jad").toPath(), (attributes + "MIDlet-Jar-URL: Refused.jar\n").getBytes("UTF-8"));
        ExampleSuite.setServices(ExampleSuite.services().replace("</phoneServices>", "<phoneService type=\"0\" category=\"1\"><name>Refused</name><url>"
            + ExampleSuite.jadUrl().replace("Notes.jad", "Refused.jad") + "</url><vendor>Example</vendor><version>1.0</version></phoneService></phoneServices>"));
        assertTrue("refused suite installed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return SuiteManager.getInstance().findSuite("Example", "Refused") != null;
            }
        }, 20000));
        assertEquals(0, UiDriver.status(UiDriver.push("Application:Example/Refused")));
        final MessageService messages = (MessageService) SystemManager.getModuleForClass(MessageService.class)
            .getInterface(MessageService.class);
        assertTrue("refusal shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                Notification[] items = messages.getItems();
                for (int i = 0; i < items.length; i++) {
                    if (items[i] != null && "example.Refused".equals(items[i].getName())) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000));
        assertTrue("no page left", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !services().isInFocus();
            }
        }, 10000));
        final MIDletContext mc = startNotes();
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                mc.midlet.notifyDestroyed();
            }
        });
        assertTrue("MIDlet ended", midlets(0));
        assertTrue("no page comes back", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !services().isInFocus();
            }
        }, 10000));
    }

    /**
     * A MIDlet that ends while one of its threads waits for a connection ends at once: the
     * wait ends and the port is free again.
     */
    @Test
    public void endingMidletEndsItsWaitingAccept() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Application:Example/Notes")));
        assertTrue("MIDlet started", midlets(1));
        MIDletContext mc = ErrorLogger.getMidlets()[0];
        // the MIDlet's page is in front before Services is closed
        assertTrue("form page", page(FormPresenter.class, 1, "Exit"));
        final StreamConnectionNotifier server = (StreamConnectionNotifier) Connector.open("socket://:");
        int port = ((ServerSocketConnection) server).getLocalPort();
        Thread accept = new Thread(mc.threadGroup, "accept") {
            public void run() {
                try {
                    server.acceptAndOpen();
                } catch (IOException e) {
                    // the MIDlet ended
                }
            }
        };
        accept.start();
        closeServices();
        accept.join(5000);
        assertFalse(accept.isAlive());
        new ServerSocket(port).close();
    }

    /**
     * The notes the MIDlet stores (one of them empty) are read from its record store again when
     * the MIDlet runs after a restart of the program (the configuration download of the start lists the suite again: it
     * stays installed and its store is kept); its form, its list, a date field and a font it took before show their text
     * as before the restart.
     */
    @Test
    public void recordStoreSurvivesRestart() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Application:Example/Notes")));
        assertTrue("MIDlet started", midlets(1));
        MIDletContext mc = ErrorLogger.getMidlets()[0];
        save(mc, "kept");
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft2")));
        // an empty note is stored as an empty record, which reads back as null
        save(mc, "");
        // a font the MIDlet took (it holds it while it runs)
        final javax.microedition.lcdui.Font bold = javax.microedition.lcdui.Font.getFont(0, 1, 16);
        closeServices();
        assertTrue("store on flash", new File(PathResolver.getFolder(new SuiteDescriptor("Example", "Notes")), "rms/notes.rms").isFile());

        // the TFTP stand-in of the restarted program serves a configuration that lists the suite
        File tftp = new File("midlet-tftp");
        tftp.mkdirs();
        String cnf = new String(Files.readAllBytes(new File("test-classes/tftp/SEP000000000001.cnf.xml").toPath()), "UTF-8");
        cnf = cnf.substring(0, cnf.indexOf("<phoneServices>")) + ExampleSuite.services() + cnf.substring(cnf.indexOf("</phoneServices>") + 16);
        Files.write(new File(tftp, "SEP000000000001.cnf.xml").toPath(), cnf.getBytes("UTF-8"));
        String root = System.getProperty("cip.tftp.root");
        System.setProperty("cip.tftp.root", tftp.getAbsolutePath());
        try {
            SystemModule input = SystemManager.getModuleByShortName("input");
            ((NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class)).hardResetRequest2();
            long end = System.currentTimeMillis() + 30000;
            while (SystemManager.getModuleByShortName("input") == input && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(3, StartedProgram.waitForState(3, 60000));
            DemoApps.hold();
            // the downloaded configuration is applied again
            assertTrue(UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return "true".equals(String.valueOf(SystemManager.getPropertyManager().getProperty("device.settings.configprocessed")));
                }
            }, 30000));
        } finally {
            System.setProperty("cip.tftp.root", root);
        }

        assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
        assertEquals(0, UiDriver.status(UiDriver.push("Application:Example/Notes")));
        assertTrue("MIDlet started again", midlets(1));
        assertTrue("field label drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return titlePixels(R2d.getScreenImage()).indexOf("1") >= 0;
            }
        }, 10000));
        final MIDletContext again = ErrorLogger.getMidlets()[0];
        List list = save(again, "again");
        assertTrue("notes drawn", noteOnBand());
        ((Display) again.display).callSerially(new Runnable() {
            public void run() {
                Form form = new Form("Date");
                form.append(new javax.microedition.lcdui.DateField("When", javax.microedition.lcdui.DateField.DATE));
                Display.getDisplay(again.midlet).setCurrent(form);
            }
        });
        assertTrue("date field drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "Date".equals(front().getTitle()) && dateFieldShown();
            }
        }, 10000));
        ((Display) again.display).callSerially(new Runnable() {
            public void run() {
                Form form = new Form("Bold");
                javax.microedition.lcdui.StringItem text = new javax.microedition.lcdui.StringItem(null, "Bold large text");
                text.setFont(javax.microedition.lcdui.Font.getFont(0, 1, 16));
                form.append(text);
                Display.getDisplay(again.midlet).setCurrent(form);
            }
        });
        assertTrue("bold text drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "Bold".equals(front().getTitle()) && dark(R2d.getScreenImage(), 20, 23, 290, 53) > 20 && bold != null;
            }
        }, 10000));
        String notes = "";
        for (int i = 0; i < list.size(); i++) {
            notes += list.getString(i) + ";";
        }
        assertTrue(notes, notes.indexOf("kept;") >= 0 && notes.indexOf("again;") >= 0);
        closeServices();
    }
}
