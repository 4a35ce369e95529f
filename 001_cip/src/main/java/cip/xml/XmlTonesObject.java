/*
 * Gathers tone values keyed by type name. Each setter fetches or creates the type's XmlToneEntry
 * through entry and replaces one field of it, so a type's values can arrive in any order and over
 * several calls, with a repeated call overwriting the earlier value. get then lists the entries in
 * the order their types were first named.
 */
package cip.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects the values of tone types, by type name, as a tones file is read.
 */
public final class XmlTonesObject
{
    private final Hashtable entries = new Hashtable();
    /**
     * Hashtable enumeration follows no insertion order, so this Vector records the first-seen
     * order that get returns.
     */
    private final Vector order = new Vector();

    /**
     * Adds a new entry to both collections only on first use, so a type set many times appears
     * once; a null type makes Hashtable throw NullPointerException.
     */
    private XmlToneEntry entry(String type)
    {
        XmlToneEntry e = (XmlToneEntry) entries.get(type);
        if (e == null)
        {
            e = new XmlToneEntry(type);
            entries.put(type, e);
            order.addElement(e);
        }
        return e;
    }

    public void setDescriptor(String type, short descriptor)
    {
        entry(type).flags = descriptor;
    }

    public void setCoefficients(String type, short c1, short c2, short c3, short c4)
    {
        entry(type).durations = new short[] {c1, c2, c3, c4};
    }

    public void setYN_2(String type, short i1, short i2, short i3, short i4)
    {
        entry(type).frequencies = new short[] {i1, i2, i3, i4};
    }

    public void setCadenceMethods(String type, String m1, String m2, String m3, String m4, String m5, String m6,
            String m7, String m8)
    {
        entry(type).names = new String[] {m1, m2, m3, m4, m5, m6, m7, m8};
    }

    public void setCadenceTimes(String type, short t1, short t2, short t3, short t4, short t5, short t6, short t7,
            short t8)
    {
        entry(type).amplitudes = new short[] {t1, t2, t3, t4, t5, t6, t7, t8};
    }

    public void setCadenceRepeatCounts(String type, short pc1, short pc2, short pc3, short pc4)
    {
        entry(type).offsets = new short[] {pc1, pc2, pc3, pc4};
    }

    public void setRepeatCount(String type, int count)
    {
        entry(type).length = count;
    }

    /** @return the XmlToneEntry of each tone type, in the order they were first set. */
    public Enumeration get()
    {
        return order.elements();
    }
}
