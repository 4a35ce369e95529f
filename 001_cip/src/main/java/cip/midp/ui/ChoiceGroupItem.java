package cip.midp.ui;

import cip.midp.form.ControlItem;
import java.util.Vector;

import javax.microedition.lcdui.Item;

import cip.app.AppDescriptor;
import cip.comp.DataProvider;

public class ChoiceGroupItem extends ItemData {
    public int choiceType;
    public int choiceFlags;
    public Vector choices = new Vector();

    /** True while a popup choice group is open for editing. */
    public boolean editing;

    /** Width of the hit strip at the left of each row (the mark). */
    public int indicatorWidth = 18;

    /** The height of the last layout, and whether minHeight only grows. */
    public int height;
    public boolean keepMinHeight;

    /** Position of the item in the form when it was laid out; measure takes the rows' bounds relative to it. */
    public int offsetX, offsetY;

    public ChoiceGroupItem(Item item, String label, int choiceType) {
        super(item, label);
        this.choiceType = choiceType;
        // Marked laid out from construction.
        this.laidOut = true;
    }

    @Override
    public ControlItem createPeer(DataProvider parent2) {
        // Each call makes a new name, so every peer is distinct.
        String name = makeUniqueName("ChoiceGroup");
        AppDescriptor formItemData = new
                AppDescriptor(this.label, true,
                0, this);
        ControlItem peer =
                new ListEditorItem(name, parent2, formItemData);
        return peer;
    }
}
