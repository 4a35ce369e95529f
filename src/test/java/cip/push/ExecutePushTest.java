package cip.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cip.g3.display.Rect;
import cip.http.Loopback;
import cip.props.PropertyHelper;
import cip.system.StartedProgram;
import cip.system.UiDriver;
import cip.xsi.NotifyListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A server POSTs an Execute document to the phone's CGI; each item runs through the Launcher and is answered. */
public class ExecutePushTest {
    private NotifyListener listener;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        listener = new NotifyListener();
    }

    @After
    public void stop() {
        listener.stop();
    }

    private String notify(String data) {
        return "Notify:http:127.0.0.1:" + listener.port() + ":notify:dXNlcjpwdw==:" + data;
    }

    private static String execute(String[] urls) {
        StringBuffer sb = new StringBuffer("<CiscoIPPhoneExecute>");
        for (int i = 0; i < urls.length; i++) {
            sb.append("<ExecuteItem URL=\"").append(urls[i]).append("\"/>");
        }
        return sb.append("</CiscoIPPhoneExecute>").toString();
    }

    private static String item(int status, String data, String url) {
        return "<ResponseItem Status=\"" + status + "\" Data=\"" + data + "\" URL=\"" + url + "\"/>";
    }

    @Test
    public void executeRunsEveryItemAndAnswersPerItem() throws Exception {
        Loopback r = Loopback.post("Execute", execute(new String[] {notify("first"), notify("second")}), null);
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.indexOf(item(0, "Success", notify("first"))) != -1);
        assertTrue(r.body, r.body.indexOf(item(0, "Success", notify("second"))) != -1);
        assertEquals("POST /notify|Basic dXNlcjpwdw==|DATA=first", listener.next(5000));
        assertEquals("POST /notify|Basic dXNlcjpwdw==|DATA=second", listener.next(5000));
    }

    /** A Text document pushed to a freshly started phone (Services and Messages never opened) is answered Success and its body is drawn. */
    @Test
    public void textPushedToAFreshPhoneIsShown() throws Exception {
        Loopback r = Loopback.post("Execute", "<CiscoIPPhoneText><Title>Fresh</Title><Text>The meeting room is on the fourth floor.</Text></CiscoIPPhoneText>", null);
        assertTrue(r.body, r.body.indexOf("Status=\"0\"") != -1);
        // the body row, right of the line label
        assertTrue("text body drawn", UiDriver.shows(new Rect(150, 30, 140, 40), 0x000000));
        UiDriver.push("Init:Services");
    }

    /** A macro (URIs joined by ';') is refused and not run; a URI nobody registered is answered as not found. */
    @Test
    public void macroIsRefusedAndUnknownUriNotFound() throws Exception {
        String macro = notify("a") + ";" + notify("b");
        Loopback r = Loopback.post("Execute", execute(new String[] {macro, "NoSuchScheme:x"}), null);
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.indexOf(item(1, "Invalid URI", macro)) != -1);
        assertTrue(r.body, r.body.indexOf(item(6, "URI not found", "NoSuchScheme:x")) != -1);
        assertNull(listener.next(500));
    }

    /** With an authentication URL set, a push must carry credentials that the URL answers AUTHORIZED for. */
    @Test
    public void pushNeedsCredentialsTheAuthenticationUrlAccepts() throws Exception {
        listener.answer = "AUTHORIZED";
        PropertyHelper.commitStringProperty("device.settings.config.authenticationurl", "http://127.0.0.1:" + listener.port() + "/auth");
        try {
            String doc = execute(new String[] {notify("auth")});
            long end = System.currentTimeMillis() + 5000;
            Loopback r = Loopback.post("Execute", doc, null);
            while (r.status != 401 && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                r = Loopback.post("Execute", doc, null);
            }
            assertEquals(401, r.status);
            while (listener.next(0) != null) {
                // the runs before the URL took effect
            }
            r = Loopback.post("Execute", doc, "admin:pw");
            assertEquals(r.body, 200, r.status);
            assertTrue(listener.next(5000).startsWith("GET /auth?UserID=admin&Password=pw&devicename="));
            assertEquals("POST /notify|Basic dXNlcjpwdw==|DATA=auth", listener.next(5000));
        } finally {
            PropertyHelper.commitStringProperty("device.settings.config.authenticationurl", "");
        }
    }
}
