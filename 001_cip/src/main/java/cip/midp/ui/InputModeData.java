/*
 * Editing state for a text input, holding the label, text, maximum length, constraint word and
 * current character set. applyConstraints derives the character set from the low 16 bits of the
 * constraints. setConstraints stores a new word without changing the character set. getCharSetSize
 * maps the set to an ItemStyles id, which SymbolPickerForm uses as its feature state.
 */
package cip.midp.ui;

public class InputModeData extends DisplayableData
{
    public String text;
    public int maxLength;

    private int constraints;
    public String charSet = "UCB_BASIC_LATIN";
    public String[] charSets = {
        "UCB_BASIC_LATIN",
        "IS_LATIN_DIGITS",
        "MIDP_UPPERCASE_LATIN",
        "MIDP_LOWERCASE_LATIN"
    };

    public InputModeData(String lbl, String val, int max, int cons)
    {
        title = lbl;
        text = val;
        maxLength = max;
        constraints = cons;
        applyConstraints(constraints);
    }

    public final void applyConstraints(int constraints)
    {
        // Only the low 16 bits choose the set, so flag bits above them are ignored; values 2, 3
        // and 5 give the digit set and any other value gives basic Latin.
        switch (constraints & 0xFFFF)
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
        // Exact, case-sensitive match against the four listed names; a null argument never
        // matches.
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
            return true;
        return false;
    }

    public final void setCharSet(String chSet)
    {
        charSet = chSet;
    }

    /**
     * Basic Latin and any unlisted set return 0.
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

    public int getConstraints()
    {
        return constraints;
    }

    public void setConstraints(int constraints)
    {
        this.constraints = constraints;
    }
}
