/*
 * Model of a string item that holds the text, font, skin font and appearance mode next to the
 * label. createPeer builds a StringItemView linked to this object through a new AppEvent,
 * so the view reads these fields back during layout, measuring and painting.
 */
package cip.midp.ui;

import cip.midp.form.ControlItem;
import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.g3.display.SkinFont;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Item;

public class StringItemData extends ItemData
{
    public String text;
    public Font font;
    public SkinFont style;
    public int inputMode = Item.PLAIN;

    public StringItemData(String lbl, String val, Font font, SkinFont sf, int mode, Item f)
    {
        super(f, lbl);
        this.text = val;
        this.font = font;
        this.style = sf;
        inputMode = mode;
    }

    @Override
    public ControlItem createPeer(DataProvider dp)
    {
        StringItemView sv = new StringItemView(makeUniqueName("StringItem"), dp, new AppDescriptor(label, true, 0, this));
        return sv;
    }
}
