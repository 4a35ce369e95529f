/*
 * Lets the view of a DateField ask for a new layout of the Form that holds the field.
 */
package cip.midp.ui;

public interface DateFieldAccessor
{
    void invalidate();
}
