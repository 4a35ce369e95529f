package cip.callagent;

import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.system.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The messages waiting on a line ("device.callagent.messages.<line>"): their count, shown by the
 * line's call state item (level 0 when none wait), and the voice mail number that calls them.
 */
public final class MessageProperty extends Property
{
    private final int index;
    private int count = 0;
    private String voicemail = "";
    private final CallStateItem item;

    public MessageProperty()
    {
        this(0);
    }

    MessageProperty(int index)
    {
        this.index = index;
        this.item = new CallStateItem("", this, index);
    }

    public static String getPropertyName(int index)
    {
        return "device.callagent.messages." + index;
    }

    public static String nameOf(int index)
    {
        return getPropertyName(index);
    }

    /** The property of the line, made and registered when it does not exist yet. */
    public static MessageProperty forLine(int index)
    {
        try
        {
            return (MessageProperty) SystemManager.getPropertyManager().getProperty(getPropertyName(index));
        }
        catch (NoSuchPropertyException e)
        {
            MessageProperty property = new MessageProperty(index);
            try
            {
                SystemManager.getPropertyManager().addProperty(property, getPropertyName(index), true);
            }
            catch (PropertyException pe)
            {
                // Kept unregistered; the line still shows its own state.
            }
            return property;
        }
    }

    public CallStateItem getCallStateItem()
    {
        return item;
    }

    /** The waiting messages, as the item that shows them and marks them read. */
    public CallStateItem getMessages()
    {
        return item;
    }

    /** The pending request for the messages: the item, whose listener is dropped on dispose. */
    public CallStateItem getRequest()
    {
        return item;
    }

    /** The subscriber of the line's voice mail: this property, which calls it. */
    public MessageProperty getSubscriber()
    {
        return this;
    }

    public int getCount()
    {
        return count;
    }

    /** Messages wait (the count becomes at least 1) or none do. */
    void setWaiting(boolean waiting)
    {
        int value = waiting ? Math.max(count, 1) : 0;
        if (value != count)
        {
            count = value;
            item.setLevel(count);
            item.changed();
            setPropertyChanged();
        }
    }

    /** Dial the voice mail number of the line; without one, the messages key of the line is used. */
    public void callVoicemail()
    {
        CallAgent agent = CallAgent.getInstance();
        if (agent == null)
            return;
        if (!voicemail.equals(""))
            agent.dial("", voicemail, FeedbackMode.NONE);
        else
            agent.service.invokeCallFeature(null, new MessagesItem("", index), 0);
    }

    @Override
    public int getClassVersion()
    {
        return 1;
    }

    @Override
    public void readAttributes(DataInput input) throws IOException
    {
        count = input.readInt();
        voicemail = input.readUTF();
        item.setLevel(count);
    }

    @Override
    public void writeAttributes(DataOutput output) throws IOException
    {
        output.writeInt(count);
        output.writeUTF(voicemail);
    }
}
