/*
 * Holds one SRST speed dial's index, number and label as a property under
 * "device.srst.speeddials.<idx>". It writes those three fields as an int and two UTF strings and
 * reads them back in the same order. Reading goes through update, so a loaded instance is marked
 * changed.
 */
package cip.sccp;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class SrstSpeedDialProperty extends Property {
    private int index = 0;
    private String number = "";
    private String label = "";

    public SrstSpeedDialProperty() {
    }

    public SrstSpeedDialProperty(int idx, String number, String label) {
        this.index = idx;
        this.number = number;
        this.label = label;
    }

    /**
     * Marks the property changed; the caller commits it.
     */
    public void update(int idx, String number, String label) {
        this.index = idx;
        this.number = number;
        this.label = label;
        setPropertyChanged();
    }

    /**
     * Index 2 gives "device.srst.speeddials.2".
     */
    public static String keyFor(int idx) {
        return "device.srst.speeddials" + "." + Integer.toString(idx);
    }

    public int getIndex() {
        return index;
    }

    public String getNumber() {
        return number;
    }

    public String getLabel() {
        return label;
    }


    /**
     * Must read in the order writeAttributes writes: int, number, label.
     */
    @Override
    public final void readAttributes(DataInput input)
        throws IOException {
        int id = input.readInt();
        String number = input.readUTF();
        String lbl = input.readUTF();

        update(id, number, lbl);
    }

    @Override
    public final void writeAttributes(DataOutput output)
        throws IOException {
        output.writeInt(index);
        output.writeUTF(number);
        output.writeUTF(label);
    }

    @Override
    public int getClassVersion() {
        return 1;
    }

    @Override
    public final String toString() {
        return " ";
    }
}
