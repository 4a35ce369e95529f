/*
 * Stores a forward type and three forward targets, persisted as an int followed by three UTF
 * strings, under the key keyFor(type). Each setter stores and commits only when the new value
 * differs, while reset clears all targets and always commits. getOrCreate returns the registered
 * property for a type, or creates and registers a new one.
 */
package cip.callagent;

import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.system.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Forwards have types assigned to them and their state is persisted
 * in the property key found via keyFor(type).
 */
public final class ForwardProperty extends Property
{
    private int forwardType;
    /**
     * Targets start as empty strings rather than null, so the equals checks in the setters and
     * writeUTF work before any target is set.
     */
    private String target = "";
    private String busyTarget = "";
    private String noAnswerTarget = "";


    public ForwardProperty(int forwardType)
    {
        this.forwardType = forwardType;
    }

    /* required for persistance */
    public ForwardProperty()
    {
        // Type 1 applies until readAttributes replaces it with the stored type.
        forwardType = 1;
    }

    @Override
    public void readAttributes(DataInput input) throws IOException
    {
        forwardType = input.readInt();
        target = input.readUTF();
        busyTarget = input.readUTF();
        noAnswerTarget = input.readUTF();
    }

    @Override
    public void writeAttributes(DataOutput output) throws IOException
    {
        output.writeInt(forwardType);
        output.writeUTF(target);
        output.writeUTF(busyTarget);
        output.writeUTF(noAnswerTarget);
    }

    @Override
    public int getClassVersion()
    {
        return 2;
    }

    public String getTarget()
    {
        return target;
    }

    public void setTarget(String target)
    {
        // Comparing first avoids a change notification and a commit when the same target is set
        // again.
        if (!this.target.equals(target))
        {
            this.target = target;
            setPropertyChanged();
            commit();
        }
    }

    public void setBusyTarget(String busyTarget)
    {
        if (!this.busyTarget.equals(busyTarget))
        {
            this.busyTarget = busyTarget;
            setPropertyChanged();
            commit();
        }
    }

    public void setNoAnswerTarget(String noAnswerTarget)
    {
        if (!this.noAnswerTarget.equals(noAnswerTarget))
        {
            this.noAnswerTarget = noAnswerTarget;
            setPropertyChanged();
            commit();
        }
    }

    /**
     * Apply the targets again: the property is marked changed and committed, so its listeners
     * (the call control) send the forwarding anew.
     */
    public void reapply()
    {
        setPropertyChanged();
        commit();
    }

    public void reset()
    {
        target = "";
        busyTarget = "";
        noAnswerTarget = "";
        // Unlike the setters, reset marks the property changed and commits even when every target
        // was already empty.
        setPropertyChanged();
        commit();
    }

    public static String keyFor(int forwardType)
    {
        return "device.callagent.forward." + forwardType;
    }

    static ForwardProperty getOrCreate(int forwardType)
    {
        ForwardProperty ret = null;

        try
        {
            ret = (ForwardProperty) SystemManager.getPropertyManager().getProperty(keyFor(forwardType));
        }
        catch (NoSuchPropertyException nPx)
        {
            try
            {
                new CallStateItem("", null, forwardType);
                ret = new ForwardProperty(forwardType);
                // The property is registered under keyFor(forwardType), such as
                // "device.callagent.forward.2" for type 2, so a later call finds it instead of
                // creating another.
                SystemManager.getPropertyManager().addProperty(ret, keyFor(forwardType), true);
            }
            catch (PropertyException pEx)
            {
            }
        }
        catch (PropertyException Px)
        {
        }
        // If the lookup fails with a PropertyException other than NoSuchPropertyException, null is
        // returned.
        return ret;
    }
}
