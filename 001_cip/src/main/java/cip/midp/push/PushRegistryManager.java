/*
 * Keeps one in-memory map from each registration, a connection or an alarm, to its suite, and
 * rewrites that suite's push.db whenever its share of the map changes. MIDlet-facing calls find
 * the caller's suite from the thread group attachment, validate the arguments and then go through
 * add and remove; install and uninstall go through registerSuite and unregisterSuite. activateAll
 * passes each entry whose suite has no running MIDlet to matches(this), and the callbacks filter
 * and onAlarm lead to launch. Map changes happen under this object's monitor, while cancel,
 * matches and launches run after the lock is released. Until start runs, and after stop,
 * activateAll does nothing.
 */
package cip.midp.push;

import cip.logger.LogLevel;
import cip.midp.midlet.ErrorLogger;
import cip.midp.midlet.MIDletContext;
import cip.midp.midletsuite.SuiteId;
import cip.midp.midletsuite.SuiteManager;
import cip.midp.storage.PathResolver;
import cip.midp.storage.SuiteDescriptor;
import cip.midp.storage.SuiteFile;
import cip.system.SystemThreadGroup;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * The JSR-118 push registry. Inbound connections and alarms are registered for a MIDlet of a
 * suite and stored in the suite's folder (push.db). While no MIDlet of the suite runs its
 * entries are active: a connection is listened on and an alarm is scheduled; when data or the
 * alarm arrives the MIDlet is launched. Static registrations (MIDlet-Push-n) are added when the
 * suite is installed.
 */
public final class PushRegistryManager implements PendingCounter, AlarmOwner {

    /**
     * Created eagerly, so every caller of getInstance shares this one registry.
     */
    private static final PushRegistryManager instance = new PushRegistryManager();

    /** The suite of each registered entry. */
    private final Hashtable entries = new Hashtable();

    /** The suites with a running MIDlet (their entries are not active). */
    private final Vector runningSuites = new Vector();

    /**
     * Created by start as a daemon timer and handed out through getTimer; it is null before the
     * first start.
     */
    private Timer timer;
    /**
     * Guards against a second start and makes activateAll a no-op while false.
     */
    private boolean started;
    /**
     * Volatile because filter reads it from other threads without taking the lock.
     */
    private volatile boolean acceptConnections = true;

    private PushRegistryManager() {
    }

    public static PushRegistryManager getInstance() {
        return instance;
    }

    // ------------------------------------------------------------------ lifecycle

