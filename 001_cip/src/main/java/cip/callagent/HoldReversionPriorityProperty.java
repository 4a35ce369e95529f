/*
 * Integer property whose text form maps the values 0, 1 and 2 to localized phrases, persisted as a
 * single int.
 */
package cip.callagent;

import cip.localization.Phrases;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class HoldReversionPriorityProperty extends IntegerProperty
{

    /**
     * Default Constructor, the value defaults to 0.
     */

    public HoldReversionPriorityProperty()
    {
        setValue(0);
    }

    public HoldReversionPriorityProperty(int value)
    {
        setValue(value);
    }

    @Override
    public String toString()
    {
        String message = "";

        // 0 gives phrase 873, 1 gives phrase 874 and 2 gives phrase 872; any other value gives an
        // empty string.
        switch (getValue())
        {
            case 0:
                message = Phrases.getPhrase(873);
                break;

            case 1:
                message = Phrases.getPhrase(874);
                break;

            case 2:
                message = Phrases.getPhrase(872);
                break;

            default:
                break;
        }

        return message;
    }

    @Override
    public void readAttributes(DataInput s) throws IOException
    {
        // The whole state is one int, so readAttributes and writeAttributes must stay symmetric
        // for this class version 1 layout.
        setValue(s.readInt());
    }

    @Override
    public void writeAttributes(DataOutput s) throws IOException
    {
        s.writeInt(getValue());
    }

    @Override
    public int getClassVersion()
    {
        return 1;
    }

}
