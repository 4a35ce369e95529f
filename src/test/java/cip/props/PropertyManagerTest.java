package cip.props;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

import cip.cfg.XmlServicesObject;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.xml.XmlDocument;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlParserFactory;

/**
 * The property manager that the start loads. Each test uses its own device.test.p21.* names
 * and removes them again.
 */
public class PropertyManagerTest {
    private PropertyManagerServices pm;

    /** Records the listener calls as "added name", "changed name", "removed name". */
    static class Recorder implements IPropertyListener {
        final Vector events = new Vector();
        public void propertyAdded(Property p) { events.addElement("added " + p.getName()); }
        public void propertyChanged(Property p) { events.addElement("changed " + p.getName()); }
        public void propertyRemoved(Property p) { events.addElement("removed " + p.getName()); }
    }

    interface Check { boolean ok(); }

    static void waitUntil(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!check.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The value that a new start reads from the store for that name. */
    static int stored(String name) {
        return ((IntegerProperty) PropertyStoreFactory.createStore().readProperty(name, null)).getValue();
    }

    static Vector storedNames() {
        Vector names = new Vector();
        for (Enumeration e = PropertyStoreFactory.enumerateStores(); e.hasMoreElements();) {
            names.addElement(e.nextElement());
        }
        return names;
    }

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        pm = SystemManager.getPropertyManager();
    }

    /** Added, found by its name in any case, and a listener on its branch hears it added, changed and removed. */
    @Test
    public void addGetAndListen() {
        Recorder rec = new Recorder();
        pm.addListener(rec, "device.test.p21.listen*");
        try {
            IntegerProperty p = new IntegerProperty(1);
            pm.addProperty(p, "device.test.p21.listen.Count");
            assertSame(p, pm.getProperty("DEVICE.TEST.P21.LISTEN.COUNT"));
            p.setValue(2);
            assertEquals(2, ((IntegerProperty) pm.getProperty("device.test.p21.listen.count")).getValue());
            pm.removeProperty("device.test.p21.listen.count");
            assertFalse(pm.propertyExists("device.test.p21.listen.count"));
            String n = "device.test.p21.listen.count";
            assertEquals("[added " + n + ", changed " + n + ", removed " + n + "]", rec.events.toString());
        } finally {
            pm.removeListener(rec, "device.test.p21.listen*");
        }
    }

    /** Reset clears a forward property's targets in the store too, and leaves it unchanged. */
    @Test
    public void forwardResetStoresClearedTargets() {
        String name = "device.test.p21.forward";
        cip.callagent.ForwardProperty p = new cip.callagent.ForwardProperty(1);
        pm.addProperty(p, name, true);
        try {
            p.setTarget("1234");
            p.reset();
            assertFalse(p.hasChanged());
            assertEquals("", ((cip.callagent.ForwardProperty) PropertyStoreFactory.createStore().readProperty(name, null)).getTarget());
        } finally {
            pm.removeProperty(name);
        }
    }

    /** The commit timer stores a changed value; after a further change the revert timer puts the stored value back. */
    @Test
    public void commitAndRevertTimers() throws Exception {
        final String name = "device.test.p21.timed";
        final IntegerProperty p = new IntegerProperty(1);
        pm.addProperty(p, name, true);
        Recorder rec = new Recorder();
        p.addListener(rec);
        try {
            p.setValue(5);
            assertEquals(1, stored(name));
            pm.commit(name, 20);
            waitUntil(() -> stored(name) == 5);
            pm.cancelCommit(name);
            waitUntil(() -> p.commitTimer == null);

            p.setValue(9);
            rec.events.clear();
            pm.revert(name, 20);
            waitUntil(() -> p.getValue() == 5);
            pm.cancelRevert(name);
            waitUntil(() -> p.revertTimer == null);
            assertFalse(p.hasChanged());
            assertTrue(rec.events.contains("changed " + name));
            assertEquals(5, stored(name));
        } finally {
            pm.removeProperty(name);
        }
    }

    /**
     * An XML value (the phone services) set while another thread parses the value before it
     * is the value read afterwards: that parse does not put the old value back.
     */
    @Test
    public void xmlValueSetWhileTheOneBeforeIsParsedIsKept() throws Exception {
        final XmlProperty p = new XmlProperty(services("1"));
        final AtomicInteger reads = new AtomicInteger();
        final AtomicBoolean stop = new AtomicBoolean();
        Thread reader = new Thread() {
            public void run() {
                while (!stop.get()) {
                    p.getParsedItem();
                    reads.incrementAndGet();
                }
            }
        };
        reader.start();
        try {
            for (int i = 0; i < 300; i++) {
                p.setValue(services("2"));
                p.setValue(services(String.valueOf(i % 2)));
                final int n = reads.get();
                waitUntil(() -> reads.get() > n + 1);
                assertEquals(String.valueOf(i % 2), ((XmlServicesObject) p.getParsedItem()).getProvisioningType());
            }
        } finally {
            stop.set(true);
            reader.join();
        }
    }

    static XmlDocument services(String provisioning) throws Exception {
        return XmlParserFactory.createParser(new XmlObjectBinding("phoneServices", XmlServicesObject.class))
            .parse("<phoneServices><provisioning>" + provisioning + "</provisioning></phoneServices>", true);
    }

    /** Unknown, malformed or taken names and a value or property of the wrong type are refused with their exceptions. */
    @Test
    public void wrongNameOrType() {
        try { pm.getProperty("device.test.p21.missing"); fail(); } catch (NoSuchPropertyException e) { }
        try { pm.getProperty(""); fail(); } catch (InvalidPropertyNameException e) { }
        try { pm.addProperty(new IntegerProperty(), "test.p21.noprefix"); fail(); } catch (InvalidPropertyNameException e) { }
        pm.addProperty(new IntegerProperty(3), "device.test.p21.twice");
        try {
            try { pm.addProperty(new StringProperty("x"), "device.test.p21.TWICE"); fail(); } catch (InvalidPropertyNameException e) { }
            try { pm.getProperty("device.test.p21.twice").fromString("abc"); fail(); } catch (PropertyFormatException e) { }
            assertEquals(3, ((IntegerProperty) pm.getProperty("device.test.p21.twice")).getValue());
        } finally {
            pm.removeProperty("device.test.p21.twice");
        }
        // native properties cannot be removed
        try { pm.removeProperty("device.settings.modelnumber"); fail(); } catch (InvalidPropertyTypeException e) { }
        assertTrue(pm.propertyExists("device.settings.modelnumber"));
    }

    /**
     * A provisional value leaves the value alone until committed; once committed it is in the
     * store that the next start reads (a fresh store and enumeration, as PropertyManager.buildTree
     * uses them), and removing the property removes it from there.
     */
    @Test
    public void committedProvisionalValueSurvivesRestart() {
        String name = "device.test.p21.kept";
        IntegerProperty p = new IntegerProperty(1);
        pm.addProperty(p, name, true);
        try {
            Provisional prov = p.getProvisionalIF();
            assertTrue(prov.setProvisionalValue(new Integer(7)));
            assertEquals(1, p.getValue());
            prov.revertProvisionalValue();
            assertFalse(prov.hasProvisionalValue());
            prov.setProvisionalValue(new Integer(8));
            prov.commitProvisionalValue();
            assertEquals(8, p.getValue());

            assertTrue(storedNames().contains(name));
            Property read = PropertyStoreFactory.createStore().readProperty(name, null);
            assertEquals(name, read.getName());
            assertEquals(8, ((IntegerProperty) read).getValue());
        } finally {
            pm.removeProperty(name);
        }
        assertFalse(storedNames().contains(name));
    }
}