    /** Loads the registrations of the installed suites and activates them. */
    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            // A fresh timer is needed on each start, because stop cancels the old one and a
            // cancelled Timer accepts no new tasks.
            timer = new Timer(true);
            SuiteDescriptor[] suites = SuiteManager.getInstance().getSuites();
            for (int i = 0; i < suites.length; i++) {
                // load runs while the lock is held, so no other call sees a half-loaded map.
                load(suites[i]);
            }
        }
        activateAll();
    }

    /** Deactivates every entry. */
    public void stop() {
        Vector active;
        synchronized (this) {
            if (!started) {
                return;
            }
            started = false;
            // Snapshots the entries before clearing the map, so that they can be cancelled outside
            // the lock. Nothing is saved, so the push.db files stay and the next start reloads
            // them.
            active = new Vector(entries.keySet());
            entries.clear();
            timer.cancel();
        }
        for (int i = 0; i < active.size(); i++) {
            ((RegistryEntry) active.elementAt(i)).cancel();
        }
    }

    /** Enables or disables the launching of MIDlets by inbound connections (phone registered). */
    public void setAcceptConnections(boolean accept) {
        acceptConnections = accept;
    }

    // ------------------------------------------------------------------ running MIDlets

    /** A MIDlet started: the entries of its suite are handed over to it. */
    public void registerMidlet(MIDletContext mc) {
        SuiteDescriptor suite = mc.getSuite().getDescriptor();
        Vector own;
        synchronized (this) {
            // A Vector allows duplicates, so two running MIDlets of one suite add it twice, and
            // its entries stay inactive until both have ended.
            runningSuites.addElement(suite);
            own = entriesOf(suite);
        }
        for (int i = 0; i < own.size(); i++) {
            ((RegistryEntry) own.elementAt(i)).cancel();
        }
    }

    /** A MIDlet ended: the entries of its suite listen again. */
    public void unregisterMidlet(MIDletContext mc) {
        synchronized (this) {
            // removeElement takes out one occurrence only, matching the one added by
            // registerMidlet.
            runningSuites.removeElement(mc.getSuite().getDescriptor());
        }
        // Reactivates the idle entries of every suite, not only the suite that just ended.
        activateAll();
    }

    // ------------------------------------------------------------------ MIDlet API

    /** @return the suite of the calling MIDlet */
    private static SuiteId currentSuite() {
        ThreadGroup g = Thread.currentThread().getThreadGroup();
        // The caller's suite comes from the MIDletContext attached to its SystemThreadGroup; calls
        // from any other thread end in SecurityException.
        Object o = g instanceof SystemThreadGroup ? ((SystemThreadGroup) g).getAttachment() : null;
        if (!(o instanceof MIDletContext)) {
            throw new SecurityException("Not called by a MIDlet");
        }
        return ((MIDletContext) o).getSuite();
    }

    private static void checkMidlet(SuiteId suite, String midlet) throws ClassNotFoundException {
        if (midlet == null) {
            throw new ClassNotFoundException("null MIDlet class");
        }
        // Scans MIDlet-1, MIDlet-2 and so on, and stops at the first missing number, so a gap in
        // the numbering hides later MIDlets.
        for (int n = 1;; n++) {
            String entry = suite.getAttribute("MIDlet-" + n);
            if (entry == null) {
                throw new ClassNotFoundException(midlet + " is not a MIDlet of the suite");
            }
            // The class is the text after the last comma, trimmed: "Game, /g.png, demo.Game"
            // yields "demo.Game".
            int comma = entry.lastIndexOf(',');
            if (entry.substring(comma + 1).trim().equals(midlet)) {
                return;
            }
        }
    }

    private static void checkUrl(String connection) throws IOException {
        // The checks use a lowercased copy, but the caller's original string is what gets stored.
        String c = connection.toLowerCase();
        if (!c.startsWith("datagram://") && !c.startsWith("socket://")) {
            throw new ConnectionNotFoundException("Push not supported for " + connection);
        }
        if (c.startsWith("socket://") && !c.startsWith("socket://:") || c.startsWith("datagram://") && !c.startsWith("datagram://:")) {
            throw new IllegalArgumentException("Invalid push connection " + connection);
        }
    }

    public void registerConnection(String connection, String midlet, String filter)
            throws IOException, ClassNotFoundException {
        if (connection == null || filter == null) {
            throw new NullPointerException();
        }
        SuiteId suite = currentSuite();
        checkMidlet(suite, midlet);
        checkUrl(connection);
        // Stored and saved but not activated now; it starts listening at the next activateAll, for
        // example when a MIDlet of the suite ends.
        add(suite.getDescriptor(), new ConnectionEntry(midlet, connection, filter), false);
    }

    public boolean unregisterConnection(String connection) {
        ConnectionEntry e = findConnection(currentSuite().getDescriptor(), connection);
        if (e == null) {
            return false;
        }
        remove(e);
        return true;
    }

    /** @return the connections of the calling suite; with available only those with input waiting */
    public String[] getOwnConnectionNames(boolean available) {
        Vector own;
        synchronized (this) {
            own = entriesOf(currentSuite().getDescriptor());
        }
        Vector names = new Vector();
        for (int i = 0; i < own.size(); i++) {
            if (own.elementAt(i) instanceof ConnectionEntry) {
                ConnectionEntry e = (ConnectionEntry) own.elementAt(i);
                // With available set, only connections whose entry reports a queued connection are
                // listed.
                if (!available || e.hasQueuedConnection()) {
                    names.addElement(e.getUrl());
                }
            }
        }
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    /** @return the MIDlet registered by the calling suite for the connection, or null */
    public String getConnectionMidlet(String connection) {
        ConnectionEntry e = findConnection(currentSuite().getDescriptor(), connection);
        return e != null ? e.getName() : null;
    }

    /** @return the sender filter registered by the calling suite for the connection, or null */
    public String getConnectionSuite(String connection) {
        ConnectionEntry e = findConnection(currentSuite().getDescriptor(), connection);
        return e != null ? e.getSuffix() : null;
    }

    /**
     * Registers an alarm for a MIDlet of the calling suite; time 0 only removes the old one.
     *
     * @return the time of the alarm it replaces, or 0
     */
    public long registerAlarm(String midlet, long time) throws ClassNotFoundException {
        SuiteId suite = currentSuite();
        checkMidlet(suite, midlet);
        long previous = 0;
        Vector own;
        synchronized (this) {
            own = entriesOf(suite.getDescriptor());
        }
        for (int i = 0; i < own.size(); i++) {
            // Removes every alarm of that MIDlet; if several exist, previous keeps the time of the
            // last one found.
            if (own.elementAt(i) instanceof AlarmEntry && ((AlarmEntry) own.elementAt(i)).getName().equals(midlet)) {
                previous = ((AlarmEntry) own.elementAt(i)).getTime();
                remove((RegistryEntry) own.elementAt(i));
            }
        }
        if (time != 0) {
            // Activating here calls matches on every idle entry, so the new alarm is scheduled at
            // once if the registry is started and the suite is not running.
            add(suite.getDescriptor(), new AlarmEntry(midlet, time), true);
        }
        return previous;
    }

    // ------------------------------------------------------------------ suites

    /** Adds the static registrations (MIDlet-Push-n) of a newly installed suite. */
    public void registerSuite(SuiteId suite) {
        // Stops at the first missing MIDlet-Push-n. An invalid entry is logged and skipped, and
        // numbering goes on past it.
        for (int n = 1;; n++) {
            String push = suite.getAttribute("MIDlet-Push-" + n);
            if (push == null) {
                break;
            }
            StringTokenizer t = new StringTokenizer(push, ",");
            // The value must be exactly "url, midlet, filter". These static entries do not go
            // through checkMidlet or checkUrl.
            if (t.countTokens() != 3) {
                PushLog.log.warn(getClass().getName(), "registerSuite", "Invalid MIDlet-Push-" + n + ": " + push);
                continue;
            }
            String url = t.nextToken().trim();
            String midlet = t.nextToken().trim();
            add(suite.getDescriptor(), new ConnectionEntry(midlet, url, t.nextToken().trim()), true);
        }
    }

    /** Removes every registration of a suite. */
    public void unregisterSuite(SuiteDescriptor suite) {
        Vector own;
        synchronized (this) {
            own = entriesOf(suite);
            for (int i = 0; i < own.size(); i++) {
                entries.remove(own.elementAt(i));
            }
        }
        // After the removal, save finds no entries for the suite and deletes its push.db.
        for (int i = 0; i < own.size(); i++) {
            ((RegistryEntry) own.elementAt(i)).cancel();
        }
        save(suite);
    }

    // ------------------------------------------------------------------ entries

    private void add(SuiteDescriptor suite, RegistryEntry e, boolean activate) {
        synchronized (this) {
            if (e instanceof ConnectionEntry) {
                // The duplicate check compares URLs across all suites. A clash is logged and the
                // entry dropped, and no exception reaches the caller.
                for (Enumeration en = entries.keys(); en.hasMoreElements();) {
                    Object o = en.nextElement();
                    if (o instanceof ConnectionEntry && ((ConnectionEntry) o).getUrl().equals(((ConnectionEntry) e).getUrl())) {
                        PushLog.log.warn(getClass().getName(), "add", "Connection already registered: " + ((ConnectionEntry) e).getUrl());
                        return;
                    }
                }
            }
            entries.put(e, suite);
        }
        save(suite);
        if (activate) {
            activateAll();
        }
    }

    /** Removes an entry (unregistered, replaced or fired). */
    void remove(RegistryEntry e) {
        SuiteDescriptor suite;
        synchronized (this) {
            // Yields null if the entry was already removed, for example by a concurrent
            // unregister; the entry is cancelled either way, but saved only if it was present.
            suite = (SuiteDescriptor) entries.remove(e);
        }
        e.cancel();
        if (suite != null) {
            save(suite);
        }
    }

    /**
     * Iterates the map without locking itself, so each caller holds this monitor while it runs.
     */
    private Vector entriesOf(SuiteDescriptor suite) {
        Vector own = new Vector();
        for (Enumeration en = entries.keys(); en.hasMoreElements();) {
            Object o = en.nextElement();
            if (suite.equals(entries.get(o))) {
                own.addElement(o);
            }
        }
        return own;
    }

    private ConnectionEntry findConnection(SuiteDescriptor suite, String connection) {
        Vector own;
        synchronized (this) {
            own = entriesOf(suite);
        }
        for (int i = 0; i < own.size(); i++) {
            if (own.elementAt(i) instanceof ConnectionEntry && ((ConnectionEntry) own.elementAt(i)).getUrl().equals(connection)) {
                return (ConnectionEntry) own.elementAt(i);
            }
        }
        return null;
    }

    /** Activates the entries of the suites that have no running MIDlet. */
    private void activateAll() {
        Vector idle = new Vector();
        synchronized (this) {
            if (!started) {
                return;
            }
            // Collects the idle entries under the lock; matches runs afterwards, so entries can
            // call back into the manager without deadlock.
            for (Enumeration en = entries.keys(); en.hasMoreElements();) {
                Object o = en.nextElement();
                if (!runningSuites.contains(entries.get(o))) {
                    idle.addElement(o);
                }
            }
        }
        for (int i = 0; i < idle.size(); i++) {
            // A failure of one entry is logged and does not stop the others from being activated.
            try {
                ((RegistryEntry) idle.elementAt(i)).matches(this);
            } catch (Exception e) {
                PushLog.log.error(getClass().getName(), "activate", "Cannot activate " + idle.elementAt(i) + ": " + e);
            }
        }
    }

    // ------------------------------------------------------------------ storage

    private static File dbFile(SuiteDescriptor suite) throws IOException {
        // One file per suite, push.db, inside the suite's folder as PathResolver resolves it.
        return new File(PathResolver.resolve(new SuiteFile(suite, "push.db")));
    }

    private void load(SuiteDescriptor suite) {
        try {
            File f = dbFile(suite);
            if (!f.isFile()) {
                return;
            }
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            try {
                // Format: an int count, then for each entry a tag byte followed by the entry's own
                // data. Any tag other than 'A' is read as a connection.
                for (int n = in.readInt(); n > 0; n--) {
                    RegistryEntry e = in.readByte() == 'A' ? (RegistryEntry) new AlarmEntry() : new ConnectionEntry();
                    e.read(in);
                    // On an IOException the entries read so far stay registered and the rest are
                    // lost.
                    entries.put(e, suite);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            PushLog.log.error(getClass().getName(), "load", "Cannot read push registrations of " + suite + ": " + e);
        }
    }

    /**
     * The method lock keeps two saves of one suite from interleaving their writes; the inner block
     * re-enters the same monitor.
     */
    private synchronized void save(SuiteDescriptor suite) {
        Vector own;
        synchronized (this) {
            own = entriesOf(suite);
        }
        try {
            File f = dbFile(suite);
            if (own.size() == 0) {
                f.delete();
                return;
            }
            DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
            try {
                out.writeInt(own.size());
                for (int i = 0; i < own.size(); i++) {
                    // The 'A' and 'C' tags match what load tests for when it reads the file back.
                    out.writeByte(own.elementAt(i) instanceof AlarmEntry ? 'A' : 'C');
                    ((RegistryEntry) own.elementAt(i)).write(out);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            PushLog.log.error(getClass().getName(), "save", "Cannot write push registrations of " + suite + ": " + e);
        }
    }

    // ------------------------------------------------------------------ firing

    /** Launches the MIDlet of an entry. */
    private boolean launch(RegistryEntry e) {
        SuiteDescriptor suite;
        synchronized (this) {
            suite = (SuiteDescriptor) entries.get(e);
            // A suite that is no longer registered gives false. A running suite gives true with no
            // launch, since its MIDlet handles the connection itself.
            if (suite == null || runningSuites.contains(suite)) {
                return suite != null;
            }
        }
        if (PushLog.isLoggable(LogLevel.NOTICE)) {
            PushLog.log.notice(getClass().getName(), "launch", "Push launches " + e.getName() + " of " + suite);
        }
        return ErrorLogger.launchMidlet(new SuiteId(suite), e.getName());
    }

    /**
     * Inbound data arrived on a connection entry.
     *
     * @return 0 if the MIDlet was launched, 1 on failure, 3 while connections are not accepted
     */
    @Override
    public int filter(ConnectionEntry entry) {
        if (!acceptConnections) {
            return 3;
        }
        // Because launch returns true for a running suite, filter reports 0 in that case too.
        return launch(entry) ? 0 : 1;
    }

    @Override
    public void onAlarm(AlarmEntry alarm) {
        // The result of launch is ignored for alarms.
        launch(alarm);
    }

    @Override
    public Timer getTimer() {
        // May return null before the first start, and a cancelled timer after stop.
        return timer;
    }
}
