package cip.setg;

import cip.app.Application;
import cip.cfg.KeyMap;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The rings in use (device.settings.rings.info): entry 0 is the phone's general ring, the other
 * entries are the distinctive rings that lines refer to through LineRingProperty. An entry without
 * a ring name is free. Each entry is a RingSetting, which fetches its file over TFTP when applied.
 * Version 2 also stores the custom ring of each entry.
 */
public class RingListProperty extends Property
{
    private RingSetting[] rings;
    /** 1 while a ring was chosen on a settings screen and not saved, 2 after a ring tone push, else 0. */
    private int customRingState = 0;
    private Application application;

    public RingListProperty()
    {
        this(new String[0]);
    }

    /** A list whose first entries have the given ring names; the others are free. */
    public RingListProperty(String[] ringNames)
    {
        super(new RingSetting[Math.max(ringNames.length, KeyMap.getTotalSlots() + 1)]);
        rings = (RingSetting[]) getPersistentValue();
        for (int i = 0; i < rings.length; i++)
        {
            rings[i] = new RingSetting(this, i < ringNames.length ? ringNames[i] : "");
        }
    }

    public int getClassVersion()
    {
        return 2;
    }

    /** A list stored in version 1 is read as well (without custom rings). */
    public boolean removeOnVersionMismatch()
    {
        return false;
    }

    /** Applies the rings for the application (which shows failed downloads). */
    public void register(Application app)
    {
        application = app;
        for (int i = 0; i < rings.length; i++)
        {
            rings[i].setApplication(app);
        }
        reload();
    }

    public void unregister()
    {
        for (int i = 0; i < rings.length; i++)
        {
            rings[i].closeStream();
        }
        application = null;
    }

    /** Fetches the ring files again. */
    public void reload()
    {
        for (int i = 0; i < rings.length; i++)
        {
            if (rings[i].getRingName() != null && !rings[i].getRingName().equals(""))
            {
                rings[i].applyRing();
            }
        }
    }

    public RingSetting[] getRings()
    {
        return rings;
    }

    /** The entry with the given number; a number outside the list gives entry 0. */
    public RingSetting getRing(int index)
    {
        return rings[index >= 0 && index < rings.length ? index : 0];
    }

    /** Number of the entry with the given ring name, or -1. */
    public int indexOf(String ringName)
    {
        for (int i = 0; i < rings.length; i++)
        {
            if (ringName != null && ringName.equals(rings[i].getRingName()))
            {
                return i;
            }
        }
        return -1;
    }

    /** Number of the first free entry after entry 0, or -1. */
    public int findFreeSlot()
    {
        for (int i = 1; i < rings.length; i++)
        {
            if (rings[i].getRingName() == null || rings[i].getRingName().equals(""))
            {
                return i;
            }
        }
        return -1;
    }

    /** Puts the ring (file and display name) into the entry; it is stored on commit. */
    public void setRing(String fileName, String ringName, int index)
    {
        getRing(index).setRing(fileName, ringName);
        setPropertyChanged();
    }

    /** Frees the entry. */
    public void removeRing(int index)
    {
        if (index > 0 && index < rings.length)
        {
            rings[index].deleteCustomRing();
            rings[index].setRing("", "");
            setPropertyChanged();
        }
    }

    /** Makes a pushed ring file the custom ring of the entry and stores it. */
    public void setRingTone(String ringPath, String ringName, int index)
    {
        getRing(index).setCustomRing(ringPath, ringName);
        customRingState = 2;
        setPropertyChanged();
        commit();
    }

    public int getCustomRingState()
    {
        return customRingState;
    }

    public void setCustomRingState(int state)
    {
        customRingState = state;
    }

    public void readAttributes(DataInput in) throws IOException
    {
        int count = in.readInt();
        if (count != rings.length)
        {
            RingSetting[] read = new RingSetting[count];
            for (int i = 0; i < count; i++)
            {
                read[i] = i < rings.length ? rings[i] : new RingSetting(this, "");
                read[i].setApplication(application);
            }
            rings = read;
        }
        for (int i = 0; i < count; i++)
        {
            rings[i].read(in);
        }
    }

    public void writeAttributes(DataOutput out) throws IOException
    {
        out.writeInt(rings.length);
        for (int i = 0; i < rings.length; i++)
        {
            rings[i].write(out);
        }
    }

    public String toString()
    {
        return getRing(0).getRingName();
    }
}
