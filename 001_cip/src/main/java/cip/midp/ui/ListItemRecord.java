/*
 * Stores one list entry as public fields and exposes its text, image callback, skin font and
 * owning ListData through the ListItemData getters that ListItemView reads during layout. selected
 * is the entry's selection flag, which ListScreen reads and writes directly. icon and font are
 * only stored; no getter returns them.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import cip.g3.display.Callback;
import cip.g3.display.SkinFont;

public class ListItemRecord implements ListItemData
{
    public String text;
    public Image icon;
    public Callback image;
    public boolean selected;    
    public Font font;
    public SkinFont action;    
    public ListData model;
    
    /**
     * Constructs an item with the specified text, images and state.
     *  
     * @param text the text to display
     * @param font the optional default font
     * @param action the skin font for the item text
     * @param image the optional image, or null
     * @param imageWidget the image callback, or null
     * @param selected initial state of selection
     * @param model the parent model for the listed item
     */
    public ListItemRecord(final String text, final Font font,
            final SkinFont action, final Image image,
            final Callback imageWidget, final boolean selected,
            final ListData model)
    {
        // No argument is checked. The row view shows null text as empty, and a null image or
        // action simply leaves that feature unchanged.
        this.selected = selected;
        this.text = text;
        this.icon = image;
        this.image = imageWidget;
        this.font = font;
        this.action = action;        
        this.model = model;
    }

    @Override
    public String getText()
    {
        return text;
    }
    
    /**
     * @return the image callback
     */
    @Override
    public Callback getImage()
    {
        return image;
    }

    @Override
    public SkinFont getAction()
    {
        return action;
    }
    
    @Override
    public final ListData getModel()
    {
        return model;
    }
}
