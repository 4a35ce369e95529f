/*
 * Holds the values of one tone type. XmlTonesObject writes the package-private fields directly,
 * and each getter returns the field itself rather than a copy, so a caller's changes to an array
 * show in the entry.
 */
package cip.xml;

/**
 * The values of one tone type collected by {@link XmlTonesObject}.
 */
public final class XmlToneEntry implements ToneElement
{
    private final String type;
    short[] frequencies = new short[4];
    short[] durations = new short[4];
    /**
     * Eight empty names until setCadenceMethods replaces the array; the numeric arrays start as
     * zeros.
     */
    String[] names = {"", "", "", "", "", "", "", ""};
    short[] amplitudes = new short[8];
    short[] offsets = new short[4];
    int length;
    short flags;

    XmlToneEntry(String type)
    {
        this.type = type;
    }

    /** @return the name of the tone type. */
    public String getType()
    {
        return type;
    }

    public short[] getFrequencies()
    {
        return frequencies;
    }

    public short[] getDurations()
    {
        return durations;
    }

    public String[] getNames()
    {
        return names;
    }

    public short[] getAmplitudes()
    {
        return amplitudes;
    }

    public int getLength()
    {
        return length;
    }

    public short getFlags()
    {
        return flags;
    }

    public short[] getOffsets()
    {
        return offsets;
    }
}
