package cip.system;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the program once per test run as its launcher does (SystemManager.main with the shipped
 * configuration) on a fresh data folder, with the stand-in servers on loopback, and waits for the
 * start to finish. Tests of every part run against this one started program.
 */
public final class StartedProgram {
    private static boolean started;

    private StartedProgram() {
    }

    /** The data folder of the started program. */
    public static File dataFolder() {
        return new File("test-data").getAbsoluteFile();
    }

    /** Starts the program if it is not running and waits until the system state is 3 (started). */
    public static synchronized void start() throws InterruptedException {
        startWith(null, "");
    }

    /**
     * Starts the program as {@link #start()} does, with a manifest in the data folder as a user writes one: the
     * shipped one with these module names (defined there, e.g. "testapp"; or null) added at the end of the module
     * list, and these property lines ("name=value\n"...) after its own.
     */
    public static synchronized void startWith(String modules, String properties) throws InterruptedException {
        if (!started) {
            delete(dataFolder());
            dataFolder().mkdirs();
            if (modules != null || properties.length() > 0) {
                try {
                    String m = new String(Files.readAllBytes(new File("classes/manifest.xml").toPath()), "UTF-8");
                    if (modules != null) {
                        m = m.replaceFirst("(device\\.system\\.modules=\\[[^\\]]*)\\]", "$1, " + modules + "]");
                    }
                    Files.write(new File(dataFolder(), "manifest.xml").toPath(), (m + properties).getBytes("UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            System.setProperty("cip.data", dataFolder().getPath());
            System.setProperty("java.awt.headless", "true");
            if (System.getProperty("cip.tftp.root") == null) {
                System.setProperty("cip.tftp.root", new File("test-classes/tftp").getAbsolutePath());
            }
            System.setProperty("cip.xsi.dir", new File("../stubs/xsi").getAbsolutePath());
            System.setProperty("cc_adapter.control", new File(dataFolder(), "cc_control").getPath());
            SystemManager.main(new String[0]);
            started = true;
        }
        waitForState(3, 60000);
    }

    /**
     * Has the TFTP stand-in serve, from the folder of this name, the tests' configuration file with each text from
     * replaced by the to that follows it (read at the next start).
     */
    public static void serveConfig(String folder, String... fromTo) throws IOException {
        File tftp = new File(folder);
        tftp.mkdirs();
        String cnf = new String(Files.readAllBytes(new File("test-classes/tftp/SEP000000000001.cnf.xml").toPath()), "UTF-8");
        for (int i = 0; i < fromTo.length; i += 2) {
            cnf = cnf.replace(fromTo[i], fromTo[i + 1]);
        }
        Files.write(new File(tftp, "SEP000000000001.cnf.xml").toPath(), cnf.getBytes("UTF-8"));
        System.setProperty("cip.tftp.root", tftp.getAbsolutePath());
    }

    /** Waits up to timeout ms for the system state; returns the state reached. */
    public static int waitForState(int state, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (SystemManager.getSystemState() != state && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return SystemManager.getSystemState();
    }

    /**
     * Resets the program as the call control's "reset 1" does, once its log has started, and waits until it has
     * started again; answers the system state then.
     */
    public static int reset() throws Exception {
        org.junit.Assert.assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return log().length() > 0;
            }
        }, 30000));
        tell("reset 1");
        org.junit.Assert.assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return SystemManager.getSystemState() != 3;
            }
        }, 30000));
        return waitForState(3, 60000);
    }

    /** Waits up to timeout ms until the downloaded configuration has been applied; answers whether it was. */
    public static boolean waitForConfig(long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (!"true".equals(String.valueOf(SystemManager.getPropertyManager().getProperty("device.settings.configprocessed")))) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    /** Writes a command to the call-control stand-in's control file. */
    public static void tell(String command) throws IOException {
        FileWriter w = new FileWriter(System.getProperty("cc_adapter.control"), true);
        w.write(command + "\n");
        w.close();
    }

    /** The call-control stand-in's log so far. */
    public static String log() throws IOException {
        File f = new File(System.getProperty("cc_adapter.control") + ".log");
        StringBuffer b = new StringBuffer();
        if (f.exists()) {
            BufferedReader r = new BufferedReader(new FileReader(f));
            for (String l; (l = r.readLine()) != null;) {
                b.append(l).append('\n');
            }
            r.close();
        }
        return b.toString();
    }

    /** Waits up to timeout ms for a line of the stand-in's log, after its first since characters, matching the regex; answers its groups. */
    public static Matcher awaitLog(final int since, String regex, long timeout) throws Exception {
        final Matcher[] m = {null};
        final Pattern p = Pattern.compile("(?m)^" + regex + "$");
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                Matcher x = p.matcher(log().substring(since));
                return x.find() && (m[0] = x) != null;
            }
        }, timeout);
        if (m[0] == null) {
            throw new AssertionError(regex + " in " + log().substring(since));
        }
        return m[0];
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                delete(children[i]);
            }
        }
        f.delete();
    }
}
