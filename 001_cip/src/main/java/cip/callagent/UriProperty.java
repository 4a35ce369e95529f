package cip.callagent;

import cip.props.Property;
import cip.props.PropertyException;
import cip.system.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A service URL key the call control configured (device.callagent.uri.<index>).
 * It lives while the key does and is not saved.
 */
public final class UriProperty extends Property
{
    private final int index;
    private final FeatureButton item;

    UriProperty(int index, FeatureButton item)
    {
        this.index = index;
        this.item = item;
    }

    static String keyFor(int index)
    {
        return "device.callagent.uri." + index;
    }

    /** Register the key under its name, replacing the key that was there. */
    static void publish(int index, FeatureButton item)
    {
        try
        {
            if (SystemManager.getPropertyManager().propertyExists(keyFor(index)))
                SystemManager.getPropertyManager().removeProperty(keyFor(index));
            SystemManager.getPropertyManager().addProperty(new UriProperty(index, item), keyFor(index), false);
        }
        catch (PropertyException e)
        {
            CallAgentService.log(cip.logger.LogLevel.WARN, "key " + index + ": " + e);
        }
    }

    public int getIndex()
    {
        return index;
    }

    public FeatureButton getItem()
    {
        return item;
    }

    @Override
    public int getClassVersion()
    {
        return 1;
    }

    /** The key's index and label; the call control configures the key again at start. */
    @Override
    public void writeAttributes(DataOutput output) throws IOException
    {
        output.writeInt(index);
        output.writeUTF(item.getLabel());
    }

    @Override
    public void readAttributes(DataInput input) throws IOException
    {
        input.readInt();
        input.readUTF();
    }
}
