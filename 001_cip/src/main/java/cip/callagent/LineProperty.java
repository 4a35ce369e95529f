/*
 * Holds the persisted settings of one line: index, state, labels, number, flags, and the priority
 * kept as previousState, plus a live CallItem for the line. The constructor ties the line to the
 * forward property of the same index through a listener, and release removes that listener.
 * writeAttributes writes the line fields and then the line's MessageProperty attributes into the
 * same stream. readAttributes reads them back in that order and builds a new CallItem from the
 * stored values.
 */
package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The class is the property object that holds the settings of
 * a line and persists them together with the line's messages.
 * 
 */
public final class LineProperty extends Property
{
    /**
     * Package-visible; it is also the key for the line's forward and message properties, so those
     * lookups always follow the current index.
     */
    int index;
    private int state;
    private int previousState;
    private String label;
    private String displayName;
    private String number;
    private boolean enabled;
    private boolean locked;
    private boolean monitored;
    private boolean recording;
    /**
     * Set by the constructor or rebuilt by readAttributes; release sets it to null, after which
     * getEntry returns null and setLabel cannot reach the item.
     */
    private CallItem entry;

    /**
     * Listener registered on the forward property of this line.
     *
     * @see ForwardProperty
     */
    private final IPropertyListener forwardListener = new LinePropertyListener(this);

    /* constructor needed for persistence */
    public LineProperty()
    {
    }

    LineProperty(int state, int index, String label, String alias, String number, boolean enabled, boolean locked,
            boolean monitored, boolean recording, CallItem entry)
    {
        this.label = label;
        this.index = index;
        displayName = alias;
        this.number = number;
        this.state = state;
        this.enabled = enabled;
        this.locked = locked;
        this.monitored = monitored;
        this.recording = recording;
        this.state = state;
        this.entry = entry;
        // previousState starts as the entry's priority, and readAttributes passes it back as the
        // last CallItem argument.
        previousState = entry.getPriority();
        ForwardProperty.getOrCreate(this.index).addListener(forwardListener);
        // The returned item is discarded; the call only runs MessageProperty.forLine(index) before
        // the first commit.
        getMessages();
        // commit runs last, once every field is assigned and the listener is in place.
        commit();
    }

    /**
     * Overridden version of release in the property class.
     * @see Property
     */
    @Override
    protected void release()
    {
        super.release();
        entry = null;
        // The listener is removed from the forward property found again by the same index it was
        // added under.
        ForwardProperty.getOrCreate(index).removeListener(forwardListener);
    }

    /**
     * Method returns the key to the PropertyManager corresponding to the line
     * having the specified capability index.
     * 
     * @param index         The capability index of the line.
     */
    public static String keyFor(int index)
    {
        return "device.callagent.lines." + index;
    }

    /**
     * Returns the line index.
     * 
     * @return              The line index as an integer.
     * @see                 LineProperty
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * Gets Display name or Nickname of the line
     * 
     * @return              The display name of the line.
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Sets label member.
     * 
     * @param newLabel      The text of the new label.
     */
    void setLabel(String newLabel)
    {
        // Only a changed label is stored, notified and passed on to the CallItem; label must not
        // be null here, since equals is called on it.
        if (!label.equals(newLabel))
        {
            label = newLabel;
            notifyChanged();
            entry.setLabel(newLabel);
        }
    }


    /**
     * Returns the Call back Address (the phone number)
     * 
     * @return              The phone number of the line.
     */
    public String getNumber()
    {
        return number;
    }

    /**
     * Returns the call state item tied to line.
     * 
     * @return              The call state item tied to line.
     * @see MessageProperty
     * @see CallStateItem
     */
    public CallStateItem getMessages()
    {
        // The message property is looked up on every call rather than cached, so the result always
        // follows the current index.
        return MessageProperty.forLine(index).getCallStateItem();
    }

    /**
     * Returns CallItem object. 
     *
     * @return              The call item tied to the line.
     * @see LineProperty
     * @see CallItem
     */
    public CallItem getEntry()
    {
        return entry;
    }

    /**
     * Get State
     *
     * @return	state of the line
     * 
     * @see CallItem
     * @see LineProperty
     */
    public int getState()
    {
        return state;
    }

    /**
     * Checks line enabled or disabled
     *
     * @return	- enable or disabled status.
     */
    /** The state of the line's call, INACTIVE while the line has none. */
    public CallState getCallState()
    {
        return CallState.fromCode(state);
    }

    /** The line's call changed state: listeners of the line hear it. */
    void setCallState(CallState callState)
    {
        if (state != callState.getId())
        {
            state = callState.getId();
            setPropertyChanged();
        }
    }

    /** The line's item, which is active while the line's screen is in front. */
    public CallItem getActiveState()
    {
        return entry;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Checks line locked or unlocked.
     */
    public boolean isLocked()
    {
        return locked;
    }

    /**
     * Checks line monitored or unmonitored.
     */
    public boolean isMonitored()
    {
        return monitored;
    }

    /**
     * Checks weather Call is Recording or Not
     */
    public boolean isRecording()
    {
        return recording;
    }

    /**
     * Writes the properties attributes to the specified data output stream.
     * Overrides base function.
     * 
     * @param output                    Data output stream.
     * @exception java.io.IOException   For general I/O exceptions.
     */
    @Override
    public void writeAttributes(DataOutput output) throws IOException
    {
        output.writeUTF(label);
        output.writeUTF(displayName);
        output.writeUTF(number);
        output.writeInt(index);
        output.writeInt(state);
        output.writeInt(previousState);
        output.writeBoolean(enabled);
        output.writeBoolean(locked);
        output.writeBoolean(monitored);
        output.writeBoolean(recording);
        // The line's message attributes follow the line fields in the same record, so
        // readAttributes must read them at the same point.
        MessageProperty.forLine(index).writeAttributes(output);
    }

    /**
     * Reads the properties attributes from the specified data input stream.
     * 
     * @param input             Data input stream.
     * @exception IOException   For general I/O exceptions.
     */
    @Override
    public void readAttributes(DataInput input) throws IOException
    {
        label                   = input.readUTF();
        displayName             = input.readUTF();
        number                  = input.readUTF();
        index                   = input.readInt();
        state                   = input.readInt();
        previousState           = input.readInt();
        enabled                 = input.readBoolean();
        locked                  = input.readBoolean();
        monitored               = input.readBoolean();
        recording               = input.readBoolean();
        // A new CallItem is built from the stored values, with null and false for the two
        // arguments that are not persisted and previousState as the last argument.
        entry                   = new CallItem(label, index, state, displayName, number, null, false, previousState);
        // index was read above, so the message property for the restored index consumes the rest
        // of the record.
        MessageProperty.forLine(index).readAttributes(input);
     }

    /**
     * Defines the class version for persistence.
     *
     * @return  the version of this class.
     */
    @Override
    public int getClassVersion()
    {
        return 7;
    }
}
