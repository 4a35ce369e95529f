/*
 * Manages SRST data in two ways. Per-index line and speed-dial properties live as separate entries
 * in the system property manager: the setters update and commit an existing entry, or add a new
 * one when the lookup throws PropertyException. The getters return an unregistered blank object
 * when the entry is absent. The instance's own serialized state is a list of SrstEntry records,
 * each with a ButtonSpec array, along with the highest entry number seen.
 */
package cip.sccp;

import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyFormatException;
import cip.system.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public final class SrstProperty extends Property {
    /**
     * Counts addEntry calls or the count read from input; writeAttributes uses entries.size()
     * instead.
     */
    private int entryCount = 0;
    /**
     * Highest entry number seen, and 0 when there are no entries or all numbers are 0 or below.
     */
    private int maxIndex = 0;
    private ArrayList entries = new ArrayList(2);

    public void setSpeedDial(int idx, String number, String label) {
        String key = SrstSpeedDialProperty.keyFor(idx);
        try {
            // An existing entry of another class makes the cast throw ClassCastException, which
            // the catch does not handle.
            SrstSpeedDialProperty p = (SrstSpeedDialProperty) SystemManager.getPropertyManager().getProperty(key);
            p.update(idx, number, label);
            p.commit();
        } catch (PropertyException ee) {
            SrstSpeedDialProperty p = new SrstSpeedDialProperty(idx, number, label);
            try {
                SystemManager.getPropertyManager().addProperty(p, key, true);
            } catch (PropertyException e) {
                // A failure to add is ignored, so the speed dial is left unset.
                return; // can't do anything about it
            }
        }
    }

    public void setLineWithPriority(int idx, String number, String auth, String passwd, int priority) {
        String key = SrstLineProperty.keyFor(idx);
        try {
            SrstLineProperty p = (SrstLineProperty) SystemManager.getPropertyManager().getProperty(key);
            p.update(idx, number, auth, passwd, priority);
            p.commit();
        } catch (PropertyException ee) {
            SrstLineProperty p = new SrstLineProperty(idx, number, auth, passwd, priority);
            try {
                SystemManager.getPropertyManager().addProperty(p, key, true);
            } catch (PropertyException e) {
            }
        }
    }

    /**
     * An existing line keeps its priority; a newly created one gets -1.
     */
    public void setLine(int idx, String number, String auth, String passwd) {
        String key = SrstLineProperty.keyFor(idx);
        try {
            SrstLineProperty p = (SrstLineProperty) SystemManager.getPropertyManager().getProperty(key);
            p.updateBasic(idx, number, auth, passwd);
            p.commit();
        } catch (PropertyException ee) {
            SrstLineProperty p = new SrstLineProperty(idx, number, auth, passwd);
            try {
                SystemManager.getPropertyManager().addProperty(p, key, true);
            } catch (PropertyException e) {
            }
        }
    }

    /**
     * A missing line yields a fresh object with empty strings that is never added to the manager,
     * so changing it stores nothing.
     */
    public SrstLineProperty getLine(int idx) {
        SrstLineProperty p = null;
        try {
            p = (SrstLineProperty) SystemManager.getPropertyManager().getProperty(
                SrstLineProperty.keyFor(idx));
        } catch (PropertyException ee) {
            p = new SrstLineProperty();
            p.updateBasic(idx, "", "", "");
        }
        return p;
    }

    public SrstSpeedDialProperty getSpeedDial(int idx) {
        SrstSpeedDialProperty p = null;
        try {
            p = (SrstSpeedDialProperty) SystemManager.getPropertyManager().getProperty(
                SrstSpeedDialProperty.keyFor(idx));
        } catch (PropertyException ee) {
            p = new SrstSpeedDialProperty();
            p.update(idx, "", "");
        }
        return p;
    }

    public void addEntry(int type, int version, int number, ButtonSpec[]
        buttonSpecs) {
        // Adding numbers 3 and then 1 leaves maxIndex at 3.
        if (number > maxIndex) {
            maxIndex = number;
        }

        entries.add(new SrstEntry(type, version,
            number, buttonSpecs));

        ++entryCount;
        setPropertyChanged();
    }

    /**
     * Replaces the list instead of clearing it, so a list returned earlier by getEntries keeps its
     * old contents.
     */
    public void clear() {
        entryCount = 0;
        maxIndex = 0;
        entries = new ArrayList(2);
        setPropertyChanged();
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    /**
     * Returns the live list, so callers' changes alter this property directly.
     */
    public ArrayList getEntries() {
        return entries;
    }

    /**
     * Each entry is four ints (type, version, number, button count) followed by an int and a byte
     * per button; an entry with number 4 and 2 buttons reads 4 + 2×2 values and sets maxIndex to
     * 4.
     */
    @Override
    public void readAttributes(DataInput input)
        throws IOException {
        entryCount = input.readInt();
        maxIndex = 0;
        // A negative count read from input makes ArrayList throw IllegalArgumentException, and a
        // negative button count makes the array allocation throw NegativeArraySizeException.
        entries = new ArrayList(entryCount);
        for (int i = 0; i < entryCount; ++i) {
            int type = input.readInt();
            int ver = input.readInt();
            int num = input.readInt();
            int numButtons = input.readInt();
            if (num > maxIndex) {
                maxIndex = num;
            }

            ButtonSpec[] buttons = new ButtonSpec[numButtons];
            for (int j = 0; j < buttons.length; ++j) {
                int bIdx = input.readInt();
                byte featureId = input.readByte();
                buttons[j] = new ButtonSpec(bIdx, featureId);
            }

            SrstEntry entry = new SrstEntry(type, ver,
                num, buttons);
            entries.add(entry);
        }
    }

    @Override
    public void writeAttributes(DataOutput output)
        throws IOException {
        // Writes the list size rather than entryCount, so the count always matches the entries
        // that follow.
        output.writeInt(entries.size());
        for (int i = 0; i < entries.size(); ++i) {
            SrstEntry entry = (SrstEntry) entries.get(i);
            ButtonSpec[] buttons = entry.buttons;
            output.writeInt(entry.type);
            output.writeInt(entry.version);
            output.writeInt(entry.number);
            output.writeInt(buttons.length);
            for (int j = 0; j < buttons.length; ++j) {
                output.writeInt(buttons[j].instance);
                output.writeByte(buttons[j].type);
            }
        }
    }

    @Override
    public int getClassVersion() {
        return 2;
    }

    /**
     * Always throws, so this property cannot be set from text.
     */
    @Override
    public void fromString(String s) {
        throw new PropertyFormatException(
            "fromString not supported");
    }
}
