package cip.midp.ui;

import java.util.Vector;

import javax.microedition.lcdui.Item;

import cip.comp.FormItemData;
import cip.comp.ItemContainer;

public class ChoiceGroupItem extends ItemData {
    public int choiceType;
    public int choiceFlags;
    public Vector choices = new Vector();

    public ChoiceGroupItem(Item item, String label, int choiceType) {
        super(item, label);
        this.choiceType = choiceType;
        // Marked laid out from construction.
        this.laidOut = true;
    }

    @Override
    public FormItemBase createPeer(ItemContainer parent2) {
        // Each call makes a new name, so every peer is distinct.
        String name = makeUniqueName("ChoiceGroup");
        FormItemData formItemData = new
                FormItemData(this.label, true,
                0, this);
        FormItemBase peer =
                new ChoiceGroupPeer(name, parent2, formItemData);
        return peer;
    }
}
