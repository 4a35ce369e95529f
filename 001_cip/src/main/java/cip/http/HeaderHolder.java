package cip.http;

public final class HeaderHolder
{
    String[] names;
    String[] values;

    HeaderHolder(String[] argNames, String[] argValues)
    {
        // Copy the arrays so the message does not share them with the caller.

        names = new String[0];
        values = new String[0];

        // A null array becomes empty, never null. The two arrays' lengths are not checked against
        // each other.
        if (argNames != null)
        {
            names = new String[argNames.length];
            System.arraycopy(argNames,0,names,0,argNames.length);
        }

        if (argValues != null)
        {
            values = new String[argValues.length];
            System.arraycopy(argValues,0,values,0,argValues.length);
        }
    }
}
