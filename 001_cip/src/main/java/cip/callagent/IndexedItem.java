/*
 * A LineIdentity that carries a fixed index, optionally with flags passed to LineIdentity;
 * getIndex returns that index and cannot be overridden.
 */
package cip.callagent;

public class IndexedItem extends LineIdentity
{
    public final int index;

    public IndexedItem(int index)
    {
        this.index = index;
    }

    public IndexedItem(int index, int flags)
    {
        super(flags);
        this.index = index;
    }

    @Override
    public final int getIndex()
    {
        return this.index;
    }
}
