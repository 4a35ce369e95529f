package cip.callagent;

/**
 * The call ids of a line in display order, as sent with a call list change. It equals another
 * CallList, or an Integer array, holding the same ids.
 */
public final class CallList
{
    public final Integer[] ids;

    CallList(Integer[] ids)
    {
        this.ids = ids;
    }

    @Override
    public boolean equals(Object object)
    {
        Integer[] other = object instanceof CallList ? ((CallList) object).ids
            : object instanceof Integer[] ? (Integer[]) object : null;
        return other != null && java.util.Arrays.equals(ids, other);
    }

    @Override
    public int hashCode()
    {
        return java.util.Arrays.hashCode(ids);
    }
}
