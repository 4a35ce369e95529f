package cip.midp.push;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An entry of the push registry: an inbound connection or an alarm registered for a MIDlet.
 * It is stored with its suite, and active (listening or scheduled) while the MIDlet is not
 * running.
 */
public abstract class RegistryEntry {

    /** Reads the fields written by write. */
    abstract void read(DataInputStream dis) throws IOException;

    /** Writes the fields of the entry. */
    abstract void write(DataOutputStream dos) throws IOException;

    /** @return the class name of the MIDlet the entry launches */
    abstract String getName();

    /**
     * Activates the entry: starts listening or schedules the alarm.
     *
     * @param owner the registry, which the entry calls when it fires
     * @return true if the entry is active
     */
    abstract boolean matches(Object owner) throws IOException;

    /** Deactivates the entry. */
    abstract void cancel();

    /** Removes the entry from the registry (an alarm that fired). */
    void remove() {
        PushRegistryManager.getInstance().remove(this);
    }
}
