package cip.sccp;

import java.io.IOException;

/**
 * A chunk of the button template: offset of the first button, number of buttons in the chunk,
 * total buttons, then an instance byte and a type byte per button.
 */
final class ButtonTemplateMessage extends BaseMessage
{
    private int offset;
    private int total;
    private ButtonSpec[] buttons;

    @Override
    void readFields(DataReader reader) throws IOException
    {
        offset = reader.readInt();
        int count = reader.readInt();
        total = reader.readInt();
        buttons = new ButtonSpec[Math.max(0, Math.min(count, reader.getLength() / 2))];
        for (int i = 0; i < buttons.length; i++)
        {
            int instance = reader.readUnsignedByte();
            buttons[i] = new ButtonSpec(instance, reader.readUnsignedByte());
        }
    }

    @Override
    void execute()
    {
        getCcListener().onTemplate(offset, total, buttons);
        getPrimaryConnection().onTemplate(buttons, offset + buttons.length >= total);
    }
}
