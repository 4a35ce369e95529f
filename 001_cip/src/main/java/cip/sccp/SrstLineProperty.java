/*
 * Holds one SRST line's index, number, auth name, password and priority as a property under the
 * key "device.srst.lines.<idx>". Serialization covers the index and the three strings but not
 * priority. Reading goes through updateBasic, so a loaded instance keeps its current priority (-1
 * when newly built) and is marked changed.
 */
package cip.sccp;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class SrstLineProperty extends Property {
    private int lineIndex = 0;
    private String lineNumber = "";
    private String authName = "";
    private String password = "";
    /**
     * Stays -1 unless the priority constructor or update sets it.
     */
    private int priority = -1;

    public SrstLineProperty() {
    }

    public SrstLineProperty(int idx, String number, String auth, String passwd) {
        this.lineIndex = idx;
        this.lineNumber = number;
        this.authName = auth;
        this.password = passwd;
    }

    public SrstLineProperty(int idx, String number, String auth, String passwd,
        int priority) {
        this.lineIndex = idx;
        this.lineNumber = number;
        this.authName = auth;
        this.password = passwd;
        this.priority = priority;
    }

    /**
     * Marks the property changed, but the caller must still commit it, as SrstProperty does.
     */
    public void update(int idx, String number, String auth, String passwd,
        int priority) {
        this.lineIndex = idx;
        this.lineNumber = number;
        this.authName = auth;
        this.password = passwd;
        this.priority = priority;
        setPropertyChanged();
    }

    /**
     * Leaves priority untouched.
     */
    public void updateBasic(int idx, String number, String auth,
        String passwd) {
        this.lineIndex = idx;
        this.lineNumber = number;
        this.authName = auth;
        this.password = passwd;
        setPropertyChanged();
    }

    /**
     * Index 3 gives "device.srst.lines.3".
     */
    public static String keyFor(int idx) {
        return "device.srst.lines" + "." + Integer.toString(idx);
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public String getAuthName() {
        return authName;
    }

    public String getPassword() {
        return password;
    }

    public int getPriority() {
        return priority;
    }


    /**
     * Reads int, then three UTF strings, in the same order writeAttributes writes them.
     */
    @Override
    public final void readAttributes(DataInput input)
        throws IOException {
        int id = input.readInt();
        String number = input.readUTF();
        String an = input.readUTF();
        String pw = input.readUTF();

        updateBasic(id, number, an, pw);
    }

    @Override
    public final void writeAttributes(DataOutput output)
        throws IOException {
        output.writeInt(lineIndex);
        output.writeUTF(lineNumber);
        output.writeUTF(authName);
        output.writeUTF(password);
    }

    @Override
    public int getClassVersion() {
        return 1;
    }

    /**
     * Returns a fixed single space whatever the field values.
     */
    @Override
    public final String toString() {
        return " ";
    }
}
