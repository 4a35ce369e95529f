/*
 * Model of a text field item that holds the value, maximum length, constraints, pending character
 * and character set. The constructor marks it laid out and derives the character set from the
 * constraints. createPeer builds a TextFieldView that reads this object through a new
 * AppEvent. The character-set helpers follow the same rules as InputModeData's.
 */
package cip.midp.ui;

import cip.midp.form.ControlItem;
import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import javax.microedition.lcdui.Item;

public class TextFieldData extends ItemData
{
    public String text;

    /** False for an UNEDITABLE field. */
    public boolean editable = true;

    /** True while the focus may leave the field. */
    public boolean canLeave = true;
    public int maxLength;
    public int  constraints;
    /**
     * '\0' means no character is pending.
     */
    public char pendingChar = '\0';
    public String charSet;

    public String[] charSets = {
        "UCB_BASIC_LATIN",
        "IS_LATIN_DIGITS",
        "MIDP_UPPERCASE_LATIN",
        "MIDP_LOWERCASE_LATIN"
    };

    public TextFieldData(String label, String ini, int max, int cons, Item f)
    {
        super(f, label);
        text = ini;
        laidOut = true;
        maxLength = max;
        constraints = cons;
        applyConstraints(constraints);
    }

    public final void applyConstraints(int constraints)
    {
        // The modifier flag bits are masked off, so the values 2, 3 and 5 select digits whatever
        // flag bits are added; 0x10002, for example, gives digits.
        switch (constraints & javax.microedition.lcdui.TextField.CONSTRAINT_MASK)
        {
            case 2:
            case 3:
            case 5:
                charSet = "IS_LATIN_DIGITS";
                break;

            default:
                charSet = "UCB_BASIC_LATIN";
                break;
        }
    }

    public final boolean hasCharSet(String chSet)
    {
        for(int i=0; i< charSets.length; i++)
        {
            if(charSets[i].equals(chSet))
            {
                return true;
            }
        }
        return false;
    }

    public final boolean isDigitSet(String chSet)
    {
        if(chSet.equals("IS_LATIN_DIGITS"))
        {
            return true;
        }
        return false;
    }

    public final void setCharSet(String chSet)
    {
        charSet = chSet;
    }

    /**
     * Returns 0 for basic Latin or any unlisted set; the other three names map to ItemStyles ids.
     */
    public final int getCharSetSize()
    {
        if(charSet.equals("IS_LATIN_DIGITS"))
        {
            return ItemStyles.defaultStyle.getId();
        }
        else if(charSet.equals("MIDP_UPPERCASE_LATIN"))
        {
            return ItemStyles.labelStyle.getId();
        }
        else if(charSet.equals("MIDP_LOWERCASE_LATIN"))
        {
            return ItemStyles.valueStyle.getId();
        }

        return 0;
    }

    @Override
    public ControlItem createPeer(DataProvider dp)
    {
        return new TextField(makeUniqueName("TextField"), dp, new AppDescriptor(label, true, 0, this));
    }
}
