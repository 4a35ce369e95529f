/*
 * Holds one locale record of four integers and a comma-separated string, and moves it to and from
 * a binary stream. The DataInput constructor and write use the same fixed order (int, int, UTF
 * string, int, int), so a change to one must be mirrored in the other or stored data will be
 * misread.
 */
package cip.localization;

import cip.pool.StringUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class LocaleEntry {
    int firstValue;
    int secondValue;
    int thirdValue;
    int fourthValue;
    String values;

    public LocaleEntry(int id1, int id2, String values, int num1, int num2) {
        firstValue = id1;
        secondValue = id2;
        this.values = values;
	thirdValue = num1;
	fourthValue = num2;
    }

    public LocaleEntry(DataInput binary) throws IOException {
        firstValue = binary.readInt();
        secondValue = binary.readInt();
        values = binary.readUTF();
        thirdValue = binary.readInt();
	fourthValue = binary.readInt();
    }

    public void write(DataOutput binary) throws IOException {
        binary.writeInt(firstValue);
        binary.writeInt(secondValue);
        // writeUTF throws UTFDataFormatException when the string's modified UTF-8 form exceeds
        // 65535 bytes.
        binary.writeUTF(values);
        binary.writeInt(thirdValue);
	binary.writeInt(fourthValue);
    }

    public String[] getValues() {
	return StringUtils.split(values, ',');
    }

    public int getSecondValue() {
	return secondValue;
    }

    public int getThirdValue() {
	return thirdValue;
    }

    public int getFourthValue() {
	return fourthValue;
    }

    public int getFirstValue() {
	return firstValue;
    }
}
