package cip.system;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the program once per test run as its launcher does (SystemManager.main with the shipped
 * configuration) on a fresh data folder, with the stand-in servers on loopback, and waits for the
 * start to finish. Tests of every part run against this one started program.
 */
public final class StartedProgram {
    private static boolean started;
    /** A module added to the shipped manifest (name, class), or null. */
    private static String[] module;

    private StartedProgram() {
    }

    /** The data folder of the started program. */
    public static File dataFolder() {
        return new File("test-data").getAbsoluteFile();
    }

    /** Starts the program if it is not running and waits until the system state is 3 (started). */
    public static synchronized void start() throws InterruptedException {
        if (!started) {
            delete(dataFolder());
            dataFolder().mkdirs();
            if (module != null) {
                writeManifest();
            }
            System.setProperty("cip.data", dataFolder().getPath());
            System.setProperty("java.awt.headless", "true");
            System.setProperty("cip.tftp.root", new File("test-classes/tftp").getAbsolutePath());
            System.setProperty("cip.xsi.dir", new File("../stubs/xsi").getAbsolutePath());
            System.setProperty("cc_adapter.control", new File(dataFolder(), "cc_control").getPath());
            SystemManager.main(new String[0]);
            started = true;
        }
        waitForState(3, 60000);
    }

    /**
     * Starts the program as start() does, with a manifest.xml in its data folder: the shipped one with the module
     * added at the end of the list of modules, made from the class name.
     */
    public static synchronized void startWithModule(String name, String className) throws InterruptedException {
        module = new String[] {name, className};
        start();
    }

    private static void writeManifest() {
        try {
            InputStream in = StartedProgram.class.getResourceAsStream("/manifest.xml");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int c; (c = in.read()) != -1;) {
                b.write(c);
            }
            in.close();
            String shipped = b.toString("UTF-8");
            FileWriter w = new FileWriter(new File(dataFolder(), "manifest.xml"));
            w.write(shipped.replaceFirst("(device\\.system\\.modules=\\[[^\\]]*)\\]", "$1, " + module[0] + "]")
                + "\ndevice.system.modules." + module[0] + "=" + module[1]
                + "\ndevice.system.modules." + module[0] + ".name=" + module[0] + "\n");
            w.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits up to timeout ms for the system state; returns the state reached. */
    public static int waitForState(int state, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (SystemManager.getSystemState() != state && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return SystemManager.getSystemState();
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
