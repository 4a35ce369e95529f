/*
 * Holds what an image item shows: an image, an optional alternative image and text, and a label
 * layout kept in layoutMode2 apart from the item layout in layoutMode. createPeer builds an
 * ImageItemPeer named "ImageItem-" plus a running number, with this object as its state.
 */
package cip.midp.ui;

import cip.midp.form.ControlItem;
import cip.app.AppDescriptor;
import cip.comp.DataProvider;
import cip.g3.display.Callback;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

/**
 * This item just has an image and optionally a label
 */

public class ImageItemData extends ItemData {

    public Image image;
    public int layoutMode2;
    public Image altImage;
    public String altText;
    public Callback r2dImage;
    /**
     * Written by ImageItemPeer.startAction and read by measureHeight, setLayoutBounds and
     * renderContent.
     */
    public boolean imageBelowText= false;
        
    
    public ImageItemData(String label, Image image, int mode, 
            String altText, int labelLayout, Item item) {
        super(item, label);
        this.image = image;
        this.altText = altText;
        this.layoutMode2 = labelLayout;
        this.layoutMode = mode;
    }

    @Override
    public ControlItem createPeer(DataProvider provider) {
        return new ImageItemPeer(makeUniqueName("ImageItem"),
                provider, 
                new AppDescriptor(label, true, 
                        0, this));
    }
}
