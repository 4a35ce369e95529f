/*
 * The ItemData of a javax.microedition.lcdui.CustomItem: the current size of the content area
 * (width, height) and its offset below the label (topOffset), plus the accessor through which the
 * peer reaches the CustomItem.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Item;

import cip.app.AppDescriptor;
import cip.comp.DataProvider;
import cip.midp.form.ControlItem;

public class ExtendedLayout extends ItemData
{
    /** The content area size the CustomItem was last told (sizeChanged). */
    public int width;

    public int height;

    /** Distance of the content area from the item's top (the label height). */
    public int topOffset;

    public final CustomItemAccessor accessor;

    public ExtendedLayout(String label, CustomItemAccessor accessor, Item item)
    {
        super(item, label);
        this.accessor = accessor;
    }

    @Override
    public ControlItem createPeer(DataProvider provider)
    {
        return new CustomItemPeer(makeUniqueName("CustomItem"), provider,
                new AppDescriptor(label, true, 0, this));
    }
}
