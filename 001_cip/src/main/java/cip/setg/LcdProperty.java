/*
 * A display adjustment (contrast, brightness) kept as a level. Subclasses check the range, set
 * level, call setPropertyChanged and pass the level on to the hardware; the stored attributes are
 * the level, to which subclasses may append their own.
 */
package cip.setg;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class LcdProperty extends Property {
	/** The current level. */
	protected int level;

	protected LcdProperty(int level) {
		super(new Integer(level));
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void readAttributes(DataInput input) throws IOException {
		level = input.readInt();
	}

	public void writeAttributes(DataOutput output) throws IOException {
		output.writeInt(level);
	}

	public String toString() {
		return String.valueOf(level);
	}
}
