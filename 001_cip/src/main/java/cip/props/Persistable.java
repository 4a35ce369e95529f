package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A value that a property store keeps: its attributes are written to and read from the store,
 * and changes are committed to or reverted from it, at once or after a delay.
 */
public interface Persistable {

    /** @return the version of the class; a stored property of another version is dropped. */
    public int getClassVersion();

    public void readAttributes(DataInput in) throws IOException;

    public void writeAttributes(DataOutput out) throws IOException;

    public boolean removeOnVersionMismatch();

    public Object getPersistentValue();

    public boolean setPersistentValue(Object value);

    public void setPropertyChanged();

    public void commit();

    public void commit(long delay);

    public void commit(long delay, int interval);

    public void cancelCommit();

    public void revert();

    public void revert(long delay);

    public void revert(long delay, int interval);

    public void cancelRevert();
}
