/*
 * Supplier of an ItemRecord array through getItems.
 */
package cip.callagent;

public interface ItemSource
{
    public abstract ItemRecord[] getItems();
}
