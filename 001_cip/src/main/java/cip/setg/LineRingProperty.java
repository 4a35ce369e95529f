package cip.setg;

import cip.cfg.KeyMap;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The ring of each line: for every line index (0 is the phone's general ring) the number of its
 * entry in the ring list property (device.settings.rings.info). A new line rings with entry 0.
 */
public class LineRingProperty extends Property
{
    private int[] lineRings;

    public LineRingProperty()
    {
        this(new int[KeyMap.getTotalSlots() + 1]);
    }

    private LineRingProperty(int[] lineRings)
    {
        super(lineRings);
        this.lineRings = lineRings;
    }

    public int getClassVersion()
    {
        return 1;
    }

    /** Ring list entry of the line; a line without entry rings with entry 0. */
    public int getLineRing(int line)
    {
        return line >= 0 && line < lineRings.length ? lineRings[line] : 0;
    }

    public void setLineRing(int line, int ring)
    {
        update();
        if (line >= 0 && line < lineRings.length && lineRings[line] != ring)
        {
            lineRings[line] = ring;
            setPropertyChanged();
        }
    }

    /** The line rings with entry 0 again. */
    public void resetLine(int line)
    {
        setLineRing(line, 0);
    }

    /** Number of lines that ring with the given entry. */
    public int getUsageCount(int ring)
    {
        int count = 0;
        for (int i = 0; i < lineRings.length; i++)
        {
            if (lineRings[i] == ring)
            {
                count++;
            }
        }
        return count;
    }

    /** Makes room for every line slot of the key map. */
    public void update()
    {
        int slots = KeyMap.getTotalSlots() + 1;
        if (lineRings.length < slots)
        {
            int[] grown = new int[slots];
            System.arraycopy(lineRings, 0, grown, 0, lineRings.length);
            lineRings = grown;
        }
    }

    public void readAttributes(DataInput in) throws IOException
    {
        int[] read = new int[in.readInt()];
        for (int i = 0; i < read.length; i++)
        {
            read[i] = in.readInt();
        }
        lineRings = read;
        update();
    }

    public void writeAttributes(DataOutput out) throws IOException
    {
        out.writeInt(lineRings.length);
        for (int i = 0; i < lineRings.length; i++)
        {
            out.writeInt(lineRings[i]);
        }
    }

    public String toString()
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lineRings.length; i++)
        {
            text.append(i == 0 ? "" : ",").append(lineRings[i]);
        }
        return text.toString();
    }
}
