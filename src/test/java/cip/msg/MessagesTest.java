package cip.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.CloseReason;
import cip.app.DemoApps;
import cip.cfg.XmlServicesObject;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.g3.display.Rect;
import cip.http.Loopback;
import cip.input.userio.NativeInputManager;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import static cip.system.StartedProgram.log;
import static cip.system.StartedProgram.tell;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;
import cip.xml.XmlDocument;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlParserFactory;

import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Messages key calls the voicemail or opens the messages URL; message waiting drives the
 * messages lamp (lamp 8: pattern 2 while messages wait, 1 when none). The SIP stand-in's control
 * log shows the voicemail call ("feature ... 4").
 */
public class MessagesTest {
    private ComponentApplication messages;
    private XmlProperty services;
    private XmlDocument oldServices;
    private int before;

    private boolean logged(String regex) throws Exception {
        final Pattern p = Pattern.compile("(?m)^" + regex + "$");
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return p.matcher(log().substring(before)).find();
            }
        }, 10000);
    }

    @Before
    public void registered() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        // the downloaded configuration (provisioning 1, no messages URL) is in place
        assertTrue("config processed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.configprocessed")).getValue()
                    && ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 15000));
        messages = (ComponentApplication) SystemManager.getModuleByShortName("messages");
        services = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        oldServices = services.getParsedItem();
        before = log().length();
    }

    @After
    public void restore() throws Exception {
        services.setValue(oldServices);
        ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.messagesurl")).setValue("");
        tell("hangup");
        UiDriver.key(7, 7);
        if (messages.isActive()) {
            messages.requestToClose(CloseReason.USER);
        }
        // the next test's Messages key opens it anew only once it has closed (in focus the key closes it)
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !messages.isInFocus() && !messages.isActive();
            }
        }, 5000);
        DemoApps.release();
    }

    /** Voicemail as the only messages service (provisioning 0): the Messages key, off hook, calls it. */
    @Test
    public void messagesKeyCallsVoicemail() throws Exception {
        services.setValue(XmlParserFactory.createParser(new XmlObjectBinding("phoneServices", XmlServicesObject.class)).parse(
            "<phoneServices><provisioning>0</provisioning><phoneService type=\"2\" category=\"0\"><name>Voicemail</name>"
                + "<url>Application:Cisco/Voicemail</url><vendor></vendor><version></version></phoneService></phoneServices>", true));
        UiDriver.key(7, 6);
        assertTrue("off hook", logged("state \\d+ 1 0"));
        assertTrue("call features on", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.callagent.callfeaturesenabled")).getValue();
            }
        }, 10000));
        // the key closes the application while it has the focus (a page left before it may take it back late)
        assertTrue("messages closed and out of focus", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !messages.isInFocus() && !messages.isActive();
            }
        }, 5000));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Messages")));
        assertTrue("voicemail called: " + log().substring(before), logged("feature .* 4"));
    }

    /** Waits up to 5 s until Messages is in focus with the page of this title in front. */
    private boolean pageShown(final String title) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                ComponentModel front = messages.overview == null || messages.overview.group == null ? null : messages.overview.group.getFrontModel();
                return messages.isInFocus() && front != null && title.equals(front.getTitle());
            }
        }, 5000);
    }

    /** With a messages URL (provisioning 1), the Messages key opens its page. */
    @Test
    public void messagesKeyOpensMessagesUrl() throws Exception {
        ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.messagesurl"))
            .setValue("http://localhost:" + Integer.getInteger("cip.xsi.port", 8081) + "/menu.xml");
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Messages")));
        assertTrue("messages page shown", pageShown("Menu"));
    }

    /** With a messages URL serving a Text object, the Messages key shows the text's body. */
    @Test
    public void messagesUrlTextShowsItsBody() throws Exception {
        ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.messagesurl"))
            .setValue("http://localhost:" + Integer.getInteger("cip.xsi.port", 8081) + "/text.xml");
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Messages")));
        assertTrue("text page shown", pageShown("Help desk"));
        // the body row, right of the line label
        assertTrue("text body drawn", UiDriver.shows(new Rect(150, 30, 140, 40), 0x000000));
    }

    /** With a local entry (Voicemail, provisioning 2) and a messages URL, Select on the served page's first row dials it. */
    @Test
    public void servedMessagesRowDials() throws Exception {
        services.setValue(XmlParserFactory.createParser(new XmlObjectBinding("phoneServices", XmlServicesObject.class)).parse(
            "<phoneServices><provisioning>2</provisioning><phoneService type=\"2\" category=\"0\"><name>Voicemail</name>"
                + "<url>Application:Cisco/Voicemail</url><vendor></vendor><version></version></phoneService></phoneServices>", true));
        ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.messagesurl"))
            .setValue("http://localhost:" + Integer.getInteger("cip.xsi.port", 8081) + "/menu.xml");
        Thread.sleep(2000); // the Messages application applies the services on its own thread
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Messages")));
        assertTrue("messages page shown", pageShown("Menu"));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
        assertTrue("Dial:1000 not dialled: " + log().substring(before), logged("dial \\d+ 1000"));
    }

    /** Message waiting on the line lights the messages lamp and the status line says so; none waiting puts it back. */
    @Test
    public void messageWaitingDrivesTheLamp() throws Exception {
        tell("mwi 1 1");
        assertTrue("lamp on", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                int[] lamp = NativeInputManager.getLamp(8, 0);
                return lamp != null && lamp[0] == 2;
            }
        }, 5000));
        assertTrue("status line", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("<Status>Message waiting</Status>") != -1;
            }
        }, 5000));
        tell("mwi 1 0");
        assertTrue("lamp off", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return NativeInputManager.getLamp(8, 0)[0] == 1;
            }
        }, 5000));
    }
}
