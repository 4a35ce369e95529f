/*
 * Holds the data of one named tone and fills it from a binary stream, a ToneElement or direct
 * assignment. Constructing a tone registers it in TonesProperty.toneTypesByName under its name.
 * readFrom and writeTo use the same field order, each array written as an int count followed by
 * its elements, so changing one requires changing the other.
 */
package cip.localization;

import cip.pool.SequentialId;
import cip.xml.ToneElement;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Class used to store tone information.
 */
public final class Tone extends SequentialId {
    // A tone not yet loaded from a tones file holds no values (it may be stored before its file is read).
    short[] frequencies = new short[0];
    short[] durations = new short[0];
    String[] names = new String[0];
    short[] amplitudes = new short[0];
    int length;
    short flags;
    private String toneName;
    short[] offsets = new short[0];

    Tone(String name) {
	toneName = name;
        // Registration happens in the constructor, so every Tone is findable by name as soon as it
        // is created.
        TonesProperty.toneTypesByName.put(name, this);
    }

    @Override
    public String toString() {
	return toneName;
    }

    void readFrom(DataInput input) throws IOException {
        frequencies = readShortArray(input);
        durations = readShortArray(input);
        names = readStringArray(input);
        amplitudes = readShortArray(input);
        // Offsets are read fifth, after amplitudes, then length and flags; this order must match
        // writeTo.
        offsets = readShortArray(input);
	length = input.readInt();
        flags = input.readShort();
    }

    void writeTo(DataOutput output) throws IOException {
	writeShortArray(output, frequencies);
	writeShortArray(output, durations);
	writeStringArray(output, names);
	writeShortArray(output, amplitudes);
	writeShortArray(output, offsets);
        output.writeInt(length);
	output.writeShort(flags);
    }

    void copyFrom(ToneElement template) {
	frequencies = template.getFrequencies();
	durations = template.getDurations();
	names = template.getNames();
	amplitudes = template.getAmplitudes();
	length = template.getLength();
	flags = template.getFlags();
        offsets = template.getOffsets();
    }

    /**
     * A count of zero yields an empty array; a negative count makes array creation throw
     * NegativeArraySizeException.
     */
    private short[] readShortArray(DataInput input) throws IOException {
        short[] array = new short[input.readInt()];

        for (int i = 0; i < array.length; i++) {
            array[i] = input.readShort();
        }

        return array;
    }

    private String[] readStringArray(DataInput input) throws IOException {
        String[] array = new String[input.readInt()];

        for (int i = 0; i < array.length; i++) {
            // readUTF reads a two-byte length followed by modified UTF-8, matching the writeUTF
            // calls below.
            array[i] = input.readUTF();
        }

        return array;
    }

    private void writeShortArray(DataOutput output, short[] array) throws IOException {
        output.writeInt(array.length);

        for (int i = 0; i < array.length; i++) {
            output.writeShort(array[i]);
        }
    }

    private void writeStringArray(DataOutput output, String[] array) throws IOException {
        output.writeInt(array.length);

        for (int i = 0; i < array.length; i++) {
            output.writeUTF(array[i]);
        }
    }

    /**
     * Stores the given arrays by reference, so later changes by the caller show in this tone.
     */
    final void setAll(short[] frequencies, short[]
		      durations, String[] names,
		      short[] amplitudes, int length,
		      short flags, short[] offsets) {
	this.frequencies = frequencies;
	this.durations = durations;
	this.names = names;
	this.amplitudes = amplitudes;
	this.length = length;
	this.flags = flags;
        this.offsets = offsets;
    }

    /**
     * Static entry points that delegate to readFrom and writeTo for the given tone.
     */
    static void access$9900(Tone tone, DataInput input) throws IOException {
        tone.readFrom(input);
    }

    static void access$10000(Tone tone, DataOutput output) throws IOException {
        tone.writeTo(output);
    }
}
