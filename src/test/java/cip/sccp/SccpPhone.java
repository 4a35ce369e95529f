package cip.sccp;

import cip.callagent.CallAgent;
import cip.callagent.CallAgentItem;
import cip.callagent.FeedbackMode;
import cip.callagent.LineProperty;
import cip.http.Loopback;
import cip.props.Property;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

/**
 * Not a test: the program started as its launcher does, but configured for SCCP call
 * control (a callControlManifest.xml in its data folder lists the sccp module), in a JVM of its own
 * so that the SIP-configured program the other tests share stays as it is. Arguments: data folder,
 * call manager port. Commands on stdin, answers on stdout as "@@ " lines: "key type value" (input
 * stand-in press and release), "line index" (number and display name of the call agent's line),
 * "prop name" (a property's value), "dial number" (an application's call), "push uri" (status), "calls"
 * (number of calls), "callinfo" (the web page of the first call's information), "muted" (the media engine stand-in's mute), "path" (its audio path), "streams" (its open streams), "ring" (its ring, none if none), "tone" (its tone, 0 if none), "front" (the title of the focused application's
 * front page), "quit".
 */
public final class SccpPhone {
    private SccpPhone() {
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args[0]).getAbsoluteFile();
        delete(data);
        data.mkdirs();
        FileWriter w = new FileWriter(new File(data, "callControlManifest.xml"));
        w.write("device.system.callcontrolmodules=[sccp]\ndevice.system.modules.sccp=cip.sccp.CcApi\n"
            + "device.system.modules.sccp.name=SCCP Call Control\n"
            + "device.settings.config.sccp.callmanagers=[localhost:" + args[1] + "]\n");
        w.close();
        System.setProperty("cip.data", data.getPath());
        System.setProperty("java.awt.headless", "true");
        SystemManager.main(new String[0]);
        System.out.println("@@ started " + StartedProgram.waitForState(3, 60000));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String l; (l = in.readLine()) != null && !l.equals("quit");) {
            String[] c = l.split(" ");
            if (c[0].equals("key")) {
                UiDriver.key(Integer.parseInt(c[1]), Integer.parseInt(c[2]));
                System.out.println("@@ " + l);
            } else if (c[0].equals("line")) {
                String key = LineProperty.keyFor(Integer.parseInt(c[1]));
                LineProperty p = Property.propertyExists(key) ? (LineProperty) Property.getProperty(key) : null;
                System.out.println("@@ " + l + " " + (p == null ? "none" : p.getNumber() + " " + p.getDisplayName()));
            } else if (c[0].equals("dial")) {
                CallAgent.getInstance().dial("test", c[1], FeedbackMode.AUDIBLE);
                System.out.println("@@ " + l);
            } else if (c[0].equals("push")) {
                System.out.println("@@ " + l + " " + UiDriver.status(UiDriver.push(c[1])));
            } else if (c[0].equals("path")) {
                System.out.println("@@ " + l + " " + cip.mmgr.MediaTermination.getAudioPath());
            } else if (c[0].equals("streams")) {
                System.out.println("@@ " + l + " " + cip.mmgr.MediaTermination.getStreamCount());
            } else if (c[0].equals("ring")) {
                String ring = cip.mmgr.MediaTermination.getRing();
                System.out.println("@@ " + l + " " + (ring == null ? "none" : ring));
            } else if (c[0].equals("tone")) {
                System.out.println("@@ " + l + " " + cip.mmgr.MediaTermination.getTone());
            } else if (c[0].equals("muted")) {
                System.out.println("@@ " + l + " " + cip.mmgr.MediaTermination.isMuted());
            } else if (c[0].equals("callinfo")) {
                CallAgentItem[] calls = CallAgent.getInstance().getCalls();
                System.out.println("@@ " + l + " " + (calls.length == 0 ? "none"
                    : Loopback.get("Java/CallInfo" + calls[0].getLabel().substring(5)).body.replace('\n', ' ')));
            } else if (c[0].equals("calls")) {
                System.out.println("@@ " + l + " " + CallAgent.getInstance().getCallCount());
            } else if (c[0].equals("front")) {
                Object app = SystemManager.getApplicationManager().getFocusedApplication();
                cip.comp.AppScreen screen = app instanceof cip.comp.ComponentApplication ? ((cip.comp.ComponentApplication) app).overview : null;
                cip.comp.ComponentModel page = screen == null || screen.group == null ? null : screen.group.getFrontModel();
                System.out.println("@@ " + l + " " + (page == null ? "none" : page.getTitle()));
            } else if (c[0].equals("prop")) {
                System.out.println("@@ " + l + " " + (Property.propertyExists(c[1]) ? Property.getProperty(c[1]).toString() : "none"));
            }
        }
        System.exit(0);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }
}
