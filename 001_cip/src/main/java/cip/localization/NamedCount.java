/*
 * Name and count pair that round-trips through a binary stream as a UTF string followed by an int;
 * the stream constructor must read in the order write emits.
 */
package cip.localization;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NamedCount {
    public String name;
    public int count;
    
    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
    
    public NamedCount(DataInput binary) throws IOException {
        name = binary.readUTF();
        count = binary.readInt();
    }
    
    public void write(DataOutput binary) throws IOException {
        binary.writeUTF(name);
        binary.writeInt(count);
    }
}
